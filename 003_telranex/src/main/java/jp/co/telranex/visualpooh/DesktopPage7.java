/*
 * Edits the column count of the status bar entry among the desktop's parts. initialPage shows that
 * entry's bar count, or an empty field when there is none. For an empty field doPropertyChange
 * does nothing; otherwise it creates and adds a statusBar entry if one is missing, sets its count
 * from the text and marks the document modified.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.pooh.top.DesktopPartsInfo;
import jp.co.telranex.util.pooh.top.DesktopResource;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the status bar of the desktop: the number of its columns. A count given to a desktop
 * without a status bar adds one.
 */
public class DesktopPage7 extends SimplePropertyPage {

	String key;
	ValuePanel count = new ValuePanel(ValuePanel.ReturnType.STRING, "Columns");

	public DesktopPage7(String _key) {
		key = _key;
	}

	DesktopResource desktop() {
		return ((VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc")).getDesktopResource();
	}

	DesktopPartsInfo statusBar() {
		// Returns the first entry whose type is STATUS_BAR; later entries are ignored, and null
		// means the desktop has none.
		for (Iterator i = desktop().getDesktopPartsLists().iterator(); i.hasNext();) {
			DesktopPartsInfo info = (DesktopPartsInfo)i.next();
			if (info.getInt_type() == DesktopPartsInfo.STATUS_BAR) {
				return info;
			}
		}
		return null;
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(count);
		add(b, BorderLayout.NORTH);
		DesktopPartsInfo info = statusBar();
		count.setValue(info == null ? "" : String.valueOf(info.getBarcount()));
	}

	public String getTabName() {
		return "Status bar";
	}

	public boolean doPropertyChange() {
		String value = (String)count.getValue();
		// Clearing the field leaves the document unchanged, so this page cannot remove a status
		// bar.
		if (value.length() > 0) {
			DesktopPartsInfo info = statusBar();
			if (info == null) {
				info = new DesktopPartsInfo();
				info.setType("statusBar");
				desktop().addDesktop(info);
			}
			info.setBarcount(value);
			((VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc")).setModified(true);
		}
		return true;
	}
}
