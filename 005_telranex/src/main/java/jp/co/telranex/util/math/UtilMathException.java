/*
 * Checked exception that wraps another exception, with an optional message and a numeric code
 * naming which routine failed; messages and stack traces come from the wrapped exception.
 */
package jp.co.telranex.util.math;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Utilクラス群の例外
 * 
 */
public class UtilMathException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Every constructor calls getMessage on it, so it must not be null.
	 */
	protected final Exception thrown;
	
	protected String error_message="";
	/**
	 * Stays 0 unless the three-argument constructor sets one of the codes below.
	 */
	protected int error_code;

	// IGAMMAで例外の時
	public static final int IGAMMA_EXCEPTION = 1000;
	
	// BSモデルで例外の時
	public static final int BSMODEL_EXCEPTION = 1001;

	//二分法で例外の時
	public static final int BISECTION_EXCEPTION = 1002;
	
	//ゴールシークで例外の時
	public static final int GOALSEEK_EXCEPTION = 1003;
	
	//級数法で例外の時
	public static final int SERIAL_EXCEPTION = 1004;
	
	public UtilMathException(Exception _thrown){
		super("util.math.UtilMathException:" + _thrown.getMessage());
		this.thrown = _thrown;
	}
	
	public UtilMathException(String _error_message,Exception _thrown){
		super("util.math.UtilMathexception:" + _thrown.getMessage());
		this.thrown = _thrown;
		this.error_message = _error_message;
	}
	public UtilMathException(int _error_code,String _error_message,Exception _thrown){
		super("util.math.UtilMathexception:" + _thrown.getMessage());
		this.thrown = _thrown;
		this.error_message = _error_message;
		this.error_code = _error_code;
	}
	
	@Override
	public String getLocalizedMessage() {
		// Built from the wrapped exception's message, not from error_message.
		return "util.math.UtilMathexception:" + this.thrown.getLocalizedMessage();
	}
	
	@Override
	public void printStackTrace() {
		// Prints the wrapped exception's trace, so the place where this one was thrown is not
		// shown.
		this.thrown.printStackTrace();	
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		this.thrown.printStackTrace(ps);
	}

	@Override
	public void printStackTrace(PrintWriter pw) {
		this.thrown.printStackTrace(pw);
	}
	
	
	public Exception getThrown(){
		return this.thrown;
	}
	public String getError_message(){
		return error_message;
	}
	public int getError_code(){
		return error_code;
	}
	
}
