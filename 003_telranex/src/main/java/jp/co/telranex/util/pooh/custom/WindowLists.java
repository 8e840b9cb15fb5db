/*
 * List panel for a dialog. It shows the Vector passed in as the DialogResource user attribute. On
 * the OK button, Enter or a double-click, it writes the selected index back into that same
 * attribute as an Integer and then runs the panel action. The caller therefore reads the attribute
 * after the dialog as the chosen index, not as the original list. The popup-menu and single-click
 * hooks do nothing.
 */
package jp.co.telranex.util.pooh.custom;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.list.IList;
import jp.co.telranex.util.pooh.simple.SimpleList;
import jp.co.telranex.util.pooh.simple.SimpleListAction;
import jp.co.telranex.util.pooh.simple.SimplePanel;

/**
 * ID:			WindowLists.java
 */
public class WindowLists extends SimplePanel implements IList {

	private SimpleList listView = null;
	private SimpleListAction listAction = null;

	//--------------------------------------
	// ポップアップメニューリスト
	// 定義：[{"タイトル",ニーモニック(Integer)},{...}....]
	//--------------------------------------
	private Object[][] menuItem = {{"\ufffd\ufffd\ufffd\ufffd(O)",new Integer(KeyEvent.VK_O)},};

	// -----------------------------------------------------------------
	// SimplePanel のオーバーライド
	// -----------------------------------------------------------------
	public boolean createPane() {
		// Gives the two panel buttons IDs 1000 and 1001 and relabels button 0 with an O mnemonic.
		this.setButton_id( 0, 1000);
		this.setButton_id( 1, 1001);
		this.setButtonFace( 0, "\ufffd\ufffd\ufffd\ufffd(O)", KeyEvent.VK_O);
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(new Insets(10,10,10,10)));

		JPanel pl = new JPanel();
		pl.setLayout(new BorderLayout());

	    DialogResource request = (DialogResource)getResource();
		Vector v = (Vector)request.getUserAttribute();

		listView = new SimpleList((Vector)request.getUserAttribute());
		// Preselects the first entry, so OK without a click returns index 0; for an empty list
		// JList reports -1.
		listView.setSelectedIndex(0);

		listAction = new SimpleListAction(this, false, true, true);

		JScrollPane scr = new JScrollPane();
		scr.getViewport().setView(listView);
		pl.add(scr, BorderLayout.CENTER);
		add(pl, BorderLayout.CENTER);
		return true;
	}
	public void closed(){}
	public void doSystemBtnClose(WindowEvent e) {
	}

	// アクションリスナの実装
	public void doAction(int idx)
	{
		// Any exception from storing the index or from the panel action is printed and not
		// rethrown.
		try {
		    DialogResource request = (DialogResource)getResource();
			request.setUserAttribute(new Integer(listView.getSelectedIndex()));
			super.doAction(idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------
	// IList の実装
	// -----------------------------------------------------------------

	public void doPressedCR() {
	    DialogResource request = (DialogResource)getResource();
		request.setUserAttribute(new Integer(listView.getSelectedIndex()));
		// Calls the inherited doAction with button 0 directly after storing the index itself,
		// which repeats the button 0 path of the override above without going through it.
		super.doAction(0);
	}
	public void doPressedUpdown(int code) {

	}
	public void doSingleClicked() {

	}
	public void doDoubleClicked() {
	    DialogResource request = (DialogResource)getResource();
		// Same index handoff as Enter: the selection is stored, then button 0's action runs.
		request.setUserAttribute(new Integer(listView.getSelectedIndex()));
		super.doAction(0);
	}

	//------------------------------------------------------------
	// ポップアップ時のイベント処理
	//------------------------------------------------------------
	public void doPopupMenuVisible(){

	}


	//------------------------------------------------------------------------
	// ポップアップメニュー選択イベント処理
	//------------------------------------------------------------------------
	public void doPopupMenuSelected(JMenuItem source){

	}


	//------------------------------------------------------------
	// リストの返し
	//------------------------------------------------------------
	public JList getListComponent()
	{
		return listView;
	}

	//------------------------------------------------------------
	// ポップアップメニュー情報の返し
	//------------------------------------------------------------
	public Object[][] getPopupMenuItem()
	{
		// Holds one entry, a title string with its mnemonic as an Integer, in the {title,
		// mnemonic} form described above.
		return menuItem;
	}

}
