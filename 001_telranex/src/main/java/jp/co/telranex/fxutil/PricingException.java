/*
 * Checked exception thrown by ForexCurve's rate lookups, with or without a message.
 */
package jp.co.telranex.fxutil;

public class PricingException 
extends Exception {
	private static final long serialVersionUID = 1L;

	public PricingException() {
		super();
	}

	public PricingException(String message) {
		super(message);
	}
}
