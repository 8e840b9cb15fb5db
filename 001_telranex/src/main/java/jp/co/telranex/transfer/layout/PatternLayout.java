/*
 * Layout that parses its format once, in setFormat, with the parser from createParser, then
 * renders data by joining every converter's output in order.
 */
package jp.co.telranex.transfer.layout;

import java.util.Iterator;
import java.util.List;

import jp.co.telranex.transfer.IData;

public abstract class PatternLayout implements ILayout {
	String fmt;
	List<IConverter> list;

	public void setFormat(String fmt) {
		this.fmt = fmt;
		list = createParser(fmt).parse();
	}

	abstract public FormatParser createParser(String fmt);

	/**
	 * setFormat must run first, since list is null until then.
	 */
	public String format(IData data) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<IConverter> itr = list.iterator(); itr.hasNext();) {
			IConverter cvt = itr.next();
			buf.append(cvt.convert(data));
		}
		return buf.toString();
	}

	public String toString() {
		String ret = getClass().getName();
		ret += " format=[" + fmt + "]";
		return ret;
	}
}
