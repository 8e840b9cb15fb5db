/*
 * Checked exception holding a cause in its own field, which getCause does not see. The
 * printStackTrace overloads append the cause's trace.
 */
package jp.co.telranex.util.common;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NestedException extends Exception {

	private static final long serialVersionUID = 1L;

  private Throwable  original = null ;

  public NestedException() {
  }

  public NestedException(String message) {
    super(message) ;
  }

  public NestedException(String message, Throwable ex) {
    // Prefixes the cause: message "load failed" with IOException "x" becomes "Exception [class
    // java.io.IOException] occured.\nMessage:[x]\nload failed".
    super("Exception ["+ex.getClass()+"] occured.\nMessage:["+ex.getMessage()+"]\n"+message);
    this.original = ex ;
  }

  public Throwable getOriginal() {
	  return original ;
  }

  public void printStackTrace() {
    super.printStackTrace();

  	if (original != null) {
  		System.err.println("Caused by:" + original);
  		original.printStackTrace();
  	}
  }

	public void printStackTrace(PrintStream o)
  {
    // This overload prints the cause before its own trace, unlike the other two.
    if (original != null) {
    	o.println("Caused by:" + original);
    	original.printStackTrace(o);
    }
    super.printStackTrace(o);
  }

  public void printStackTrace(PrintWriter w) {
    super.printStackTrace(w);

    if (original != null) {
    	w.println("Caused by:" + original);
    	original.printStackTrace(w);
    }
  }
}
