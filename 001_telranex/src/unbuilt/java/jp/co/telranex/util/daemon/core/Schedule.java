/*
 * Describes when a job should run: either a single date and time, or a repeating pattern (yearly,
 * monthly, weekly, daily, hourly or per minute). The pattern is held as separate year-to-second
 * fields, where -1 means unset. init reads the fields, picks the cycle from the largest unit
 * given, and checks that every smaller unit the cycle needs is present and in range. getNextTime
 * turns the pattern into the next concrete date from the current clock, and getInterval gives the
 * cycle's fixed period where one exists. The two compareTo methods order a schedule against
 * another schedule or a date, unit by unit, and saveConfig writes the fields back in the form init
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
 * 指定時刻実行&#12288;スケジュール<br>
 * <ul>
 * <li>&lt;time&gt;time format&lt;/time&gt;<br>
 * 1回実行&#12288;time:yyyy/MM/dd HH:mm:ss形式の時刻<br>
 * 毎日実行&#12288;time:HH:mm:ss形式の時刻<br>
 * 「now」なら3秒後に1回実行</li>
 * <li>&lt;dayofweek&gt;曜日&lt;/dayofweek&gt;<br>
 * 曜日の短縮名（DateFormatSymbols#getShortWeekdays()）&#12288;週実行時に指定</li>
 * <li>&lt;date&gt;int&lt;/date&gt;<br>
 * int:日</li>
 * <li>&lt;month&gt;int&lt;/month&gt;<br>
 * int:月</li>
 * <li>&lt;year&gt;int&lt;/year&gt;<br>
 * int:年</li>
 * <li>&lt;hour&gt;int&lt;/hour&gt;<br>
 * int:時</li>
 * <li>&lt;min&gt;int&lt;/min&gt;<br>
 * int:分</li>
 * <li>&lt;sec&gt;int&lt;/sec&gt;<br>
 * int:秒</li>
 * </ul>
 * <p>
 * 例<br>
 *&#12288;2010年12月31日 23:59:00に実行<br>
 * <pre>
 *&lt;schedule&gt;
 *&#12288;&lt;time&gt;2010/12/31 23:59:00&lt;/time&gt;
 *&lt;/schedule&gt;</pre>
 *</p>
 * <p>
 * 時間単位<br>
 *&#12288;毎時45分30秒に実行<br>
 *<pre>
 * &lt;schedule&gt;
 *&#12288;&lt;min&gt;45&lt;/min&gt;
 *&#12288;&lt;sec&gt;30&lt;/sec&gt;
 *&lt;/schedule&gt;</pre>
 *</p>
 */
public class Schedule implements Serializable, IConfigurable, IConfigSavable {

    /** インターバルタイプ */
    public enum Cycle {
        /** 初期値 */
        UNKNOWN,
        /** 1回のみ 秒&#12539;分&#12539;時&#12539;日&#12539;月&#12539;年指定 */
        ONCE,
        /** 毎年 秒&#12539;分&#12539;時&#12539;日&#12539;月指定 */
        YEAR,
        /** 毎月 秒&#12539;分&#12539;時&#12539;日指定 */
        MONTH,
        /** 毎日 秒&#12539;分&#12539;時指定 */
        DAY,
        /** 毎週 秒&#12539;分&#12539;時&#12539;曜日指定 */
        WEEK,
        /** 毎時 秒&#12539;分指定 */
        HOUR,
        /** 毎分 秒指定 */
        MIN,
        /** 毎秒 */
        SEC
    }

    /**
     * コンストラクタ<br>
     */
    public Schedule() {}

    /**
     * コンストラクタ<br>
     * @param cycle
     */
    public Schedule(Cycle cycle) {
        // A cycle given here is kept by init, which picks a cycle only while it is still UNKNOWN.
        // setTime with a full date still forces ONCE.
        this.cycle = cycle;
    }

    /** サイクルタイプ */
    public Cycle cycle = Cycle.UNKNOWN;

    /** 日時 */
    private CmnDate time;
    /** 次回実行時刻 */
    private CmnDate next;
    /** 年 */
    private int year = -1;
    /** 月 */
    private int month = -1;
    /** 日 */
    private int date = -1;
    /** 曜日 */
    private int dayofweek = -1;
    /** 時 */
    private int hour = -1;
    /** 分 */
    private int min = -1;
    /** 秒 */
    private int sec = -1;

    /**
     * Holds the raw time string when one was given, so saveConfig can write it back in that form
     * instead of the separate fields.
     */
    String timestr = null;

