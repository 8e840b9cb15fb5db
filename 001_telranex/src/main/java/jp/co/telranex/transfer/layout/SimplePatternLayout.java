/*
 * Pattern layout that parses its format with SimpleFormatParser.
 */
package jp.co.telranex.transfer.layout;

public class SimplePatternLayout extends PatternLayout {
	public FormatParser createParser(String fmt) {
		return new SimpleFormatParser(fmt);
	}
}
