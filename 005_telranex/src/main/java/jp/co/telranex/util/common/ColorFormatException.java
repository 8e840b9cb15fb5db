/*
 * Subclass of IllegalArgumentException, so it is unchecked and need not be declared.
 */
package jp.co.telranex.util.common;

public class ColorFormatException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;
	public ColorFormatException() {
		super();
	}
	public ColorFormatException(String msg) {
		super(msg);
	}
}
