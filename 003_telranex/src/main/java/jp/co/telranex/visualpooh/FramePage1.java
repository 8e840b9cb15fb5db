/*
 * Edits a FrameResource on a property page. initialPage builds a vertical column of labelled
 * fields, a popup checkbox and a popup-menu combo, then loads the resource's values into them.
 * doPropertyChange writes every field back as text. When the popup flag ends up on and a popup
 * collection was given, doPropertyChange also looks up the chosen root menu and passes it to
 * setKeyMap. doPropertyChange reads back whatever the fields hold, so it expects initialPage to
 * have filled them and the combo first. Bounds are shown through bound, so negative or unreadable
 * values appear as empty text.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.PopupResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the id, caption, type, bounds, panel class and popup menu of a frame resource. Empty
 * bounds mean the default position and size.
 */
public class FramePage1 extends SimplePropertyPage {

	/**
	 * The constructor stores this reference, so doPropertyChange changes the caller's own
	 * resource.
	 */
	FrameResource res;
	/**
	 * May be null; the combo then offers only the empty entry, and doPropertyChange never sets a
	 * key map.
	 */
	PopupResource popups;
	ValuePanel id = new ValuePanel(ValuePanel.ReturnType.STRING, "FrameID");
	ValuePanel name = new ValuePanel(ValuePanel.ReturnType.STRING, "Caption");
	ValuePanel type = new ValuePanel(ValuePanel.ReturnType.STRING, "Type");
	ValuePanel x = new ValuePanel(ValuePanel.ReturnType.STRING, "X");
	ValuePanel y = new ValuePanel(ValuePanel.ReturnType.STRING, "Y");
	ValuePanel w = new ValuePanel(ValuePanel.ReturnType.STRING, "Width");
	ValuePanel h = new ValuePanel(ValuePanel.ReturnType.STRING, "Height");
	ValuePanel panel = new ValuePanel(ValuePanel.ReturnType.STRING, "Panel");
	JCheckBox popup = new JCheckBox("Popup menu");
	/**
	 * Backs the menu panel. initialPage fills it once, with an empty choice followed by the name
	 * of each popup root menu.
	 */
	JComboBox menus = new JComboBox();
	ValuePanel menu = new ValuePanel(ValuePanel.ReturnType.STRING, "Popup", menus);

	public FramePage1(FrameResource _res, PopupResource _popups) {
		res = _res;
		popups = _popups;
	}

	/** The text of a bound of the resource, empty for the default (-1) or an unset bound. */
	static String bound(FrameResource res, int n) {
		try {
			// n picks the bound: 0 is x, 1 is y, 2 is width, and any other value is height. For
			// example, n = 3 reads getFrame_h.
			int v = n == 0 ? res.getFrame_x() : n == 1 ? res.getFrame_y() : n == 2 ? res.getFrame_w() : res.getFrame_h();
			return v < 0 ? "" : String.valueOf(v);
		} catch (Exception e) {
			return "";
		}
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The empty first item lets "no popup menu" be chosen, and it matches the "" that the last
		// line of initialPage loads when the resource names no menu.
		menus.addItem("");
		// With popups null the iterator stays null and the body never runs. Each element is cast
		// to RootMenuResource, so the collection must hold only those.
		for (Iterator i = popups == null ? null : popups.iterator(); i != null && i.hasNext();) {
			menus.addItem(((RootMenuResource)i.next()).getName());
		}
		Box b = new Box(BoxLayout.Y_AXIS);
		ValuePanel[] rows = {id, name, type, x, y, w, h, panel};
		for (ValuePanel row : rows) {
			b.add(row);
		}
		b.add(popup);
		b.add(menu);
		add(b, BorderLayout.NORTH);
		id.setValue(res.getFrame_id());
		name.setValue(res.getFrame_name());
		// A resource with no type is shown as "frame", so saving without an edit writes "frame"
		// back.
		type.setValue(res.getFrame_type() == null ? "frame" : res.getFrame_type());
		x.setValue(bound(res, 0));
		y.setValue(bound(res, 1));
		w.setValue(bound(res, 2));
		h.setValue(bound(res, 3));
		panel.setValue(res.getFrame_p());
		popup.setSelected(res.getFrame_popup());
		menu.setValue(res.getFrame_popup_menu() == null ? "" : res.getFrame_popup_menu());
	}

	public String getTabName() {
		return "Frame";
	}

	public boolean doPropertyChange() {
		res.setFrame_id((String)id.getValue());
		res.setFrame_name((String)name.getValue());
		res.setFrame_type((String)type.getValue());
		// Bounds go back as the raw field text; an empty field is the default position or size
		// described for this page.
		res.setFrame_x((String)x.getValue());
		res.setFrame_y((String)y.getValue());
		res.setFrame_w((String)w.getValue());
		res.setFrame_h((String)h.getValue());
		res.setFrame_p((String)panel.getValue());
		// The flag is passed as the text "true" or "false"; getFrame_popup below reads it back as
		// a boolean.
		res.setFrame_popup(String.valueOf(popup.isSelected()));
		res.setFrame_popup_menu((String)menu.getValue());
		// This uses the menu name stored just above, so the key map follows the current combo
		// choice. With the flag off, the existing key map is left unchanged.
		if (res.getFrame_popup() && popups != null) {
			res.setKeyMap(popups.getRootMenuResource(res.getFrame_popup_menu()));
		}
		// The page does no validation and always accepts the change.
		return true;
	}
}
