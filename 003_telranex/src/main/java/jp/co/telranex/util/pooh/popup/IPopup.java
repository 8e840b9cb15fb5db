package jp.co.telranex.util.pooh.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * ポップアップする対象パネルのインターフェース.<br>
 * テーブルヘッダなどの対応用.
 * 
 */
public interface IPopup {

	/**
	 * ポップアップメニュー表示可能を表すストラテジ.
	 * 
	 * @param me MouseEvent
	 * @return 表示可能はtrue
	 */
	public boolean isShowOK(MouseEvent me);

	/**
	 * 対象コンポーネントを取得.<br>
	 * <code>null</code>のときは<code>ContextPopup#getParentComponentsで取得したコンポーネント</code>
	 * 
	 * @return 表示対象とするコンポーネント
	 */
	public Component getComponent();

	/**
	 * PopupMenuを取得.<br>
	 * 
	 * @return PopupMenu
	 */
	public Object[][] getPopupMenuItem();

	/**
	 * メニューが表示されるたびに呼び出される.
	 */
	public void doPopupMenuVisible();

	/**
	 * メニュー選択時に呼び出される.
	 * 
	 * @param menuObj アイテムオブジェクト
	 */
	public void doPopupMenuSelected(Object menuObj);
}
