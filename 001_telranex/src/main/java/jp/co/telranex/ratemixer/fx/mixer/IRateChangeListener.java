package jp.co.telranex.ratemixer.fx.mixer;

import jp.co.telranex.ratemixer.fx.FxRate;

/**
 * レート変更時の通知を行うリスナーインターフェース
 *
 */
public interface IRateChangeListener {
	/**
	 * レートが変更されたことを通知します。
	 * @param rate データオブジェクト
	 */
	void rateChanged(FxRate rate);
}
