/*
 * Turns an IData into one piece of formatted output text.
 */
package jp.co.telranex.transfer.layout;

import jp.co.telranex.transfer.IData;

public interface IConverter {
	public String convert(IData data);
}
