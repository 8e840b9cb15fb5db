/*
 * Maps currency codes to Ccy instances. Loaders fill the map returned by mapCcy(), and getCcy
 * looks a code up by exact match.
 */
package jp.co.telranex.fxutil.cache;

import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;

/**
 * 通貨マスタ用のキャッシュクラスです。
 */
public class CcyCache {
  HashMap<String, Ccy> mapCcy = new HashMap<String, Ccy>();

  public CcyCache() {
  }

  public Map<String, Ccy> mapCcy() {
    return mapCcy;
  }

  /**
   * 通貨コードを指定して通貨インスタンスを取得します。
   * 
   * @param ccy_code
   *          通貨コード
   * @return 通貨インスタンスを返します。該当する通貨が存在しない場合はnullを返します。
   */
  public Ccy getCcy(final String ccy_code) {
    return mapCcy.get(ccy_code);
  }
}
