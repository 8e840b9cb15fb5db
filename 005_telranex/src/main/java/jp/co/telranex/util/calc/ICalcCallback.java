package jp.co.telranex.util.calc;

import java.math.BigDecimal;

/**
 * コールバックインタフェース.<br />
 * 実行式インタプリタから、実行時にアクセスされる.
 */
public interface ICalcCallback {
	/**
	 * 値取得
	 *
	 * @param name 名前
	 * @return 値
	 * @throws Exception
	 */
	BigDecimal getValue(String name) throws Exception;

	/**
	 * 関数コール
	 *
	 * @param name 名前
	 * @param param パラメータ
	 * @return 計算結果
	 * @throws Exception
	 */
	BigDecimal callFunction(String name,BigDecimal[] param) throws Exception;
}
