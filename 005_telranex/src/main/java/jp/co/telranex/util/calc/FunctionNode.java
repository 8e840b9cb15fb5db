package jp.co.telranex.util.calc;

/**
 * 関数.
 */
public class FunctionNode extends CalcNode {
	Function func;

	/**
	 * コンストラクタ
	 *
	 * @param func 関数
	 */
	public FunctionNode(Function func) {
		this.func=func;
		type=TYPE_FUNCTION;
	}

	/**
	 * コンストラクタ
	 *
	 * @param name 関数名
	 * @param param パラメータ
	 */
	public FunctionNode(String name,CalcNode[] param) {
		this(new Function(name,param));
	}

	/**
	 * 関数取得
	 *
	 * @return 関数
	 */
	public Function getFunction() {
		return func;
	}

	/**
	 * テスト用:関数の文字列ツリー
	 */
	public String toString() {
		// Arguments are rendered by their own toString, e.g. "Math.max(1,2)".
		StringBuilder ret=new StringBuilder();
		ret.append(func.getName()+"(");
		for (int i=0;i<func.getParam().length;i++) {
			if (i>0)
				ret.append(",");
			ret.append(func.getParam()[i].toString());
		}
		ret.append(")");
		return ret.toString();
	}
}
