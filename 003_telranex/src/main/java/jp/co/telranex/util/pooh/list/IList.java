/*
 * Callbacks a Swing list view implements for Enter, up/down keys, single and double clicks and its
 * popup menu, plus access to its JList and popup items.
 */
package jp.co.telranex.util.pooh.list;

import javax.swing.JList;
import javax.swing.JMenuItem;

public interface IList {
	public abstract void doPressedCR();

	public abstract void doPressedUpdown(int updown);

	public abstract void doSingleClicked();

	public abstract void doDoubleClicked();

	public abstract void doPopupMenuVisible();

	public abstract void doPopupMenuSelected(JMenuItem item);

	public abstract JList getListComponent();

	public abstract Object[][] getPopupMenuItem();

}
