/*
 * Checked exception carrying a message; CmnRuntime.execChild throws it when a child process exits
 * nonzero.
 */
package jp.co.telranex.util.common;

public class IllegalStatusException extends Exception {

	private static final long serialVersionUID = 1L;
	public IllegalStatusException() {
		super();
	}
	public IllegalStatusException(String msg) {
		super(msg);
	}
}
