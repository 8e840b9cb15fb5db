/*
 * Keeps the default tenor list and, for each currency pair, a map from tenor code to value date.
 * calcTerm() walks every pair in the master cache and creates or empties that pair's map. getDate
 * and getSpotDate read those maps and return null when the pair or the tenor has no entry.
 */
package jp.co.telranex.fxutil.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.fxutil.TermList;

/**
 * スポット日とテンー日を格納しておくキャッシュクラスです。
 */
public class TermCache {
  /**
   * Filled once in the constructor from TermList.getDefaultTerms(), keeping that order.
   * getDefaultTermList returns this same Vector, so a caller that changes the list changes the
   * cache.
   */
  Vector<String> vecTerm = new Vector<String>();
  HashMap<CcyPair, Map<String, Date>> mapTerm = new HashMap<CcyPair, Map<String, Date>>();

  public TermCache() {
    String[] terms = TermList.getDefaultTerms();
    for (int i = 0; i < terms.length; i++) {
      vecTerm.add(terms[i]);
    }
  }

  /**
   * デフォルトのテンー一覧を取得します。
   * 
   * @return デフォルトのテンー一覧を返します。
   */
  public List<String> getDefaultTermList() {
    return vecTerm;
  }

  /**
   * 指定した通貨ペアのスポット日を取得します。
   * 
   * @param pair
   *          通貨ペア
   * @return スポット日を返します。
   */
  public Date getSpotDate(final CcyPair pair) {
    // The spot date is stored under the tenor key "SP".
    return getDate(pair, "SP");
  }

  /**
   * 指定した通貨ペアの指定テンーの受渡日を取得します。
   * 
   * @param pair
   *          通貨ペア
   * @param term
   *          テンー
   * @return 指定テンーの受渡日を返します。
   */
  public Date getDate(final CcyPair pair, final String term) {
    Map<String, Date> map = mapTerm.get(pair);
    if (map == null) {
      return null;
    }
    Date ret = map.get(term);
    return ret;
  }

  /**
   * 全ての通貨ペアのテンー日(受渡日)を初期化します。
   */
  public void calcTerm() {
    MasterCache master = MasterCache.getInstance();
    Map<String, CcyPair> map = master.mapCcyPair();
    Iterator<CcyPair> itr = map.values().iterator();
    while (itr.hasNext()) {
      CcyPair pair = itr.next();
      calcTerm(pair);
    }
  }

  /**
   * 指定した通貨ペアのテンー日(受渡日)を初期化します。
   * 
   * @param pair
   *          通貨ペア
   */
  public void calcTerm(final CcyPair pair) {
    Map<String, Date> map = mapTerm.get(pair);
    if (map == null) {
      map = new HashMap<String, Date>();
      mapTerm.put(pair, map);
    }
    // Clearing an existing map drops every date stored earlier for the pair, so each run starts
    // that pair from an empty map.
    map.clear();

  }
}
