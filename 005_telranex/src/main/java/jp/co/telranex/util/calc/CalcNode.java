package jp.co.telranex.util.calc;

/**
 * 抽象ノード.
 * 式をツリー構造にして構文解析 {@link CalcCompiler}によって生成される
 * ノードのベースクラス.<br />
 * 現在のところ、以下のノードを生成する
 * <ul>
 * <li>DecimalNode: 数値 {@link DecimalNodeクラス}</li>
 * <li>StringNode: 識別子 {@link StringNodeクラス}</li>
 * <li>OperatorNode: 演算子 {@link OperatorNodeクラス}</li>
 * <li>FunctionNode: 関数 {@link FunctionNodeクラス}</li>
 * </ul>
 */
public abstract class CalcNode {
	/**
	 * Set by each subclass constructor and switched on in CalcExpression.calc.
	 */
	public static final int TYPE_VALUE=1;
	public static final int TYPE_LITERAL=2;	//グローバル
	public static final int TYPE_BOOLEAN=3;
	public static final int TYPE_FUNCTION=10;
	public static final int TYPE_OPERATOR=11;

	int type;			//ノードの型
	/**
	 * 99 marks a parenthesized subtree; leaf nodes keep 0.
	 */
	int level;			//優先順位(1:+-,2:*/)
	/**
	 * Only operator nodes get children. The top node keeps a null parent.
	 */
	CalcNode child1;	//子ノード1
	CalcNode child2;	//子ノード2
	CalcNode parent;	//親ノード

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * 親ノード:サブクラスに継承させるのは無理があるか...
	 *
	 * @return 親ノード
	 */
	public CalcNode getParent() {
		return parent;
	}

	/**
	 * 子ノード1:サブクラスに継承させるのは無理があるか...
	 * 式の左辺
	 *
	 * @return 子ノード1
	 */
	public CalcNode getChild1() {
		return child1;
	}

	/**
	 * 子ノード2:サブクラスに継承させるのは無理があるか...
	 * 式の右辺
	 *
	 * @return 子ノード2
	 */
	public CalcNode getChild2() {
		return child2;
	}
}
