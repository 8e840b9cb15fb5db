/*
 * Layout whose format output is the stored format string itself, whatever data is passed; toString
 * shows the class name and format.
 */
package jp.co.telranex.transfer.layout;

import jp.co.telranex.transfer.IData;

public class LiteralLayout {
	String fmt;

	public LiteralLayout(String fmt) {
		setFormat(fmt);
	}

	public void setFormat(String fmt) {
		this.fmt = fmt;
	}

	public String format(IData data) {
		return fmt;
	}

	public String toString() {
		String ret = getClass().getName();
		ret += " format=[" + fmt + "]";
		return ret;
	}
}
