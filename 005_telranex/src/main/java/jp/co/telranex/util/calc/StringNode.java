package jp.co.telranex.util.calc;

/**
 * 識別子
 */
public class StringNode extends CalcNode {
	String val;

	/**
	 * コンストラクタ
	 *
	 * @param value 識別子
	 */
	public StringNode(String value) {
		val=value;
		// May be dotted, like "Math.PI"; it is resolved only at evaluation time.
		type=TYPE_LITERAL;	//グローバル
	}

	/**
	 * 文字列取得
	 *
	 * @return 文字列
	 */
	public String getString() {
		return val;
	}

	/**
	 * テスト用:識別子出力
	 */
	public String toString() {
		return val;
	}
}
