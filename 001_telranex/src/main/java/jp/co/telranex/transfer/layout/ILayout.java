/*
 * Contract for setting a format string and rendering IData with it.
 */
package jp.co.telranex.transfer.layout;

import jp.co.telranex.transfer.IData;

public interface ILayout {
	public void setFormat(String fmt);

	public String format(IData data);
}
