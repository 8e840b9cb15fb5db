/*
 * Eight text rows edit one DialogResource directly. initialPage fills them, showing "dialog" for a
 * null type and filling the bounds through bound. doPropertyChange writes every row back as text,
 * replaces a null dialog_c with an empty string and returns true.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the id, caption, type, bounds and panel class of a dialog resource. Empty bounds take
 * the defaults (100, 100, 400, 200).
 */
public class DialogPage1 extends SimplePropertyPage {

	DialogResource res;
	ValuePanel id = new ValuePanel(ValuePanel.ReturnType.STRING, "DialogID");
	ValuePanel name = new ValuePanel(ValuePanel.ReturnType.STRING, "Caption");
	ValuePanel type = new ValuePanel(ValuePanel.ReturnType.STRING, "Type");
	ValuePanel x = new ValuePanel(ValuePanel.ReturnType.STRING, "X");
	ValuePanel y = new ValuePanel(ValuePanel.ReturnType.STRING, "Y");
	ValuePanel w = new ValuePanel(ValuePanel.ReturnType.STRING, "Width");
	ValuePanel h = new ValuePanel(ValuePanel.ReturnType.STRING, "Height");
	ValuePanel panel = new ValuePanel(ValuePanel.ReturnType.STRING, "Panel");

	public DialogPage1(DialogResource _res) {
		res = _res;
	}

	/** The text of a bound of the resource, empty while it is unset. */
	static String bound(DialogResource res, int n) {
		try {
			// n selects the getter: 0 is x, 1 is y, 2 is width and any other value is height, so
			// bound(res, 2) shows getDialog_w() as text.
			return String.valueOf(n == 0 ? res.getDialog_x() : n == 1 ? res.getDialog_y() : n == 2 ? res.getDialog_w() : res.getDialog_h());
		} catch (Exception e) {
			// Any exception from the getter yields an empty field instead of stopping initialPage.
			return "";
		}
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		ValuePanel[] rows = {id, name, type, x, y, w, h, panel};
		for (ValuePanel row : rows) {
			b.add(row);
		}
		add(b, BorderLayout.NORTH);
		id.setValue(res.getDialog_id());
		name.setValue(res.getDialog_name());
		// A null type is shown as "dialog", so saving writes "dialog" even when the row was not
		// touched.
		type.setValue(res.getDialog_type() == null ? "dialog" : res.getDialog_type());
		x.setValue(bound(res, 0));
		y.setValue(bound(res, 1));
		w.setValue(bound(res, 2));
		h.setValue(bound(res, 3));
		panel.setValue(res.getDialog_p());
	}

	public String getTabName() {
		return "Dialog";
	}

	public boolean doPropertyChange() {
		res.setDialog_id((String)id.getValue());
		res.setDialog_name((String)name.getValue());
		res.setDialog_type((String)type.getValue());
		// The bounds go back as typed text, empty text included, because the resource's setters
		// take strings.
		res.setDialog_x((String)x.getValue());
		res.setDialog_y((String)y.getValue());
		res.setDialog_w((String)w.getValue());
		res.setDialog_h((String)h.getValue());
		res.setDialog_p((String)panel.getValue());
		// After a save dialog_c is non-null, and an existing value is kept.
		if (res.getDialog_c() == null) {
			res.setDialog_c("");
		}
		return true;
	}
}