    /**
     * 設定初期化<br>
     * サイクル未指定の場合は、year:1回のみ、month:毎年、date:毎月、dayofweek:毎週、hour:毎日、min:毎時、sec:毎分<br>
     * の順で最初に指定された項目によりサイクルを決定する。<br>
     * time が指定されている場合は setTime(String) に従う。<br>
     *
     * @param conf 設定情報
     */
    @Override
    public void init(IConfiguration conf) throws Exception {
        String value;
        value = conf.get("year", null);
        if (value != null) {
            // Integer.valueOf throws NumberFormatException for non-numeric text, which makes init
            // fail; the same holds for the other numeric tags.
            year = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.ONCE;
        }
        //月
        value = conf.get("month", null);
        if (value != null) {
            month = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.YEAR;
        }
        //日
        value = conf.get("date", null);
        if (value != null) {
            date = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.MONTH;
        }
        //曜日
        value = conf.get("dayofweek", null);
        if (value != null) {
            // getShortWeekdays uses the default locale, and its indices match Calendar.DAY_OF_WEEK
            // values (Sunday is 1), so the index found is stored as the weekday. A name that
            // matches nothing leaves dayofweek at -1 and the cycle unchanged, without any error.
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] Weekdays = dfs.getShortWeekdays();
            for (int i = 0; i < Weekdays.length; i++) {
                if (value.equals(Weekdays[i])) {
                    dayofweek = i;
                    if (cycle == Cycle.UNKNOWN)
                        cycle = Cycle.WEEK;
                    break;
                }
            }
        }
        //指定日時
        value = conf.get("time", null);
        if (value != null) {
            // time is read before hour, min and sec, so those tags, when also present, overwrite
            // the values setTime derived.
            setTime(value);
        }
        //時
        value = conf.get("hour", null);
        if (value != null) {
            hour = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.DAY;
        }
        //分
        value = conf.get("min", null);
        if (value != null) {
            min = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.HOUR;
        }
        //秒
        value = conf.get("sec", null);
        if (value != null) {
            sec = Integer.valueOf(value);
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.MIN;
        }
        //設定チェック
        switch (cycle) {
            // The cases fall through, so each cycle checks its own unit and then every smaller one
            // down to seconds. For example, month=3, date=15, min=0, sec=0 with no hour picks YEAR
            // and fails at the hour check. WEEK and DAY start at the hour and never check month or
            // date.
            case ONCE:    // 1回のみ 秒&#12539;分&#12539;時&#12539;日&#12539;月&#12539;年指定
                // ONCE is satisfied by either a parsed time or a year, but it then still needs
                // month, date, hour, minute and second.
                if (time == null && year < 0) {
                    throw new IllegalArgumentException("秒が指定されていません" + ":" + this.toString());
                }
            case YEAR:    // 毎年 秒&#12539;分&#12539;時&#12539;日&#12539;月指定
                if (month < 0) {
                    throw new IllegalArgumentException("月が指定されていません" + ":" + this.toString());
                }
            case MONTH:   // 毎月 秒&#12539;分&#12539;時&#12539;日指定
                if (date < 0) {
                    throw new IllegalArgumentException("日が指定されていません" + ":" + this.toString());
                }
            case WEEK:    // 毎週 秒&#12539;分&#12539;時&#12539;曜日指定
            case DAY:     // 毎日 秒&#12539;分&#12539;時指定
                if (hour < 0) {
                    throw new IllegalArgumentException("時が指定されていません" + ":" + this.toString());
                } else if (hour >= 24) {
                    throw new IllegalArgumentException("時が不正です" + ":" + this.toString());
                }
            case HOUR:    // 毎時 秒&#12539;分指定
                if (min < 0) {
                    throw new IllegalArgumentException("分が指定されていません" + ":" + this.toString());
                } else if (min >= 60) {
                    throw new IllegalArgumentException("分が不正です" + ":" + this.toString());
                }
            case MIN:     // 毎分 秒指定
                if (sec < 0) {
                    throw new IllegalArgumentException("秒が指定されていません" + ":" + this.toString());
                } else if (sec >= 60) {
                    throw new IllegalArgumentException("秒が不正です" + ":" + this.toString());
                }
            default:
                break;
        }
    }

    /**
     * 実行時間設定<br>
     *&#12288;「now」なら3秒後に1回実行<br>
     *<pre>
     *&#12288;yyyy/MM/dd HH:mm:ss形式の時間指定&#12288;1回だけ実行<br>
     *&#12288;or<br>
     *&#12288;HH:mm:ss形式の時間指定&#12288;サイクル未指定なら毎日実行</pre>
     * @param value time指定文字列
     * @throws Exception
     */
    public void setTime(String value) throws Exception {
        timestr = value;
        // "now" becomes a ONCE schedule three seconds after the current time, but timestr keeps
        // the word. A saved and reloaded schedule therefore again means three seconds after
        // loading.
        if (value.equals("now")) {
            CmnDate tmp = new CmnDate();
            tmp.add(Calendar.SECOND, 3);
            setTime(tmp);
        } else {
            try {
                // A parse failure here is expected for a time-only value; it is swallowed, and the
                // HH:mm:ss branch below handles the value.
                setTime(new CmnDate(value, "yyyy/MM/dd HH:mm:ss"));
            } catch (Exception e) {
                // 日時形式でなければ時刻形式として扱う
            }
        }
        if (time != null) {
            cycle = Cycle.ONCE;
        } else {
            //時刻指定だけの場合
            time = new CmnDate(value, "HH:mm:ss");
            if (cycle == Cycle.UNKNOWN)
                cycle = Cycle.DAY;
            hour = time.get(Calendar.HOUR_OF_DAY);
            min = time.get(Calendar.MINUTE);
            sec = time.get(Calendar.SECOND);
        }
    }

    public void setTime(CmnDate time) {
        this.time = time;
        year = time.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added to store the month as 1 to 12, the same
        // form as the month tag.
        month = time.get(Calendar.MONTH) + 1;
        date = time.get(Calendar.DATE);
        hour = time.get(Calendar.HOUR_OF_DAY);
        min = time.get(Calendar.MINUTE);
        sec = time.get(Calendar.SECOND);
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
     * 次回時間差
     * @return msec
     */
    public long getInterval() {
        // -1 is returned for ONCE, YEAR, MONTH, SEC and UNKNOWN, which get no fixed period here.
        // WEEK gives 86,400,000 × 7 = 604,800,000 ms.
        long lPeriod = -1L;
        switch (cycle) {
            case WEEK:
                lPeriod = 86400000L * 7;
                break;
            case DAY:
                lPeriod = 86400000L;
                break;
            case HOUR:
                lPeriod = 60000L * 60;
                break;
            case MIN:
                lPeriod = 60000L;
                break;
            default:
                break;
        }
        return lPeriod;
    }

    /**
     * 次回実行時刻
     * @return 次回実行時刻
     */
    public CmnDate getNextTime() {
        CmnDate now = new CmnDate();
        CmnDate next = new CmnDate();
        // next starts as the current time. The fall-through overwrites the cycle's largest unit
        // and every smaller one, leaving larger units at their current values; SEC sets nothing,
        // so next stays at now. For example, DAY at 09:00:00, run at 10:15, gives today 09:00:00,
        // which is past, so the block below moves it to tomorrow.
        switch (cycle) {
            case ONCE://1回のみ
                next.set(Calendar.YEAR, year);
            case YEAR://月
                next.set(Calendar.MONTH, month - 1);
            case MONTH://日
                next.set(Calendar.DATE, date);
            case WEEK://曜日
            case DAY://時
                next.set(Calendar.HOUR_OF_DAY, hour);
            case HOUR://分
                next.set(Calendar.MINUTE, min);
            case MIN://秒
                next.set(Calendar.SECOND, sec);
            default:
                break;
        }
        // When the slot for this period has already passed, the time moves one cycle ahead; ONCE
        // is left in the past. WEEK is always moved forward to its weekday.
        if (now.compareTo(next) > 0 || cycle == Cycle.WEEK) {
            switch (cycle) {
                case ONCE://1回のみ
                    break;
                case YEAR:
                    next.add(Calendar.YEAR, 1);
                    break;
                case MONTH:
                    next.add(Calendar.MONTH, 1);
                    break;
                case WEEK:
                    // For WEEK this steps day by day, at most seven times, until the weekday
                    // matches and the time is no longer in the past.
                    for (int i = 0; i < 7; i++) {
                        // For example, take Monday (2) at hour 9 on a Wednesday at 10:00. next
                        // starts on Wednesday at 09:00, and five steps reach Monday at 09:00,
                        // which matches and lies ahead.
                        if ((dayofweek != -1 && next.get(Calendar.DAY_OF_WEEK) != dayofweek)
                                || now.compareTo(next) > 0) {
                            next.add(Calendar.DATE, 1);
                        } else {
                            break;
                        }
                    }
                    break;
                case DAY:
                    // One cycle is enough, because the units below the cycle already match and the
                    // slot can be at most one cycle in the past.
                    next.add(Calendar.DATE, 1);
                    break;
                case HOUR:
                    next.add(Calendar.HOUR_OF_DAY, 1);
                    break;
                case MIN:
                    next.add(Calendar.MINUTE, 1);
                    break;
                default:
                    break;
            }
        }
        return next;
    }

    /**
     * サイクルとスケジュールの比較<br>
     * compare the specified cycle order.<br>
     * cycle 毎にorderを比較して0以外(順序が異なる)を返す。<br>
     *
     * @param other Schedule<br>
     * @return 0:等しい。正:this大きい。負:this小さい。
     */
    public int compareTo(Schedule other) {
        // Schedules of different cycles cannot be ordered, so they throw IllegalArgumentException.
        if (this.getCycle() != other.getCycle())
            throw new IllegalArgumentException("cycle not match");
        // Units are compared from the cycle's largest down to seconds, and the first difference is
        // returned. For example, DAY 09:30:00 against 09:45:00 has equal hours and returns 30 - 45
        // = -15. MONTH also passes through the weekday step, where two unset weekdays (-1) compare
        // equal.
        switch (cycle) {
            case ONCE://1回のみ
                // ONCE compares the full stored times directly.
                return getTime().compareTo(other.getTime());
            case YEAR://月
                if (this.getMonth() != other.getMonth()) {
                    return this.getMonth() - other.getMonth();
                }
            case MONTH://日
                if (this.getDate() != other.getDate()) {
                    return this.getDate() - other.getDate();
                }
            case WEEK://曜日
                if (this.getDayofweek() != other.getDayofweek()) {
                    return this.getDayofweek() - other.getDayofweek();
                }
            case DAY://時
                if (this.getHour() != other.getHour()) {
                    return this.getHour() - other.getHour();
                }
            case HOUR://分
                if (this.getMin() != other.getMin()) {
                    return this.getMin() - other.getMin();
                }
            case MIN://秒
                if (this.getSec() != other.getSec()) {
                    return this.getSec() - other.getSec();
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * 指定時刻か?<br>
     * compare the specified cycle order.<br>
     * cycle 毎にorderを比較して0以外(順序が異なる)を返す。<br>
     *
     * @param target CmnDate<br>
     * @return 0:等しい。正:this大きい。負:this小さい。
     */
    public int compareTo(CmnDate target) {
        // Returns 0 when the target matches every unit from the cycle's largest down to seconds,
        // so callers can test whether a date falls on this schedule. For example, DAY 09:30:00
        // against 09:30:45 returns 0 - 45 = -45.
        switch (cycle) {
            case ONCE://1回のみ
                return getTime().compareTo(target);
            case YEAR://月 (Calendar.MONTHは0始まり)
                if (this.getMonth() != target.get(Calendar.MONTH) + 1) {
                    return this.getMonth() - (target.get(Calendar.MONTH) + 1);
                }
            case MONTH://日
                if (this.getDate() != target.get(Calendar.DATE)) {
                    return this.getDate() - target.get(Calendar.DATE);
                }
            case WEEK://曜日
                // An unset weekday is skipped, so a WEEK schedule without one matches any day.
                if (this.getDayofweek() != -1 && this.getDayofweek() != target.get(Calendar.DAY_OF_WEEK)) {
                    return this.getDayofweek() - target.get(Calendar.DAY_OF_WEEK);
                }
            case DAY://時
                if (this.getHour() != target.get(Calendar.HOUR_OF_DAY)) {
                    return this.getHour() - target.get(Calendar.HOUR_OF_DAY);
                }
            case HOUR://分
                if (this.getMin() != target.get(Calendar.MINUTE)) {
                    return this.getMin() - target.get(Calendar.MINUTE);
                }
            case MIN://秒
                if (this.getSec() != target.get(Calendar.SECOND)) {
                    return this.getSec() - target.get(Calendar.SECOND);
                }
            default:
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        String ret = this.getClass().getName() + "[";
        ret += "cicle=" + cycle + " ";
        if (time == null) {
            ret += "time=null,";
        } else {
            ret += "time=" + time.format("yyyy/MM/dd HH:mm:ss") + ",";
        }
        // The text includes getNextTime, so it depends on the current clock and differs between
        // calls.
        ret += "year=" + year + ","
                + "month=" + month + ","
                + "date=" + date + ","
                + "dayofweek=" + dayofweek + ","
                + "hour=" + hour + ","
                + "min=" + min + ","
                + "sec=" + sec + ":"
                + "next=" + getNextTime().format("yyyy/MM/dd HH:mm:ss") + ","
                + "interval=" + getInterval();
        ret += "]";
        return ret;
    }

    @Override
    public void saveConfig(IConfiguration config) {
        // The weekday index is turned back into the default locale's short name, the form init
        // looks up.
        if (dayofweek >= 0) {
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] Weekdays = dfs.getShortWeekdays();
            config.addChild("dayofweek", Weekdays[dayofweek]);
        }
        // When a time string was given, it is written instead of the separate fields, and init
        // derives them again from it. The cycle itself is never written, so a reload picks it
        // again from which fields are present.
        if (timestr != null) {
            config.addChild("time", timestr);
        } else {
            if (year >= 0)
                config.addChild("year", String.valueOf(year));
            if (month >= 0)
                config.addChild("month", String.valueOf(month));
            if (date >= 0)
                config.addChild("date", String.valueOf(date));
            if (hour >= 0)
                config.addChild("hour", String.valueOf(hour));
            if (min >= 0)
                config.addChild("min", String.valueOf(min));
            if (sec >= 0)
                config.addChild("sec", String.valueOf(sec));
        }
    }
}
