package jp.co.telranex.util.calc;

import java.math.BigDecimal;

/**
 * 数値.
 */
public class DecimalNode extends CalcNode {
	BigDecimal val;

	/**
	 * コンストラクタ
	 *
	 * @param value 数値
	 */
	public DecimalNode(BigDecimal value) {
		val=value;
		type=TYPE_VALUE;
	}

	/**
	 * コンストラクタ
	 *
	 * @param value 数値
	 */
	public DecimalNode(String value) {
		// Malformed text such as "1.2.3" makes the BigDecimal constructor throw
		// NumberFormatException.
		this(new BigDecimal(value));
	}

	/**
	 * 数値取得
	 *
	 * @return 数値
	 */
	public BigDecimal getValue() {
		return val;
	}

	/**
	 * テスト用:バリュー出力
	 */
	public String toString() {
		return val.toString();
	}
}
