/*
 * Builds an IScriptParser from a Script configuration element. It reads the engine name from the
 * type attribute and finds the engine through ScriptEngineManager. The returned object keeps that
 * one engine and the element's text. setAttribute and getAttribute map to the engine's variables,
 * and each execute evaluates the same script again with them.
 */
package jp.co.telranex.util.script;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;

/**
 * &lt;Script type="JavaScript"&gt;スクリプト&lt;/Script&gt; から、スクリプトの実行クラスを生成します。
 * type はスクリプトエンジン名です（省略時は JavaScript）。
 */
public class ScriptParserFactory {

	/**
	 * スクリプトの実行クラスを生成します。
	 * @param config Script要素
	 * @param prop プロパティ
	 * @return スクリプトの実行クラス
	 */
	public static IScriptParser createParser(IConfiguration config, CmnProperty prop)
			throws Exception {
		String type = config.getAttributes().get("type", "JavaScript");
		final ScriptEngine engine = new ScriptEngineManager().getEngineByName(type);
		// getEngineByName returns null for an unknown name, which is turned here into an error
		// naming the type.
		if (engine == null) {
			throw new IllegalArgumentException("script engine not found.[" + type + "]");
		}
		final String script = config.get();
		return new IScriptParser() {
			public void setAttribute(String name, Object obj) {
				engine.put(name, obj);
			}
			public Object getAttribute(String name) {
				return engine.get(name);
			}
			public void execute() throws Exception {
				engine.eval(script);
			}
		};
	}
}
