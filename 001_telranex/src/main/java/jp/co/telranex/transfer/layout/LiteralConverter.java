/*
 * Converter that returns its fixed text for any data, used for the plain parts of a format.
 */
package jp.co.telranex.transfer.layout;

import jp.co.telranex.transfer.IData;

public class LiteralConverter implements IConverter {
	String pattern;

	public LiteralConverter(String pattern) {
		this.pattern = pattern;
	}

	public String convert(IData data) {
		return pattern;
	}
}
