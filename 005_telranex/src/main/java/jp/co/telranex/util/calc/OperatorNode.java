package jp.co.telranex.util.calc;

/**
 * 演算子.<br />
 * 一つの演算子について、一つの<em>OperatorNode</em>で扱う.<br />
 * 子ノードは左辺と右辺だけなので、単項演算子（<code>-A</code>）とか使えないことに注意.
 */
public class OperatorNode extends CalcNode {
	Operator ope;

	/**
	 * コンストラクタ
	 *
	 * @param ope 演算子
	 */
	public OperatorNode(Operator ope) {
		this.ope=ope;
		type=TYPE_OPERATOR;
		// Copied so the compiler can compare levels on the node itself.
		level=ope.getLevel();
	}

	/**
	 * コンストラクタ
	 *
	 * @param ope 演算子
	 */
	public OperatorNode(String ope) throws SyntaxException {
		this(new Operator(ope));
	}

	/**
	 * 演算子取得
	 *
	 * @return 演算子
	 */
	public Operator getOperator() {
		return ope;
	}

	/**
	 * ツリーを文字列として表現
	 * テスト用
	 *
	 * @return ツリーを文字列として表現
	 */
	public String toString() {
		String ret="";
		// Both children must be set. Brackets are restored only around children marked with level
		// 99.
		if (child1.getLevel()==99) {
			//カッコを復元する
			ret+="("+child1.toString()+")";
		} else {
			ret+=child1.toString();
		}
		ret+=ope.getSymbol();
		if (child2.getLevel()==99) {
			//カッコを復元する
			ret+="("+child2.toString()+")";
		} else {
			ret+=child2.toString();
		}
		return ret;
	}
}
