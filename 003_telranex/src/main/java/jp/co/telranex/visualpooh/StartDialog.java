/*
 * Shows a scrollable list in a Swing panel with the first entry preselected. When the user presses
 * Enter, double-clicks, or uses a dialog button, the selected index is stored as the dialog
 * resource's user attribute, and then the base class handles the action. createPane must run
 * before any handler, because each handler reads listView.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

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

public class StartDialog extends SimplePanel implements IList {
	private SimpleList listView = null;
	private SimpleListAction listAction = null;
	/**
	 * Two empty-string entries make up the list's rows.
	 */
	private Object[] lists = new Object[]{"",""};

	public boolean createPane() {
		try {
			setButton_id(0, 1000);
			setButton_id(1, 1001);
			setBorder(new EmptyBorder(new Insets(10,10,10,10)));
			setLayout(new BorderLayout());
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			listView = new SimpleList(lists);
			listView.setSelectedIndex(0);
			listAction = new SimpleListAction(this, false, true, true);
			JScrollPane scroller = new JScrollPane();
			scroller.getViewport().setView(listView);
			p.add(scroller, BorderLayout.CENTER);
			add(p, BorderLayout.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	private Integer getSelection() {
		// Gives -1 when no row is selected.
		return new Integer(listView.getSelectedIndex());
	}
	public void closed() {
	}
	public void doSystemBtnClose(WindowEvent e) {
	}
	public void doAction(int idx) {
		try {
			// Storing the selection first means the base action already finds it in the resource.
			welcome();
			super.doAction(idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Stores the selected list index in the dialog resource
	private void welcome() {
		DialogResource resource = (DialogResource)getResource();
		resource.setUserAttribute(getSelection());
	}
	public void doPressedCR() {
		welcome();
		// Enter acts like button index 0.
		super.doAction(0);
	}
	public void doPressedUpdown(int code) {
	}
	public void doSingleClicked() {
	}
	public void doDoubleClicked() {
		welcome();
		// A double-click also confirms as button index 0.
		super.doAction(0);
	}
	public void doPopupMenuVisible() {
	}
	public void doPopupMenuSelected(JMenuItem source) {
	}
	public JList getListComponent() {
		return listView;
	}
	public Object[][] getPopupMenuItem() {
		return null;
	}
}
