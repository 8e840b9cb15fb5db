/*
 * Connects a Sheet's table component to popup, key and mouse handling, each turned on by its own
 * constructor flag. Mouse releases over a row show the popup and select that row, and left clicks
 * go to the sheet's single or double click hooks. Enter presses and up or down releases go to the
 * matching sheet methods. Menu choices and popup visibility events are passed to the sheet, and
 * focus returns to the table when the popup closes. The popup shows only when both the popup and
 * mouse flags are set, because the release listener is attached only with the mouse flag.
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

import jp.co.telranex.util.pooh.sheet.Sheet;

/**
 * 表クラスに対するマウス、キーを処理します。<br>
 * <br>
 */
public class SimpleSheetAction implements PopupMenuListener,ActionListener {
	private Sheet sheet = null;
	private SimplePopupMenu popupMenu = null;
	private TableMouseListener tableMouseListener = null;
	private TableKeyListener tableKeyListener = null;
	/**
	 * popup is read on every mouse release, so popupMenu is used only when it was built.
	 */
	private boolean popup, mouse, key;

	/**
	 * 登録された表のマウスイベント及びキーイベントを捕らえる
	 * クラスを初期化します。<br>
	 * 本メソッドは表の初期化時にユーザでコールされます。<br>
	 *
	 * @param _sheet 表のインスタンス
	 * @param _popup PopupMenuの処理を表クラスに追加する。
	 * @param _key   キー処理を表クラスに追加する場合
	 * @param _mouse マウスの処理を表クラスに追加する
	 */
	public SimpleSheetAction(Sheet _sheet, boolean _popup, boolean _key,
							boolean _mouse) {
		if (_popup == true) {
			popupMenu = new SimplePopupMenu(this, _sheet.getPopupMenuItem());
			popupMenu.addPopupMenuListener(this);
		}
		if (_key == true) {
			tableKeyListener = new TableKeyListener(this);
			_sheet.getTableComponent().addKeyListener(tableKeyListener);
		}
		if (_mouse == true) {
			tableMouseListener = new TableMouseListener(this);
			_sheet.getTableComponent().addMouseListener(tableMouseListener);
		}
		sheet = _sheet;
		popup = _popup;
		key = _key;
		mouse = _mouse;
	}

	/**
	 * ActionListenerのインターフェースを定義します。<br>
	 * ユーザは本インターフェースを使用しません。<br>
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		JMenuItem source = (JMenuItem) e.getSource();
		sheet.doPopupMenuSelected(source);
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
		// rowAtPoint gives -1 outside any row, for example below the last row.
		int row = sheet.getTableComponent().rowAtPoint(e.getPoint());
		popupMenu.setSelectedRow(row);
		// Both a popup trigger and a real row are needed before the menu opens.
		if (e.isPopupTrigger() && popupMenu.getSelectedRow() != -1) {
			popupMenu.showpopup(e);
			popupMenu.requestFocus();
			// Column -1 with toggle and extend false replaces the selection with the clicked row.
			// This runs only on a popup trigger over a row, so other releases keep the selection.
			sheet.getTableComponent().changeSelection(popupMenu.getSelectedRow(),
					-1, false, false);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 表のSingleClick又はDoubleClick時にコールされるメソッドです。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e MouseEvent
	 */
	public void sheetClicked(MouseEvent e) {
		int c_cnt = e.getClickCount();
		int modif = e.getModifiers();
		// Only the left button counts; click counts of 3 or more do nothing, and a double click
		// fires count 1 first, then count 2.
		if ((modif & InputEvent.BUTTON1_MASK) != 0) {
			switch (c_cnt) {
			case 1:
				sheet.doSingleClicked();
				break;
			case 2:
				sheet.doDoubleClicked();
				break;
			}
		}
	}

	/**
	 * 表のKeyPressed時にコールされるメソッドです。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e KeyEvent
	 */
	public void sheetPressed(KeyEvent e) {
		// Consuming the Enter press stops the table's own Enter key binding from also running.
		char ch = e.getKeyChar();
		switch (ch) {
		case '\n':
			sheet.doPressedCR();
			e.consume();
			return;
		default:
			return;
		}
	}

	/**
	 * 表のKeyReleased時にコールされるメソッドです。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e KeyEvent
	 */
	public void sheetReleased(KeyEvent e) {
		// Handled on release, after the table has processed the press.
		int code = e.getKeyCode();
		switch (code) {
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			sheet.doPressedUpdown(code);
			return;
		default:
			return;
		}
	}

	/**
	 * PopupMenuListenerのメソッドを実装します。<br>
	 * 実際はここから各クラスの同メソッドを呼び出します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e PopupMenuEvent
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		sheet.doPopupMenuVisible();
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		sheet.getTableComponent().requestFocus();
	}

	/**
	 * Cancelling also hands focus back to the table.
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {
		sheet.getTableComponent().requestFocus();
	}

	private class TableMouseListener extends MouseAdapter {
		private SimpleSheetAction action = null;

		public TableMouseListener(SimpleSheetAction _action) {
			action = _action;
		}

		public void mouseClicked(MouseEvent e) {
			action.sheetClicked(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (popup == true) {
				action.maybeShowPopup(e);
			}
		}
	}

	private class TableKeyListener extends KeyAdapter {
		private SimpleSheetAction action = null;

		public TableKeyListener(SimpleSheetAction _action) {
			action = _action;
		}

		public void keyPressed(KeyEvent e) {
			action.sheetPressed(e);
		}
		public void keyReleased(KeyEvent e) {
			action.sheetReleased(e);
		}
	}
}
