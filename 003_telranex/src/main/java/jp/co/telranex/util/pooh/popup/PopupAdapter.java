package jp.co.telranex.util.pooh.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * IPopup実装用の抽象アダプタ.
 * 
 */
public abstract class PopupAdapter implements IPopup {

	/**
	 * ポップアップメニュー表示が可能かどうかを表すスイッチを返す。
	 * 
	 * @return true(表示可能)、false(表示しない)
	 */
	public boolean isShowOK(MouseEvent e) {
		// By default the popup is allowed for every mouse event; override to filter, for example
		// by click position.
		return true;
	}

	/**
	 * ポップアップに対する成分アイテムを返す。<br>
	 * 
	 * @return PopupMenu
	 */
	public Object[][] getPopupMenuItem() {
		// Null means no menu items are supplied by default.
		return null;
	}

	/**
	 * このオブジェクトが管理すべきコンポーネントを取得.<br>
	 * <code>null</code>のときは<code>ContextPopup#getParentComponentsで取得したコンポーネント</code>
	 * 
	 * @return 表示対象とするコンポーネント
	 */
	public Component getComponent() {
		// Null tells the caller to fall back to the component from
		// ContextPopup#getParentComponents.
		return null;
	}

	/**
	 * メニューが表示されるたびに呼び出される.
	 */
	public void doPopupMenuVisible() {
	}

	/**
	 * メニュー選択時に呼び出される.
	 * 
	 * @param menuObj アイテムオブジェクト
	 */
	public void doPopupMenuSelected(Object menuObj) {
	}
}
