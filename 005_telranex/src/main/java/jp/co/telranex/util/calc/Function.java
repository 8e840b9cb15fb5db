package jp.co.telranex.util.calc;

/**
 * Holds a call's name and its unevaluated argument trees. The name may contain dots and is split
 * at the last one.
 */
public class Function {
	String name;

	CalcNode[] param;

	/**
	 * コンストラクタ
	 *
	 * @param name 関数名
	 * @param param パラメータ
	 */
	public Function(String name,CalcNode[] param) {
		this.name=name;
		this.param=param;
	}

	/**
	 * 関数名
	 *
	 * @return 関数名
	 */
	public String getName() {
		return name;
	}

	/**
	 * パラメータ
	 *
	 * @return パラメータ
	 */
	public CalcNode[] getParam() {
		return param;
	}
}
