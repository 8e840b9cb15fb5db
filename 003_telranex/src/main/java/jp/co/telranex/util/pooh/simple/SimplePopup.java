package jp.co.telranex.util.pooh.simple;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.popup.IPopup;

/**
 * メニューにポップアップする項目が含まれる場合に
 * マウスのリリースイベントを捕らえるクラスです。<br>
 * ここに記述されたメソッド以外にはGUIに依存
 * したイベント処理を挿入する事は出来ません。<br>
 * 従って、ユーザー側ではこのクラスを意識する事無く
 * 作成する事が出来ます。<br>
 * <br>
 */

public class SimplePopup implements PopupMenuListener,ActionListener {
	/**
	 * Null after the RootMenuResource constructor until setActionListener is called. The menu
	 * callbacks and actions all go through it.
	 */
	private IPopup popup = null;
	private SimplePopupMenu popupMenu = null;
	private SimpleMouseListener simpleMouseListener = null;
	private Object actionSource = null;

	/**
	 * リソースから構築された、ユーザ側が意識する必要のない
	 * 拡張メニューを構築します。<br>
	 *
	 * @param resource MenuResourceクラス
	 */
	public SimplePopup(RootMenuResource resource) {
		popupMenu = new SimplePopupMenu(this, resource);
		popupMenu.addPopupMenuListener(this);
		simpleMouseListener = new SimpleMouseListener(this);
	}

	/**
	 * 生成されたメニューアイテムにリスナを付け加え、
	 * 引数mに従ったメニューを持つPopupMenuを作成します。<br>
	 * 以降は、ユーザ側がPopupMenuを意識する必要は無い。<br>
	 * IPopupクラスを初期化します。<br>
	 *
	 * @param _popup IPopupのポインタ
	 */
	public SimplePopup(IPopup _popup) {
		popupMenu = new SimplePopupMenu(this, _popup.getPopupMenuItem());
		popupMenu.addPopupMenuListener(this);

		simpleMouseListener = new SimpleMouseListener(this);
		Component c = _popup.getComponent();
		// A null component is allowed. No mouse listener is attached, and components can be added
		// later with addPopupListener.
		if ( c != null ) {
			c.addMouseListener(simpleMouseListener);
		}
		popup = _popup;
	}

	/**
	 * ActionListenerをセットします。
	 * @param _popup IPopupのポインタ
	 */
	public void setActionListener(IPopup _popup) {
		Component c = _popup.getComponent();
		if ( c != null ) {
			c.addMouseListener(simpleMouseListener);
		}
		popup = _popup;
	}

	/**
	 * ActionListenerをセットします。
	 * @param c Component
	 */
	public void addPopupListener(Component c) {
		c.addMouseListener(simpleMouseListener);
	}

	/**
	 * 生成されたメニューアイテムにリスナを付け加え、
	 * 引数mに従ったメニューを持つPopupMenuを作成します。<br>
	 * 以降は、ユーザ側がPopupMenuを意識する必要は無い。<br>
	 * IPopupクラスを初期化します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param _popup IPopupのポインタ
	 * @param m      SimpleMenuItemInfoの配列
	 */
	public SimplePopup(IPopup _popup, Object[][] m) {
		popupMenu = new SimplePopupMenu(this, m);
		popupMenu.addPopupMenuListener(this);

		simpleMouseListener = new SimpleMouseListener(this);
		// Unlike the other constructors, getComponent must not return null here.
		_popup.getComponent().addMouseListener(simpleMouseListener);
		popup = _popup;
	}

	/**
	 * 生成されたメニューアイテムにリスナを付け加え、
	 * 引数mに従ったメニューを持つPopupMenuを作成します。<br>
	 * 以降は、ユーザ側がPopupMenuを意識する必要は無い。<br>
	 * IPopupクラスを初期化します。<br>
	 *
	 * @param _popup IPopupのポインタ
	 */
	public SimplePopup(IPopup _popup, Component[] components) {
		popupMenu = new SimplePopupMenu(this, _popup.getPopupMenuItem());
		popupMenu.addPopupMenuListener(this);

		simpleMouseListener = new SimpleMouseListener(this);
		// Only the given components get the mouse listener. The IPopup's own component is not
		// registered, yet focus still returns to it when the menu closes.
		for ( int i=0; i<components.length; i++ ) {
			components[i].addMouseListener(simpleMouseListener);
		}
		popup = _popup;
	}

