/*
 * Reports which of three window kinds an implementation is; Top acts only on TYPE_MDI.
 */
package jp.co.telranex.util.pooh.top;

/**
 * TOPクラスのインターフェース。
 *
 */
public interface TopWindow {

    public static final int TYPE_MDI = 0;
    public static final int TYPE_SDI = 1;
	public static final int TYPE_DIALOG = 2;

    public int getWindowType();
  
}
