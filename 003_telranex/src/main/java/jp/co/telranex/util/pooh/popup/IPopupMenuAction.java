package jp.co.telranex.util.pooh.popup;

import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * ポップアップに対するアクションインターフェース
 */

public interface IPopupMenuAction {

	/**
	 * アクションを行う。<br>
	 */
	void doAction();
	
	/**
	 * 親Pooh画面をセットする。<br>
	 * 
	 * @param toplevel Poohライブラリ画面
	 */
	void setParent(Toplevel toplevel);
}
