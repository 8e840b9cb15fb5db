/*
 * Converter that formats either the data's update time (TYPE_UPD) or a new CmnDate (any other
 * type) with a date pattern.
 */
package jp.co.telranex.transfer.layout;

import jp.co.telranex.transfer.IData;
import jp.co.telranex.util.common.CmnDate;

public class DateConverter implements IConverter {
	public static final int TYPE_NOW = 0;
	public static final int TYPE_UPD = 1;
	int type;
	String pattern;

	public DateConverter(int type, String pattern) {
		this.type = type;
		this.pattern = pattern;
	}

	public String convert(IData data) {
		// A null pattern is replaced and stored, so later calls reuse "yyyy-MM-dd HH:mm:ss".
		if (pattern == null) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		switch (type) {
		case TYPE_UPD:
			return data.getUpdateTime().format(pattern);
		default:
			return new CmnDate().format(pattern);
		}
	}
}
