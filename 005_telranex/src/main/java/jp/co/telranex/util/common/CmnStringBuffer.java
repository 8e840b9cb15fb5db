/*
 * Wraps a StringBuffer with chainable append methods and a setLength that pads with spaces instead
 * of NUL characters.
 */
package jp.co.telranex.util.common;

import java.util.Arrays;

public class CmnStringBuffer {
	private StringBuffer buf = null;

	public CmnStringBuffer() {
		this(16);
	}

	public CmnStringBuffer(int nLen) {
		buf = new StringBuffer(nLen);
	}

	public CmnStringBuffer(String str) {
		buf = new StringBuffer(str);
	}
	public CmnStringBuffer append(String str) {
		buf.append(str);
		return this;
	}

	public CmnStringBuffer appendln(String str) {
		buf.append(str);
		buf.append("\n");
		return this;
	}

	public void setLength(int nLen) {
		setLength(nLen, true);
	}

	/**
	 * Growing pads with spaces at the end, or at the front when bAppend is false: "ab" at length 5
	 * gives "ab   " or "   ab". Shrinking always cuts from the end.
	 */
	public void setLength(int nLen, boolean bAppend) {
		if (nLen > buf.length()) {
			char[] cSp = new char[nLen];
			Arrays.fill(cSp, ' ');
			if (bAppend) {
				buf.append(cSp, 0, nLen - buf.length());
			} else {
				buf.insert(0, cSp, 0, nLen - buf.length());
			}
		} else {
			buf.setLength(nLen);
		}
	}

	public CmnStringBuffer delete(int start, int end) {
		buf.delete(start, end);
		return this;
	}

	public int length() {
		return buf.length();
	}

	public String toString() {
		return buf.toString();
	}
}
