/*
 * Formats and parses Japanese-era dates by turning the custom letters g (era name), Y (era year)
 * and e (weekday) into literal text or SimpleDateFormat letters, then delegating the real work to
 * SimpleDateFormat. format fills the inherited calendar with the date and rewrites each letter run
 * through subFormat. parse walks the pattern with the lineIndex/lastIndex cursor through
 * patternCheck and the make_ helpers, builds a SimpleDateFormat pattern, and then rebases the
 * parsed two-digit year onto the era's start year. The calendar, cursor and era index are instance
 * fields that every call changes.
 */
package jp.co.telranex.util.common;

import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WarekiFormat extends DateFormat {

	private static final long serialVersionUID = 1L;

	/**
	 * 指定されたパターンで，和暦の日付の書式化／解釈関数を提供するクラス．<br>
	 * <br>
	 * このクラスは，フォーマッタ用のパターンは，SimpleDateFormatクラスと互換をとりつつ，<br>
	 * 以下の文字を独自に解釈する．<br>
	 * <table border="1">
	 * <tr><th>文字</th><th>意味</th><th>表現形式</th><th>意味</th><th>例</th></tr>
	 * <tr><td>g</td><td>元号</td><td>g</td><td>元号の表示</td><td>平成</td></tr>
	 * <tr><td>Y</td><td>元号年</td><td>Y,YY,YYY</td><td>２桁表示</td><td>01</td></tr>
	 * <tr><td>Y</td><td align="center">〃</td><td>YYYY</td><td>４桁表示</td><td>0001</td></tr>
	 * <tr><td>e</td><td>曜日</td><td>ee</td><td>略名</td><td>金</td></tr>
	 * <tr><td align="center">〃</td><td align="center">〃</td><td>eee</td><td>略名＋「曜」</td><td>金&nbsp;曜</td></tr>
	 * <tr><td align="center">〃</td><td align="center">〃</td><td>e,eeee</td><td>略名＋「曜日」</td><td>金&nbsp;曜日</td></tr>
	 * <tr><td>'</td><td>引用</td><td>'(シングルクォーテーション)</td><td>囲まれた文字列をそのまま表示</td><td></td></tr>
	 * <tr><td>その他</td><td>上記以外</td><td></td><td>SimpleDateFormatのパターンとして扱う</td><td></td></tr>
	 * </table>
	 * @param fmt 書式化関数に対するパターン指定
	 * @param loc パターン適応、データ解析に使用するロケール
	 * @param tz パターン指定に使用するタイムゾーン
	 */
	public WarekiFormat(String fmt, Locale loc, TimeZone tz) {
		this.pattern = fmt;
		this.loc = loc;
		this.tz = tz;
		// The inherited calendar is the working calendar; searchStart compares it with the era
		// boundaries.
		this.calendar = Calendar.getInstance(tz, loc);
		numberFormat = NumberFormat.getInstance(loc);
		// zeroPaddingNumber relies on these settings, so era year 1 prints as "01" with no
		// grouping or decimals.
		numberFormat.setGroupingUsed(false);
		if (numberFormat instanceof DecimalFormat)
			((DecimalFormat)numberFormat).setDecimalSeparatorAlwaysShown(false);
		numberFormat.setParseIntegerOnly(true);
		numberFormat.setMinimumFractionDigits(0);
		// This must run after calendar is set, because it moves calendar to the current time to
		// find the current era.
		initializeDefaultCentury();
	}

	/**
	 * 書式化条件のタイムゾーンをデフォルトとして設定する．
	 * @param fmt 書式化関数に対するパターン指定
	 * @param loc パターン適応、データ解析に使用するロケール
	 */
	public WarekiFormat(String fmt, Locale loc) {
		this(fmt, loc, TimeZone.getDefault());
	}

	/**
	 * ロケール条件をこのクラスのデフォルトに設定する．
	 * @param fmt 書式化関数に対するパターン指定
	 */
	public WarekiFormat(String fmt) {
		this(fmt, CmnLocale.getLocale());
	}

	/**
	 * システムのデフォルトのパターン，タイムゾーン，ロケールを使用する．
	 */
	public WarekiFormat() {
		// The no-argument SimpleDateFormat gives the default locale's short date and time pattern.
		this(new SimpleDateFormat().toPattern());
	}

	/**
	 * 指定した時間をこのインスタンスで指定した書式にマッピングする．
	 * FieldPositionは,単一引数のフォーマットAPIとの互換を保つため，
	 * (0, 0)とする．
	 * @param date 書式化条件
	 */
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		pos.setBeginIndex(0);
		pos.setEndIndex(0);
		calendar.setTime(date);
		// The rewritten pattern is built after the caller's existing text, then cut out at the end
		// so SimpleDateFormat appends its result in the same place.
		int patternStart = toAppendTo.length();

		boolean inQuote = false;
		char prevCh = 0;
		int count = 0;

		for (int i = 0; i < pattern.length(); ++i) {
			char ch = pattern.charAt(i);

			// Runs of the same letter are counted and emitted as a run once the letter changes;
			// for example "gYY/MM" becomes the era name, a 2-digit era year, "/" and "MM".
			if (ch != prevCh && count > 0) {
				toAppendTo.append(subFormat(prevCh, count, toAppendTo.length(), pos));

				count = 0;
			}
			// Quotes are copied into the rewritten pattern so SimpleDateFormat still treats the
			// quoted text as literal; letters inside quotes are copied, not counted.
			if (ch == '\'') {
				// '' is treated as a single quote regardless of being
				// in a quoted section
				if ((i + 1) < pattern.length() && pattern.charAt(i + 1) == '\'') {
					toAppendTo.append('\'');
					++i;
				} else {
					toAppendTo.append('\'');
					inQuote = !inQuote;
				}
				continue;
			}
			if (!inQuote && (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')) {
				prevCh = ch;
				++count;
				continue;
			}
			toAppendTo.append(ch);
		}
		// This emits the run that is still pending when the pattern ends.
		if (count > 0) {
			toAppendTo.append(subFormat(prevCh, count, toAppendTo.length(), pos));

		}
		String rewritten = toAppendTo.substring(patternStart);
		toAppendTo.setLength(patternStart);
		SimpleDateFormat sdf = new SimpleDateFormat(rewritten,loc);
		// If tz is null, the SimpleDateFormat keeps its default time zone.
		if (tz != null)
			sdf.setTimeZone(tz);
		return sdf.format(date, toAppendTo, new FieldPosition(0));
	}

	private final String patternChars = "gYe";
	private static final int PATTERN_INDEX_TO_CALENDAR_FIELD[] = {
	    	Calendar.YEAR, Calendar.YEAR,
		Calendar.DAY_OF_WEEK
	};

	private String subFormat(char ch, int count, int beginOffset,
			FieldPosition pos)
		throws IllegalArgumentException
	{
		String current = "";
		int patternCharIndex = -1;
		int maxIntCount = Integer.MAX_VALUE;
		// Letters other than g, Y and e are returned as the same run, so "MM" stays "MM" for
		// SimpleDateFormat.
		if ((patternCharIndex = patternChars.indexOf(ch)) == -1) {
			char buf[] = new char[count];
			int nLoop;
			for (nLoop = 0; nLoop < count; nLoop++)
				buf[nLoop] = ch;
			return new String(buf);
		}
		int field = PATTERN_INDEX_TO_CALENDAR_FIELD[patternCharIndex];
		calendar.get(field);// フィールドを再計算させる
			switch (patternCharIndex) {
				case 0:
					current = getGengo();
					break;
				case 1:
					// For 2019-05-01 the era is Reiwa and the year is 2019-2019+1=1, giving "01",
					// or "0001" when there are four or more Y.
					int wy = getWaYear();
					if (count >= 4)
						current = zeroPaddingNumber(wy, 4, maxIntCount);
					else
						current = zeroPaddingNumber(wy, 2, 2);
					break;
				case 2:
					// SimpleDateFormat later renders "E" as the weekday name in loc; one e or four
					// or more e get the "曜日" suffix.
					if (count == 2)
						current = "E";
					else if (count == 3)
						current = "E 曜";
					else
						current = "E 曜日";
					break;
				default:
					break;
		}
		return current;
	}

	/**
	 * These are era start dates with zero-based months (0 is January, 4 is May), index-aligned
	 * with Ggo; index 0 is a year-0 sentinel for dates before Meiji.
	 */
	private GregorianCalendar sepcal[] = {
		new GregorianCalendar(0,0,1), //Unknown
		new GregorianCalendar(1868,0,25), //明治
		new GregorianCalendar(1912,6,30), //大正
		new GregorianCalendar(1926,11,25), //昭和
		new GregorianCalendar(1989,0,8), //平成
		new GregorianCalendar(2019,4,1) //令和
	};

	private String Ggo[] = {"昔々","明治","大正","昭和","平成","令和"};
	private static final String weekdays[] = {"","日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日"};


	private Calendar start;
	/**
	 * searchStart sets this value; getGengo, getWaYear and initializeDefaultCentury read it.
	 */
	private int nGgoIdx;


	/**
	 * The era is the one before the first boundary that calendar precedes, and the last era if it
	 * precedes none. For example, 1989-01-07 precedes only the Heisei boundary, giving index 3
	 * (Showa).
	 */
	private void searchStart() {
		for (int nLoop = 0; nLoop < sepcal.length; nLoop++)
			if (calendar.before(sepcal[nLoop])) {
				nGgoIdx = nLoop - 1;
				return;
			}
		nGgoIdx = Ggo.length - 1;
	}

	private String getGengo() {
		searchStart();
		return Ggo[nGgoIdx];
	}
	private int getWaYear() {
		searchStart();
		// For 1989-01-07: 1989-1926+1=64.
		return calendar.get(Calendar.YEAR) - sepcal[nGgoIdx].get(Calendar.YEAR) + 1;
	}

	/**
	 * Returns the Gregorian start year of the matching era name, e.g. "平成" gives 1989; an unknown
	 * name gives the sentinel's year.
	 */
	private int encodeGengo(String gengo) {
		int i;
		for (i = 0; i < Ggo.length;  i++)
			if (gengo.equals(Ggo[i])) return sepcal[i].get(Calendar.YEAR);
		return sepcal[0].get(Calendar.YEAR);
	}

	/**
	 * Takes 4 or 2 characters at pos and returns the era year minus 1, so "01" gives 0; short text
	 * throws from substring, and non-digits throw from parseInt.
	 */
	private int encodeWaYear(String yy, int pos, int c) {
		String year;
		if (c >= 4)
			year = yy.substring(pos, pos + 4);
		else
			year = yy.substring(pos, pos + 2);
		int y = Integer.parseInt(year) - 1;
		return y;
	}
	private int getGgoLength() {
		return Ggo[0].length();
	}

	/**
	 * This changes the digit limits of the shared numberFormat on every call.
	 */
	private String zeroPaddingNumber(long value, int minDigits, int maxDigits){
		numberFormat.setMinimumIntegerDigits(minDigits);
		numberFormat.setMaximumIntegerDigits(maxDigits);
		return numberFormat.format(value);
	}


	/**
	 * The object is formatted with this instance and the output is read back through patternCheck;
	 * this also sets the calendar year when an era name is present.
	 */
	private String makeSimpleDateFormatPattern(Object obj) {
		// The fourth flag asks patternCheck to keep the era year of the text as literal text.
		boolean flags[] = {false, false, false, true};
		lineIndex = 0;
		lastIndex = pattern.length();
		String text = format(obj);
		ParsePosition pos = new ParsePosition(0);

		String patternString = patternCheck(text, new StringBuffer(), pos, flags);
		return patternString;
	}





	/**
	 * 指定した文字列を解析し，このクラスを使用した書式にマッピングする．
	 * @param text 書式化された文字列
	 * @param pos 解析位置
	 */
	public Date parse(String text, ParsePosition pos) {
		// The calendar is cleared so that the era branch of patternCheck sets the year on a clean
		// calendar.
		calendar.clear();
		calendar.get(Calendar.YEAR);
		// The flags mean an era name was read, an era year was read, and a weekday was read.
		boolean flags[] = {false, false, false};

		// The cursor is shared with the make_ helpers and must restart at the beginning of the
		// pattern.
		lineIndex = 0;
		lastIndex = pattern.length();
		String buffer = patternCheck(text, new StringBuffer(), pos, flags);
		if (buffer == null)
			return null;
		SimpleDateFormat sdt = new SimpleDateFormat(buffer, loc);
		if (tz != null)
			sdt.setTimeZone(tz);
		// SimpleDateFormat parses from index 0 of text, whatever start index the caller gave.
		pos.setIndex(0);
		Date date = sdt.parse(text, pos);
		if (date != null) {
			Calendar calendar = (Calendar)this.calendar.clone();
			calendar.setTime(date);
			// SimpleDateFormat read the era-year digits as yy and placed them in its century
			// window; %100 recovers the digits. For example, "平成01" gives 1989+1-1=1989; without
			// an era name, "05" in Reiwa gives 2019+5-1=2023.
			if (flags[0] || flags[1]) {
				int year2 = calendar.get(Calendar.YEAR) % 100;
				if (!flags[0]) {
					calendar.set(Calendar.YEAR, year2 + defaultCenturyStartYear - 1);
					this.calendar.setTime(calendar.getTime());
				}else{
					calendar.set(Calendar.YEAR, this.calendar.get(Calendar.YEAR)+ year2 - 1);
					this.calendar.setTime(calendar.getTime());
				}
				return calendar.getTime();
			}
		}
		return date;
	}

	/**
	 * Builds a SimpleDateFormat pattern from this pattern, using pos only to read the era name and
	 * year digits from text; null is returned with errorIndex set on failure.
	 */
	public String patternCheck(String text, StringBuffer buffer, ParsePosition pos, boolean flags[]) {
		char ch;
		while ((ch = nextChar()) != '\0') {
			int index = pos.getIndex();
			switch (charToIndex(ch))
			{
				// The era name is always read as 2 characters of text, however long the g run is,
				// and it is copied as literal pattern text.
				case 0:
					String token = make_g();
					if (index + 2 > text.length()) {
						pos.setIndex(0);
						pos.setErrorIndex(index);
						return null;
					}
					buffer.append(text.substring(index, index + 2));
					pos.setIndex(index + 2);
					calendar.set(Calendar.YEAR, encodeGengo(text.substring(index, index + 2)));
					flags[0] = true;
					break;
				case 1:
					token = make_Y();
					try{
						int y = encodeWaYear(text, index, token.length());
						// Digits such as "00" give -1 and are rejected like non-digits.
						if (y < 0) {
							if (token.length() >= 4) {
								pos.setIndex(0);
								pos.setErrorIndex(index + 4);
							} else {
								pos.setIndex(0);
								pos.setErrorIndex(index + 1);
							}
							return null;
						}
						// With a four-element flags array, the digits are kept as quoted literal
						// text; otherwise "yy" lets SimpleDateFormat parse them, and in "00yy" the
						// zeros are literal characters.
						if (flags.length > 3)
							buffer.append("'" + text.substring(index, index + (token.length() >= 4 ? 4 : 2)) + "'");
						else if (token.length() >= 4)
							buffer.append("00yy");
						else
							buffer.append("yy");
					}catch(NumberFormatException ne){
						if (token.length() >= 4) {
							pos.setIndex(0);
							pos.setErrorIndex(index + 4);
						} else {
							pos.setIndex(0);
							pos.setErrorIndex(index + 1);
						}
						return null;
					}
					flags[1] = true;
					break;
				case 2:
					token = make_e();
					buffer.append(token);
					// pos advances by the length of the generated token, not by the text matched.
					pos.setIndex(index + token.length());
					flags[2] = true;
					break;
				case 3:
					token = make_sq();
					buffer.append(token);
					pos.setIndex(index + token.length());
					break;
				// Any other pattern character is copied through and advances pos by one.
				default:
					buffer.append(ch);
					pos.setIndex(index + 1);
					break;
			}
		}
		return buffer.toString();
	}
	private char nextChar() {
		// The '\0' return ends every walk, so a NUL inside the pattern stops the walk early.
		return lineIndex < lastIndex ? pattern.charAt(lineIndex++) : '\0';

	}

	private void initializeDefaultCentury() {
		calendar.setTime(new Date());
		searchStart();
		defaultCenturyStart = sepcal[nGgoIdx].getTime();
		// Field 1 is Calendar.YEAR; the start year of the current era is the base for parsed years
		// that have no era name.
		defaultCenturyStartYear = sepcal[nGgoIdx].get(1);
	}

	private Date defaultCenturyStart;
	private int defaultCenturyStartYear;

	int lineIndex;
	int lastIndex;

	/**
	 * The index order g, Y, e, quote matches the case numbers in patternCheck.
	 */
	static final String reserved = "gYe'";
	private int charToIndex(char ch) {
		return reserved.indexOf(ch);
	}

	/**
	 * Called after one 'g' has been consumed; it reads the rest of the run and steps back one so
	 * the next character is read again.
	 */
	private String make_g() {
		StringBuffer result = new StringBuffer();
		result.append('g');
		char ch;
		while ((ch = nextChar()) == 'g')
			result.append(ch);
		if (ch != 0)
			--lineIndex;
		return result.toString();
	}

	private String make_Y() {
		StringBuffer result = new StringBuffer();
		result.append('Y');
		char ch;
		while ((ch = nextChar()) == 'Y')
			result.append(ch);
		if (ch != 0)
			--lineIndex;
		return result.toString();
	}

	/**
	 * The mapping matches subFormat: 2 gives "E", 3 gives "E 曜", and any other count gives "E 曜日".
	 */
	private String make_e() {
		StringBuffer result = new StringBuffer();
		result.append('E');
		int c = 1;
		char ch;
		while ((ch = nextChar()) == 'e') c++;
		if (c == 2)
			;
		else if (c == 3)
			result.append(" 曜");
		else
			result.append(" 曜日");
		if (ch != 0)
			--lineIndex;
		return result.toString();
	}

	/**
	 * Copies through the closing quote; an unclosed quote takes the rest of the pattern.
	 */
	private String make_sq() {
		StringBuffer result = new StringBuffer();
		result.append('\'');
		char ch;
		while ((ch = nextChar()) != 0 && ch != '\'') {
			result.append(ch);
		}
		if (ch == '\'' )
			result.append(ch);
		return result.toString();
	}

	public String toPattern() {
		return pattern;
	}

	public void applyPattern(String s) {
		pattern = s;
	}

	private String pattern;
	private Locale loc;
	private TimeZone tz;

	/**
	 * 指定したオブジェクトを属性付きのAttributedCharacterIteratorに変換する．<br>
	 * 変換はSimpleDateFormatに委譲する．
	 */
	public AttributedCharacterIterator formatToCharacterIterator(
			Object obj) {
		// This SimpleDateFormat uses the default locale and time zone, not loc and tz.
		SimpleDateFormat sdf = new SimpleDateFormat(makeSimpleDateFormatPattern(obj));
		return sdf.formatToCharacterIterator(obj);
	}

	/**
	 * 指定した文字列を解析する．
	 * parseObject(text,pos)においても,parse(text, pos)が呼ばれる．
	 * @param source 解析元文字列
	 * @param pos 解析開始位置，解析エラーの場合，errorIndexを設定する
	 * @return 解析成功時の日付オブジェクト．失敗時はnull．(エラーインデックスが設定される)
	 */
	public Object parseObject(String source, ParsePosition pos) {
		return parse(source, pos);
	}




	/**
	 * Parses a sample Heisei date with a weekday.
	 */
	public static void main(String args[]) {
		try{
			ParsePosition pos = new ParsePosition(0);
			WarekiFormat fmt = new WarekiFormat("gY/MM/dd eee");
			Date date = (Date) fmt.parseObject("平成01/10/10 金 曜",pos);
		}catch(Exception e){

		}
	}

}
