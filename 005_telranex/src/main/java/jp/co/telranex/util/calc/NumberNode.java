package jp.co.telranex.util.calc;

import java.math.BigDecimal;

/**
 * 数値.
 */
public class NumberNode extends CalcNode {
	Number val;

	/**
	 * コンストラクタ
	 *
	 * @param value 数値
	 */
	public NumberNode(Number value) {
		// Keeps whatever Number subclass it is given.
		val=value;
		type=TYPE_VALUE;
	}

	/**
	 * コンストラクタ
	 *
	 * @param value 数値
	 */
	public NumberNode(String value) {
		// Text is always stored as a BigDecimal.
		this(new BigDecimal(value));
	}

	/**
	 * 数値取得
	 *
	 * @return 数値
	 */
	public Number getValue() {
		return val;
	}

	/**
	 * テスト用:バリュー出力
	 */
	public String toString() {
		return val.toString();
	}
}
