/*
 * Pairs start and stop calls with the configuration contract of IConfigurable.
 */
package jp.co.telranex.util.daemon;

import jp.co.telranex.util.config.IConfigurable;

/**
 * デーモンの開始前に実行される初期化クラスのインタフェース。
 */
public interface IInitializer extends IConfigurable {

	void start();

	void stop();
}
