package jp.co.telranex.util.daemon.config;

import jp.co.telranex.util.config.IConfiguration;

/**
 * 設定からインスタンスを作成するユーティリティ。
 */
public class ConfigUtility {

	private ConfigUtility() {
	}

	/**
	 * 要素のclass属性のクラスを引数なしコンストラクタで作成する。
	 *
	 * @param config 設定
	 * @return 作成したインスタンス
	 * @throws Exception class属性が無い場合、作成に失敗した場合
	 */
	public static Object createInstance(IConfiguration config) throws Exception {
		String cls = config.getAttributes().get("class");
		// The class must have a reachable no-argument constructor. A missing or unloadable class
		// makes this throw.
		return Class.forName(cls).getDeclaredConstructor().newInstance();
	}
}
