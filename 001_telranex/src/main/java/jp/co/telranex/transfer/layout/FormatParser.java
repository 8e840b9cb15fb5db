/*
 * Splits a format string into IConverter objects: text runs become LiteralConverter, and "%" plus
 * a code character goes to the subclass's createConverter, which may read a "{...}" option via
 * getOption. vec and buf persist on the instance, so each parser serves one parse.
 */
package jp.co.telranex.transfer.layout;

import java.util.List;
import java.util.Vector;

public abstract class FormatParser {
	static final int MODE_LITERAL = 0;
	static final int MODE_ESCAPE = 1;
	static final char ESCAPE = '%';
	static final char BS = '\\';

	String fmt;
	int nLen;
	int nPos;
	int nMode = MODE_LITERAL;
	Vector<IConverter> vec = new Vector<IConverter>();
	StringBuffer buf = new StringBuffer();

	public FormatParser(String fmt) {
		this.fmt = fmt;
		this.nLen = fmt.length();
	}

	public List<IConverter> parse() {
		IConverter conv = null;
		char c;
		for (nPos = 0; nPos < nLen;) {
			c = fmt.charAt(nPos++);
			switch (nMode) {
			case MODE_LITERAL:
				// A final "%" or backslash stays as text, so charAt(nPos) never reads past the
				// end.
				if (nPos == nLen) {
					buf.append(c);
				} else if (c == ESCAPE) {
					switch (fmt.charAt(nPos)) {
					case ESCAPE:
						buf.append(c);
						nPos++;
						break;
					default:
						if (buf.length() > 0) {
							vec.add(new LiteralConverter(buf.toString()));
						}
						buf.setLength(0);
						buf.append(c);
						nMode = MODE_ESCAPE;
						break;
					}
				} else if (c == BS) {
					switch (fmt.charAt(nPos)) {
					case BS:
						buf.append(c);
						nPos++;
						break;
					case 'n':
						buf.append('\n');
						nPos++;
						break;
					case 't':
						buf.append('\t');
						nPos++;
						break;
					default:
						if (buf.length() > 0) {
							vec.add(new LiteralConverter(buf.toString()));
						}
						buf.setLength(0);
						buf.append(c);
						break;
					}
				} else {
					buf.append(c);
				}
				break;
			case MODE_ESCAPE:
				buf.append(c);
				// Example: "a%U{HH:mm}z" yields literal "a", an update-time converter with option
				// "HH:mm", then "z"; an unknown code such as "%x" stays literal.
				conv = createConverter(c);
				if (conv == null) {
					conv = new LiteralConverter(buf.toString());
				}
				vec.add(conv);
				nMode = MODE_LITERAL;
				buf.setLength(0);
				break;
			}
		}
		if (buf.length() > 0) {
			vec.add(new LiteralConverter(buf.toString()));
		}
		return vec;
	}

	protected abstract IConverter createConverter(char c);

	/**
	 * With no closing '}' this returns null and the '{' is read as text.
	 */
	protected String getOption() {
		if (nPos < nLen) {
			if (fmt.charAt(nPos) == '{') {
				int end = fmt.indexOf('}', nPos);
				if (end > nPos) {
					String option = fmt.substring(nPos + 1, end);
					nPos = end + 1;
					return option;
				}
			}
		}
		return null;
	}
}
