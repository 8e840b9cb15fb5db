/*
 * Holds a recurring or one-shot run time read from configuration and computes the next run from
 * the current clock. init reads the keys in a fixed order, and the first key present fixes the
 * cycle. A fall-through switch then checks that each smaller unit is present and in range.
 * getNextTime and both compareTo methods reuse the same largest-unit-downward fall-through over
 * the same int fields, where -1 means unset. saveConfig writes the fields back in the form init
 * reads.
 */
package jp.co.telranex.util.daemon.core;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * スケジュールを表すクラス。
 * 
 * 設定ファイルの year, month, date, dayofweek, time, hour, min, sec から周期（Cycle）を決定する。<br />
 * 最初に指定された最も大きい単位により周期が決まり、それより小さい単位の指定が必要となる。<br />
 * <pre>
 * ＜year＞		：単発起動（年、月、日、時、分、秒の指定が必要）
 * ＜month＞		：毎年起動（月、日、時、分、秒の指定が必要）
 * ＜date＞		：毎月起動（日、時、分、秒の指定が必要）
 * ＜dayofweek＞	：毎週起動（曜日の短縮名で指定。時、分、秒の指定が必要）
 * ＜hour＞		：毎日起動（時、分、秒の指定が必要）
 * ＜min＞		：毎時起動（分、秒の指定が必要）
 * ＜sec＞		：毎分起動（秒の指定が必要）
 * ＜time＞		：「yyyy/MM/dd HH:mm:ss」形式の場合は単発起動、
 * 				  「HH:mm:ss」形式の場合は時、分、秒の指定となる。
 * 				  now とすると現在時刻の3秒後に単発起動する。
 * </pre>
 */
public class Schedule implements Serializable, IConfigurable, IConfigSavable {

	public enum Cycle{UNKNOWN, ONCE, YEAR, MONTH, DAY, WEEK, HOUR, MIN, SEC}
	/**
	 * Stays UNKNOWN until init or setTime picks a cycle; the first non-null key in init's reading
	 * order wins.
	 */
	public Cycle cycle = Cycle.UNKNOWN;

	/**
	 * Set only through setTime. For a full date it is the one-shot moment; for the HH:mm:ss form
	 * it holds the parsed time of day.
	 */
	private CmnDate time;
	private CmnDate next;
	/**
	 * -1 means not specified; init's checks and saveConfig test for negative values. month is
	 * 1-based, unlike Calendar.MONTH.
	 */
	private int year   = -1;
	private int month  = -1;
	private int date   = -1;
	private int dayofweek = -1;
	private int hour	 = -1;
	private int min	 = -1;
	private int sec	 = -1;
	
	/**
	 * The raw time text, kept so saveConfig can write it back as given instead of the separate
	 * fields.
	 */
	String timestr = null;
	
	public Schedule() {
	}
	
	public Schedule(Cycle cycle) {
		this.cycle = cycle;
	}
	
