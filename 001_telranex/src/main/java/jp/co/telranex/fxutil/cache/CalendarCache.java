/*
 * Stores per-currency holiday flags keyed by date. Loaders may write straight into the map
 * returned by mapHoliday(), or call setHoliday; isHoliday reads the same nested map and reports a
 * business day for any currency or date with no entry.
 */
package jp.co.telranex.fxutil.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;

/**
 * 営業日管理用のキャッシュクラスです。
 */
public class CalendarCache {
  HashMap<Ccy, Map<Date, Boolean>> mapHol = new HashMap<Ccy, Map<Date, Boolean>>();

  public CalendarCache() {
  }

  public Map<Ccy, Map<Date, Boolean>> mapHoliday() {
    return mapHol;
  }

  public Map<Date, Boolean> mapHoliday(final Ccy ccy) {
    Map<Date, Boolean> map = mapHol.get(ccy);
    return map;
  }

  /**
   * The inner map is created on first use of a currency, and a repeated date overwrites its
   * earlier flag.
   */
  public void setHoliday(final Ccy ccy, final Date date, final boolean holiday) {
    Map<Date, Boolean> map = mapHol.get(ccy);
    if (map == null) {
      map = new HashMap<Date, Boolean>();
      mapHol.put(ccy, map);
    }
    map.put(date, holiday);
  }

  /**
   * 指定した通貨の指定日が祝日かどうかを判定します。
   * 
   * @param ccy
   *          通貨
   * @param date
   *          日付
   * @return 祝日の場合はtrue。営業日の場合はfalseを返します。
   */
  public boolean isHoliday(final Ccy ccy, final Date date) {
    Map<Date, Boolean> map = mapHol.get(ccy);
    if (map == null) {
      return false;
    }
    Boolean ret = map.get(date);
    if (ret == null) {
      return false;
    }
    return ret.booleanValue();
  }
}
