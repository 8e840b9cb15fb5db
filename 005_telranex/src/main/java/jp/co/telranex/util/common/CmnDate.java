package jp.co.telranex.util.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * CmnDate<br>
 * 日付
 */
public class CmnDate extends GregorianCalendar
implements Comparable <Calendar>, Cloneable, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * コンストラクタ
   */
  public CmnDate() {
    super();
  }

  /**
   * コンストラクタ
   * @param d yyyyMMdd形式の日付
   * @throws ParseException 例外
   */
  public CmnDate(String d)
  throws ParseException {
    super();
    setDate(d);
  }

  /**
   * コンストラクタ
   * @param d 日付
   * @param fmt 日付フォーマット
   * @throws ParseException 例外
   */
  public CmnDate(String d, String fmt)
  throws ParseException {
    super();
    setDate(d, fmt);
  }

  /**
   * コンストラクタ
   * @param d 日付
   * @param fmt 日付フォーマット
   * @param loc ロケール
   * @throws ParseException 例外
   */
  public CmnDate(String d, String fmt, Locale loc)
  throws ParseException {
    super();
    setDate(d, fmt, loc);
  }

  /**
   * コンストラクタ
   * @param d 日付
   */
  public CmnDate(Date d) {
    super();
    setDate(d);
  }

  /**
   * setDate
   * @param d 設定値
   * @throws ParseException 例外
   */
  public void setDate(String d)
  throws ParseException {
    // Lenient parse with the default locale, so a date such as 20230230 rolls over into the next
    // month instead of failing.
    SimpleDateFormat sdp = new SimpleDateFormat("yyyyMMdd");
    Date dt = sdp.parse(d);
    setTime(dt);
  }

  /**
   * setDate
   * @param d 日付
   * @param fmt 日付フォーマット
   * @throws ParseException 例外
   */
  public void setDate(String d, String fmt)
  throws ParseException {
    setDate(d, fmt, CmnLocale.getLocale());
  }

  /**
   * setDate
   * @param d 日付
   * @param fmt 日付フォーマット
   * @param loc ロケール
   * @throws ParseException 例外
   */
  public void setDate(
      String d,
      String fmt,
      Locale loc)
  throws ParseException {
    SimpleDateFormat sdp = new SimpleDateFormat(fmt, loc);
    // Strict parse: an out-of-range day or month throws ParseException.
    sdp.setLenient(false);
    Date dt = sdp.parse(d);
    setTime(dt);
  }

  /**
   * setDate
   * @param d Date型
   */
  public void setDate(Date d) {
    setTime(d);
  }

  /**
   * clearTime<br>
   * 時間を消す。日付のみ得る。
   */
  public void clearTime() {
    // Clearing only some fields leaves the others set; cleared fields read as 0 when the time is
    // computed, giving midnight.
    if (isSet(Calendar.AM_PM)) {
      set(Calendar.AM_PM, 0);
    }
    if (isSet(Calendar.HOUR)) {
      clear(Calendar.HOUR);
    }
    if (isSet(Calendar.MINUTE)) {
      clear(Calendar.MINUTE);
    }
    if (isSet(Calendar.SECOND)) {
      clear(Calendar.SECOND);
    }
    if (isSet(Calendar.MILLISECOND)) {
      clear(Calendar.MILLISECOND);
    }
    if (isSet(Calendar.HOUR_OF_DAY)) {
      clear(Calendar.HOUR_OF_DAY);
    }
  }

  /**
   * 文字列のフォーマット
   * @param fmt フォーマット名
   * @param loc ロケール
   * @param tz タイムゾーン
   * @return フォーマットされた文字列
   */
  public String format(String fmt, Locale loc, TimeZone tz) {
    WarekiFormat df = new WarekiFormat(fmt, loc, tz);
    Date dt = getTime();
    return df.format(dt);
  }

  /**
   * 文字列のフォーマット
   * @param fmt フォーマット名
   * @param tz タイムゾーン
   * @return フォーマットされた文字列
   */
  public String format(String fmt, TimeZone tz) {
    return format(fmt, Locale.getDefault(), tz);
  }

  /**
   * 文字列のフォーマット
   * @param fmt フォーマット名
   * @param loc ロケール
   * @return フォーマットされた文字列
   */
  public String format(String fmt, Locale loc) {
    return format(fmt, loc ,TimeZone.getDefault());
  }

  /**
   * 文字列のフォーマット
   * @param fmt フォーマット名
   * @return フォーマットされた文字列
   */
  public String format(String fmt) {
    return format(fmt, Locale.getDefault(), TimeZone.getDefault());
  }

  /**
   * getString<br>
   * yyyyMMdd形式の文字列を返す
   * @return 文字列
   */
  public String getString() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    Date dt = getTime();
    return sdf.format(dt);
  }

  /**
   * diffDays<br>
   * 日数の差（端数切捨て）を返す
   * @param dt 日付
   * @return 日数
   */
  public long diffDays(CmnDate dt) {
    CmnDate dt1 = (CmnDate)clone();
    CmnDate dt2 = (CmnDate)dt.clone();
    dt1.clearTime();
    dt2.clearTime();
    // Millisecond difference / 86400 / 1000 gives whole days truncated toward zero, e.g. 36 hours
    // gives 1 day.
    return ((dt1.getTimeInMillis() - dt2.getTimeInMillis()) / (24 * 60 * 60)) / 1000;
  }

  /**
   * compareTo<br>
   * 日時の比較
   * @param obj 比較対象
   * @return 比較結果（-1, 0, 1）
   */
  public int compareTo(CmnDate obj) {
    // Uses the sign of a long difference, so very distant times cannot overflow an int result.
    long lDiff = getTimeInMillis() - obj.getTimeInMillis();
    int nRet = lDiff == 0 ? 0 : lDiff > 0 ? 1 : -1;
    return nRet;
  }

  /**
   * getTimeInMillis
   * @return ミリ秒
   */
  @Override
  public long getTimeInMillis() {
    return super.getTimeInMillis();
  }

  /**
   * getTimestamp
   * @return タイムスタンプ
   */
  public Timestamp getTimestamp() {
    return new Timestamp(getTime().getTime());
  }

  /**
   * isNull<br>
   * NULLかどうかの判定<br>
   * 19000101（システム定義のNULL期日）と一致しているか否かを返す。
   * @return isNull
   */
  public boolean isNull() {
    // Returns false if parsing fails; equals also compares calendar settings such as time zone,
    // not only the instant.
    boolean ret = false;
    try {
      CmnDate dt = new CmnDate("19000101");
      ret = this.equals(dt);
    } catch(Exception ex) {
      ;
    }
    return ret;
  }
}
