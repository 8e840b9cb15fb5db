/*
 * Parser that knows two codes, "%U" for the data's update time and "%d" for a new CmnDate, each
 * taking an optional "{pattern}"; other codes return null.
 */
package jp.co.telranex.transfer.layout;

public class SimpleFormatParser extends FormatParser {
	public SimpleFormatParser(String fmt) {
		super(fmt);
	}

	@Override
	protected IConverter createConverter(char c) {
		String opt;
		IConverter conv = null;
		switch (c) {
		case 'U':
			opt = getOption();
			conv = new DateConverter(DateConverter.TYPE_UPD, opt);
			break;
		case 'd':
			opt = getOption();
			conv = new DateConverter(DateConverter.TYPE_NOW, opt);
			break;
		}
		return conv;
	}
}
