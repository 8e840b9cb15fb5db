package jp.co.telranex.util.script;

/**
 * スクリプトの実行インタフェースです。
 * 設定した属性は、スクリプトから同じ名前の変数として参照できます。
 */
public interface IScriptParser {

	/**
	 * 属性を設定します。
	 * @param name 名称
	 * @param obj オブジェクト
	 */
	void setAttribute(String name, Object obj) throws Exception;

	/**
	 * 属性を取得します。
	 * @param name 名称
	 * @return オブジェクト
	 */
	Object getAttribute(String name) throws Exception;

	/**
	 * スクリプトを実行します。
	 */
	void execute() throws Exception;
}
