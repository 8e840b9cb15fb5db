/*
 * Swaps in FxFormatParser so layout patterns understand the FX rate and date letters it defines.
 */
package jp.co.telranex.ratemixer.fx.layout;

import jp.co.telranex.transfer.layout.FormatParser;
import jp.co.telranex.transfer.layout.PatternLayout;

/**
 * ＦＸレートレイアウトクラス
 *
 */
public class FxPatternLayout extends PatternLayout {

	/**
	 * フォーマットパーサを生成します。
	 *
	 */
    public FormatParser createParser(String fmt) {
    	return new FxFormatParser(fmt);
    }

}
