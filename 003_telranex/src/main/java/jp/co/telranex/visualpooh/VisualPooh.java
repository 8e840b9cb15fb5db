/*
 * Launches the application through Toplevel, giving it this package's name as the base for its
 * resources; any exception escapes main.
 */
package jp.co.telranex.visualpooh;

import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * VisualPooh の起動クラスです。VisualPooh 自身のリソース(jp.co.telranex.visualpooh.FRAME-INF)で起動します。
 */
public class VisualPooh {

	public static void main(String[] args) throws Exception {
		new Toplevel().run("jp.co.telranex.visualpooh");
	}
}
