/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package jp.co.telranex.util.common;

public class NoSuchCodeException extends Exception {
	private static final long serialVersionUID = 1L;
	public NoSuchCodeException() {
		super();
	}
	public NoSuchCodeException(String msg) {
		super(msg);
	}
}
