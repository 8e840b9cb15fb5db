/*
 * Maps keys made by joining two currency codes to CcyPair instances; a loader fills the map
 * through mapCcyPair(). Lookups accept the two codes in either order.
 */
package jp.co.telranex.fxutil.cache;

import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;

/**
 * 通貨ペア管理用のキャッシュクラスです。
 */
public class CcyPairCache {
  HashMap<String, CcyPair> mapCcyPair = new HashMap<String, CcyPair>();

  public CcyPairCache() {
  }

  public Map<String, CcyPair> mapCcyPair() {
    return mapCcyPair;
  }

  /**
   * 通貨コード1と通貨コード2から通貨ペアを取得します。
   * 
   * @param ccy1
   *          通貨コード(表記)
   * @param ccy2
   *          通貨コード(裏記)
   * @return 通貨ペアインスタンスを返します。
   */
  public CcyPair getCcyPair(final String ccy1, final String ccy2) {
    // Tries ccy1+ccy2 first, then the reverse: for ("JPY","USD"), "JPYUSD" misses and "USDJPY" is
    // found. The result is null when neither key exists.
    CcyPair ret = mapCcyPair.get(ccy1 + ccy2);
    if (ret == null) {
      ret = mapCcyPair.get(ccy2 + ccy1);
    }
    return ret;
  }

  /**
   * 通貨コード1と通貨コード2から通貨ペアを取得します。
   * 
   * @param ccy1
   *          通貨インスタンス(表記)
   * @param ccy2
   *          通貨インスタンス(裏記)
   * @return 通貨ペアインスタンスを返します。
   */
  public CcyPair getCcyPair(final Ccy ccy1, final Ccy ccy2) {
    return this.getCcyPair(ccy1.getCode(), ccy2.getCode());
  }
}
