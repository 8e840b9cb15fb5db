/*
 * Turns single format letters into converters for FX rate output: C and c give the two currency
 * codes, T the term, and B, A and M the bid, ask and mid values through RateConverter, while d, U
 * and D build DateConverter instances with modes 0, 1 and 7.
 */
package jp.co.telranex.ratemixer.fx.layout;

import jp.co.telranex.transfer.layout.DateConverter;
import jp.co.telranex.transfer.layout.FormatParser;
import jp.co.telranex.transfer.layout.IConverter;

/**
 * ＦＸレートレイアウト解釈
 *
 */
public class FxFormatParser extends FormatParser {

	/**
	 * インスタンスを生成します。
	 * @param fmt 書式
	 */
	public FxFormatParser(String fmt) {
		super(fmt);
	}

	/**
	 * 書式文字からコンバータを生成します。
	 *
	 */
	protected IConverter createConverter(char c) {
		IConverter conv = null;
		String opt = null;
		// Each recognised letter first reads its option with getOption, which becomes the
		// converter's pattern; any other letter leaves conv null, and null is returned.
		switch(c) {
		case 'C':	// ccy1
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_CCY1, opt);
			break;
		case 'c':	// ccy2
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_CCY2, opt);
			break;
		case 'T':	// term
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_TERM, opt);
			break;
		case 'B':	// bid
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_BID, opt);
			break;
		case 'A':	// ask
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_ASK, opt);
			break;
		case 'M':	// mid
			opt = getOption();
			conv = new RateConverter(RateConverter.TYPE_MID, opt);
			break;
		case 'd':	// datetime
			opt = getOption();
			conv = new DateConverter(0, opt);
			break;
		case 'U':	// unixtime
			opt = getOption();
			conv = new DateConverter(1, opt);
			break;
		case 'D':	// rcvtime
			opt = getOption();
			conv = new DateConverter(7, opt);
			break;
		}
		return conv;
	}

}
