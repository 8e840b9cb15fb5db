package jp.co.telranex.util.calc;

/**
 * 真偽値
 */
public class BooleanNode extends CalcNode {
	boolean val;

	/**
	 * コンストラクタ
	 *
	 * @param value 真偽値
	 */
	public BooleanNode(boolean value) {
		// Leaf node with no children; CalcCompiler never creates it.
		val=value;
		type=TYPE_BOOLEAN;
	}

	/**
	 * 真偽値取得
	 *
	 * @return 真偽値
	 */
	public boolean getBoolean() {
		return val;
	}
}