	public void init(IConfiguration conf) throws Exception {
		String value;
		value = conf.get("year",null);
		if ( value != null ) {
			this.year = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.ONCE;
			}
		}
		value = conf.get("month",null);
		if ( value != null ) {
			this.month = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.YEAR;
			}
		}
		value = conf.get("date",null);
		if ( value != null ) {
			this.date = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.MONTH;
			}
		}
		// Matches against the default locale's short weekday names. That array is indexed by the
		// Calendar.DAY_OF_WEEK constants, so i can be compared with that field directly. An
		// unmatched name leaves dayofweek at -1 and the cycle unchanged.
		value = conf.get("dayofweek",null);
		if ( value != null ) {
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] Weekdays = dfs.getShortWeekdays();
			for(int i = 0 ; i < Weekdays.length ; i ++){
				if(value.equals(Weekdays[i])){
					this.dayofweek = i;
					if (cycle == Cycle.UNKNOWN) {
						cycle = Cycle.WEEK;
					}
					break;
				}
			}
		}
		// time is read after the larger units, so a full date replaces any cycle already chosen
		// with ONCE. hour, min and sec are read afterwards and overwrite what time set.
		value = conf.get("time",null);
		if ( value != null ) {
			setTime(value);
		}
		value = conf.get("hour",null);
		if ( value != null ) {
			this.hour = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.DAY;
			}
		}
		value = conf.get("min",null);
		if ( value != null ) {
			this.min = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.HOUR;
			}
		}
		value = conf.get("sec",null);
		if ( value != null ) {
			this.sec = Integer.valueOf(value);
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.MIN;
			}
		}
		// 周期に応じて、それより小さい単位の指定をフォールスルーで順に検査する
		switch ( cycle ) {
		// Example: a config with only min and sec gives HOUR, so only min and sec are checked,
		// each for the range 0-59. ONCE with a full time passes, because setTime(CmnDate) fills
		// every field.
		case ONCE:
			if ( time == null && year < 0 ) {
				throw new IllegalArgumentException("秒が指定されていません:"+this.toString());
			}
		case YEAR:
			if ( month < 0 ) {
				throw new IllegalArgumentException("月が指定されていません:"+this.toString());
			}
		case MONTH:
			if ( date < 0 ) {
				throw new IllegalArgumentException("日が指定されていません:"+this.toString());
			}
		case WEEK:
		case DAY:
			if ( hour < 0 ) {
				throw new IllegalArgumentException("時が指定されていません:"+this.toString());
			}
			if ( hour >= 24 ) {
				throw new IllegalArgumentException("時が不正です:"+this.toString());
			}
		case HOUR:
			if ( min < 0 ) {
				throw new IllegalArgumentException("分が指定されていません:"+this.toString());
			}
			if ( min >= 60 ) {
				throw new IllegalArgumentException("分が不正です:"+this.toString());
			}
		case MIN:
			if ( sec < 0 ) {
				throw new IllegalArgumentException("秒が指定されていません:"+this.toString());
			}
			if ( sec >= 60 ) {
				throw new IllegalArgumentException("秒が不正です:"+this.toString());
			}
		}
	}
	
	/**
	 * A yyyy/MM/dd HH:mm:ss parse failure is swallowed and the HH:mm:ss parse is tried instead; if
	 * that also fails, its exception reaches the caller.
	 */
	public void setTime(String value) throws Exception {
		this.timestr = value;
		if ( value.equals( "now" ) ) {
			CmnDate tmp = new CmnDate();
			tmp.add(Calendar.SECOND, 3);
			setTime(tmp);
		} else {
			try {
				setTime(new CmnDate(value,"yyyy/MM/dd HH:mm:ss"));
			} catch (java.lang.Exception e) {}
		}
		// A full date always forces ONCE, even over a cycle chosen earlier. The time-of-day form
		// sets DAY only when no cycle was chosen yet.
		if ( time != null ){
			cycle = Cycle.ONCE;
		}else {
			time = new CmnDate ( value,"HH:mm:ss" );
			if (cycle == Cycle.UNKNOWN) {
				cycle = Cycle.DAY;
			}
			hour = time.get(Calendar.HOUR_OF_DAY);
			min  = time.get(Calendar.MINUTE);
			sec  = time.get(Calendar.SECOND);
		}
	}
	
	/**
	 * Copies every calendar field into the int fields, adding 1 to Calendar's 0-based month.
	 */
	public void setTime(CmnDate time) {
		this.time  = time;
		year  = time.get(Calendar.YEAR);
		month = time.get(Calendar.MONTH)+1;
		date  = time.get(Calendar.DATE);
		hour  = time.get(Calendar.HOUR_OF_DAY);
		min   = time.get(Calendar.MINUTE);
		sec   = time.get(Calendar.SECOND);		
	}
	
	public CmnDate getTime() {
		return time;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
	
	public int getYear() {
		return year;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}
	
	public int getMonth() {
		return month;
	}
	
	public void setDate(int date) {
		this.date = date;
	}
	
	public int getDate() {
		return date;
	}

	public void setDayofweek(int dayofweek) {
		this.dayofweek = dayofweek;
	}
	
	public int getDayofweek() {
		return dayofweek;
	}
	
	public void setHour(int hour) {
		this.hour = hour;
	}
	
	public int getHour() {
		return hour;
	}
	
	public void setMin(int min) {
		this.min = min;
	}
	
	public int getMin() {
		return min;
	}
	
	public void setSec(int sec) {
		this.sec = sec;
	}
	
	public int getSec() {
		return sec;
	}

	public Cycle getCycle() {
		return cycle;
	}
	
	/**
	 * Gives a fixed period in ms only for cycles of constant length; ONCE, YEAR, MONTH and UNKNOWN
	 * give -1. Example: DAY is 24 * 3600 * 1000 = 86400000.
	 */
	public long getInterval() {
		long lPeriod = -1;
		switch ( cycle ) {
		case WEEK:
			lPeriod = 7 * 24 * 3600L * 1000L;
			break;
		case DAY:
			lPeriod = 24 * 3600L * 1000L;
			break;
		case HOUR:
			lPeriod =      3600L * 1000L;
			break;
		case MIN:
			lPeriod =            60L * 1000L;
			break;
		}
		return lPeriod;
	}
	
	/**
	 * 次に起動する時間を取得。
	 * @return 次回起動時刻
	 */
	public CmnDate getNextTime() {
		// Builds the target from the current time, overwriting fields from the cycle's largest
		// unit downward through the fall-through; units above the cycle keep the current values.
		CmnDate now = new CmnDate();
		//----------------------------------------
		// 次回起動タイミング計算
		//----------------------------------------
		CmnDate next = new CmnDate();
		switch ( cycle ) {
		case ONCE:
			next.set(Calendar.YEAR,year);
		case YEAR:
			next.set(Calendar.MONTH,month-1);
		case MONTH:
			next.set(Calendar.DATE,date);			
		case WEEK:
		case DAY:
			next.set(Calendar.HOUR_OF_DAY,hour);
		case HOUR:
			next.set(Calendar.MINUTE,min);
		case MIN:
			next.set(Calendar.SECOND,sec);
			break;
		}
		// For WEEK, the target is first moved forward day by day until it reaches dayofweek.
		if ( cycle == Cycle.WEEK && dayofweek != -1 ) {
			// For a valid dayofweek, a match is found within 6 added days.
			for(int i = 0 ; i < 7 ; i ++){
				if(next.get( Calendar.DAY_OF_WEEK  ) == dayofweek)					break;
				next.add(Calendar.DATE ,1);
			}
		}
		// When the target has already passed, move it forward one cycle. ONCE is not moved.
		if ( now.compareTo(next) > 0 ) {
			// Example: DAY at 09:00:00 called at 10:00 gives today 09:00, which has passed, so the
			// result is tomorrow 09:00. UNKNOWN matches no case in either switch, so the current
			// time is returned.
			switch ( cycle ) {
			case YEAR:
				next.add(Calendar.YEAR,1);
				break;
			case MONTH:
				next.add(Calendar.MONTH,1);
				break;
			case WEEK:
				next.add(Calendar.DATE ,7);
				break;
			case DAY:
				next.add(Calendar.DATE,1);
				break;
			case HOUR:
				next.add(Calendar.HOUR_OF_DAY,1);
				break;
			case MIN:
				next.add(Calendar.MINUTE,1);
				break;
			}
		}
		return next;
	}
	
	/**
	 * Both schedules must share a cycle, or IllegalArgumentException is thrown. Fields are
	 * compared from the cycle's largest unit downward, and the first difference is returned.
	 * Example: MONTH with date 5 against date 10 returns -5. ONCE compares time, so time must be
	 * set.
	 */
	public int compareTo(Schedule other){
		if (this.getCycle() != other.getCycle()) throw new IllegalArgumentException("cycle not match");
		switch ( cycle ) {
		case ONCE:
			return this.getTime().compareTo(other.getTime());
		case YEAR:
			if(this.getMonth() != other.getMonth())	return this.getMonth() - other.getMonth();
		case MONTH:
			if(this.getDate() != other.getDate())	return this.getDate() - other.getDate();
		case WEEK:
			if(this.getDayofweek() != other.getDayofweek())	return this.getDayofweek() - other.getDayofweek();
		case DAY:
			if(this.getHour() != other.getHour())	return this.getHour() - other.getHour();
		case HOUR:
			if(this.getMin() != other.getMin())		return this.getMin() - other.getMin();
		case MIN:
			if(this.getSec() != other.getSec())		return this.getSec() - other.getSec();
		}
		return 0;		// equal
	}
	
	/**
	 * Compares the fields in the same order against a date's calendar fields; WEEK skips the
	 * weekday when dayofweek is -1. A negative result means the schedule's field comes earlier.
	 */
	public int compareTo(CmnDate other){
		switch ( cycle ) {
		case ONCE:
			return this.getTime().compareTo(other);
		case YEAR:
			// month は1始まり、Calendar.MONTH は0始まり
			if(this.getMonth() != other.get(Calendar.MONTH) + 1)	return this.getMonth() - (other.get(Calendar.MONTH) + 1);
		case MONTH:
			if(this.getDate() != other.get(Calendar.DATE))	return this.getDate() - other.get(Calendar.DATE);
		case WEEK:
			if(this.getDayofweek() != -1 && this.getDayofweek() != other.get(Calendar.DAY_OF_WEEK))	return this.getDayofweek() - other.get(Calendar.DAY_OF_WEEK);
		case DAY:
			if(this.getHour() != other.get(Calendar.HOUR_OF_DAY))	return this.getHour() - other.get(Calendar.HOUR_OF_DAY);
		case HOUR:
			if(this.getMin() != other.get(Calendar.MINUTE))			return this.getMin() - other.get(Calendar.MINUTE);
		case MIN:
			if(this.getSec() != other.get(Calendar.SECOND))			return this.getSec() - other.get(Calendar.SECOND);
		}
		return 0;		// equal
	}
	
	public String toString(){
		String ret;
		// Includes getNextTime and getInterval, so the text depends on the current time.
		ret = this.getClass().getName()+"[cicle="+cycle;
		if ( time == null ) {
			ret += " time=null,";
		} else {
			ret += " time="+time.format("yyyy/MM/dd HH:mm:ss")+",";
		}
		ret += "year="+year+",month="+month+",date="+date + ",dayofweek="+ dayofweek + ",hour="+hour+",min="+min+",sec="+sec+
		":next=" + this.getNextTime().format("yyyy/MM/dd HH:mm:ss")+
		",interval=" + this.getInterval() + 
		"]";
		return ret;
	}

	/**
	 * Writes dayofweek as the short name that init matches, then either the raw time text or each
	 * field that is not negative.
	 */
	public void saveConfig(IConfiguration config) {
		if(dayofweek >= 0){
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] Weekdays = dfs.getShortWeekdays();
			config.addChild("dayofweek",Weekdays[dayofweek]);
		}
		if ( timestr != null ) {
			config.addChild("time",timestr);
		} else {
			if ( year >= 0 )		config.addChild("year",String.valueOf(year));
			if ( month >= 0 )		config.addChild("month",String.valueOf(month));
			if ( date >= 0 )		config.addChild("date",String.valueOf(date));
			if ( hour >= 0 )		config.addChild("hour",String.valueOf(hour));
			if ( min >= 0 )			config.addChild("min",String.valueOf(min));
			if ( sec >= 0 )			config.addChild("sec",String.valueOf(sec));
		}
		
	}
	
}
