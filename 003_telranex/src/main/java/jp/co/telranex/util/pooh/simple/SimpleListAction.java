/*
 * Connects an IList's component to popup, key and mouse handling, each chosen at construction, and
 * forwards events to the IList callbacks. Left single and double clicks become click calls, Enter
 * becomes doPressedCR, and Up or Down becomes doPressedUpdown. The popup opens on mouse release
 * over a row and selects that row, and chosen items come back through doPopupMenuSelected. Only
 * the mouse listener opens the popup, so with _popup true and _mouse false the menu is built but
 * never shown.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.co.telranex.util.pooh.list.IList;

/** リストの動作を実現します。{@link IList}インターフェースと{@link SimplePopupMenu}クラスと一緒に使用します。{@link IList}で定義しているポップアップや、カーソルキーなどの処理を伝達します。項目のない位置では、クリックは通知されず、ポップ アップ メニューも表示されません。*/
public class SimpleListAction implements PopupMenuListener, ActionListener
{

	/** ポップ アップ 許可の真偽です。*/
	public boolean popup;

	/** マウス操作 許可の真偽です。*/
	public boolean mouse;

	/** キー操作 許可の真偽です。カーソル キー、CRキーの操作が有効になります。*/
	public boolean key;

	/** このアクションが対象とするリストのインスタンスです。*/
	private IList list = null;

	/** リストに付加するポップ アップ メニューのインスタンスです。*/
	private SimplePopupMenu popupMenu = null;

	/** リストに付加するマウス リスナーのインスタンスです。*/
	@SuppressWarnings("unused") private ListMouseListener listMouseListener = null;

	/** リストに付加するキー リスナーのインスタンスです。*/
	@SuppressWarnings("unused") private ListKeyListener listKeyListener     = null;

	/** コンストラクタです。許可された操作のリスナーをリストに登録します。*/
	public SimpleListAction( IList _list, boolean _popup, boolean _key, boolean _mouse )
	{
		if (_popup)
		{
			// The menu items come from the list's getPopupMenuItem. This object serves as both the
			// menu-item action listener and the popup-menu listener.
			popupMenu = new SimplePopupMenu(this, _list.getPopupMenuItem());
			popupMenu.addPopupMenuListener(this);
		}
		
		if (_key)
		{
			listKeyListener = new ListKeyListener(this);
			_list.getListComponent().addKeyListener(listKeyListener);
		}
		
		if (_mouse)
		{
			listMouseListener = new ListMouseListener(this);
			_list.getListComponent().addMouseListener(listMouseListener);
		}

		this.list  = _list;
		this.popup = _popup;
		this.key   = _key;
		this.mouse = _mouse;
	}

	/** ポップ アップ メニュー選択時に呼び出されます。*/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		javax.swing.JMenuItem source = (JMenuItem) e.getSource();
		list.doPopupMenuSelected(source);
	}

	/** マウス位置に項目があれば、ポップ アップ メニューを表示してその項目を選択します。*/
	private boolean maybeShowPopup(MouseEvent e)
	{
		boolean result = false;
		// The menu is shown, and the row selected in the list, only when the menu reports a row
		// other than -1, as locationToIndex gives for an empty list.
		int row = list.getListComponent().locationToIndex(e.getPoint());
		popupMenu.setSelectedRow(row);

		if (popupMenu.getSelectedRow() != -1)
		{
			popupMenu.showpopup(e);
			popupMenu.requestFocus();
			list.getListComponent().setSelectedIndex(
					popupMenu.getSelectedRow());
			result = true;
		}
		return result;
	}

	/** 左ボタンのクリック、ダブルクリックをリストに通知します。*/
	public void listClicked(MouseEvent e)
	{

		final int clickCount = e.getClickCount();
		// Only left-button events count. Clicks with no row under the pointer, and click counts of
		// 3 or more, are ignored.
		final int modifiers = e.getModifiers();

		int row = list.getListComponent().locationToIndex(e.getPoint());

		if (row < 0)
			return;

		if ((modifiers & InputEvent.BUTTON1_MASK) != 0)
		{
			switch (clickCount)
			{
			case 1:
				list.doSingleClicked();
				break;

			case 2:
				list.doDoubleClicked();
				break;
			}
			return;
		}
	}

	/** CRキーを監視します。*/
	public void listPressed(KeyEvent e)
	{
		final char ch = e.getKeyChar();
		switch (ch)
		{
		// The key char is compared with VK_ENTER, whose value 10 equals the '\n' char that Enter
		// delivers. Consuming the event stops the list's own key bindings from also handling it.
		case KeyEvent.VK_ENTER:
			list.doPressedCR();
			e.consume();
			return;

		default:
			return;
		}
	}

	/** カーソルキーを監視します。*/
	public void listReleased(KeyEvent e)
	{
		final int code = e.getKeyCode();
		switch (code)
		{
		// Arrow keys are handled on release, after the press has been processed, so
		// doPressedUpdown receives the released key code.
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			list.doPressedUpdown(code);
			return;

		default:
			return;
		}
	}

	/** ポップ アップ メニューが表示される前に呼び出されます。*/
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		list.doPopupMenuVisible();
	}

	/** ポップ アップ メニューが非表示になる前に呼び出されます。*/
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		// Focus goes back to the list whenever the menu closes, so Enter and the arrow keys keep
		// reaching it.
		list.getListComponent().requestFocus();
	}

	/** ポップアップメニューがキャンセルされるとき、呼び出されます。*/
	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
		list.getListComponent().requestFocus();
	}

	private class ListMouseListener extends MouseAdapter
	{
		private SimpleListAction action = null;

		public ListMouseListener(SimpleListAction _action)
		{
			action = _action;
		}

		public void mouseClicked(MouseEvent e)
		{
			action.listClicked(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			// popupMenu exists only when the constructor received _popup true, so this check keeps
			// a null menu from being used.
			if (popup)
			{
				action.maybeShowPopup(e);
			}
		}
	}

	private class ListKeyListener extends KeyAdapter
	{
		private SimpleListAction action = null;

		public ListKeyListener(SimpleListAction _action)
		{
			action = _action;
		}

		public void keyPressed(KeyEvent e)
		{
			action.listPressed(e);
		}

		public void keyReleased(KeyEvent e)
		{
			action.listReleased(e);
		}
	}
}