	/**
	 * 生成されたメニューアイテムにリスナを付け加え、
	 * 引数mに従ったメニューを持つPopupMenuを作成します。<br>
	 * 以降は、ユーザ側がPopupMenuを意識する必要は無い。<br>
	 * IPopupクラスを初期化します。<br>
	 *
	 * @param _popup IPopupのポインタ
	 * @param parser メニューリソース
	 */
	public SimplePopup(IPopup _popup, FrameResource parser) {
		popupMenu = new SimplePopupMenu(this, parser);
		popupMenu.addPopupMenuListener(this);

		simpleMouseListener = new SimpleMouseListener(this);
		Component c = _popup.getComponent();
		if ( c != null ) {
			c.addMouseListener(simpleMouseListener);
		}
		popup = _popup;
	}

	/**
	 * 生成されたメニューアイテムにリスナを付け加え、
	 * 引数mに従ったメニューを持つPopupMenuを作成します。<br>
	 * 以降は、ユーザ側がPopupMenuを意識する必要は無い。<br>
	 * IPopupクラスを初期化します。<br>
	 *
	 * @param _popup IPopupのポインタ
	 */
	public SimplePopup(IPopup _popup, Component[] components, FrameResource parser) {
		popupMenu = new SimplePopupMenu(this, parser);
		popupMenu.addPopupMenuListener(this);

		simpleMouseListener = new SimpleMouseListener(this);
		for ( int i=0; i<components.length; i++ ) {
			components[i].addMouseListener(simpleMouseListener);
		}
		popup = _popup;
	}

	/**
	 * ActionListenerのインターフェースを定義します。<br>
	 * ユーザは本インターフェースを使用しません。<br>
	 */
	public void actionPerformed(ActionEvent e) {
		// Reached only from items built from the Object[][] table, since those items listen to
		// this object directly. Resource-built items report through doAction instead.
		JMenuItem source = (JMenuItem)e.getSource();
		popup.doPopupMenuSelected(source);
	}

	/**
	 * メニューを選択した時に呼び出されるメソッドです。<br>
	 * ユーザは本メソッドを使用しません。<br>
	 *
	 * @param info メニュー情報
	 */
	public void doAction(SubMenuResource info) {
		popup.doPopupMenuSelected(info);
	}

	/**
	 * 選択された文書の属性に従ったメニューを表示します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e MouseEvent
	 */
	private boolean maybeShowPopup(MouseEvent e) {
		boolean bRet;

		bRet = false;
		// The row is reset to 0 on every release, whether or not the menu is then shown.
		popupMenu.setSelectedRow(0);
		if ( popup.isShowOK(e) ) {
			// showpopup draws nothing unless the event is the popup trigger, yet true is returned
			// whenever isShowOK accepts.
			popupMenu.showpopup(e);
			popupMenu.requestFocus();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * PopupMenuListenerのメソッドを実装します。<br>
	 * 実際はここから各クラスの同メソッドを呼び出します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e PopupMenuEvent
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		popup.doPopupMenuVisible();
	}
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Hands focus back to the owner's component. This needs popup to be non-null; a null
		// component is skipped.
		Component c = popup.getComponent();
		if ( c != null ) {
			c.requestFocus();
		}
	}
	public void popupMenuCanceled(PopupMenuEvent e) {
		Component c = popup.getComponent();
		if ( c != null ) {
			c.requestFocus();
		}
	}

	/**
	 * MouseListenerのインターフェースを定義します。<br>
	 * ユーザは本クラスを使用する事は出来ません。<br>
	 */
	private class SimpleMouseListener extends MouseAdapter {
		private SimplePopup action = null;

		public SimpleMouseListener(SimplePopup _action) {
			super();
			action = _action;
		}
		// The popup trigger comes with the press on some platforms (X11) and with the release on
		// others, so both are handed on.
		public void mousePressed(MouseEvent e) {
			action.maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			action.maybeShowPopup(e);
		}
	}

	public void setPopupActionSource( Object object ) {
		actionSource = object;
	}

	public Object getPopupActionSource() {
		return actionSource;
	}

	public int getComponentIndex( Component menuItem ) {
		return popupMenu.getComponentIndex(menuItem);
	}

	public void setEnabled( boolean b, int index ) {
		// The index counts every child of the menu, separators and submenus included.
		popupMenu.getComponent(index).setEnabled(b);
	}
}
