/*
 * Edits a root menu's caption, mnemonic and enabled flag. initialPage lays out the three controls
 * and loads them from the resource, and doPropertyChange writes them back.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the caption, mnemonic and state of a root menu. A root menu needs a mnemonic, so the
 * page refuses an empty one.
 */
public class RootMenuPage extends SimplePropertyPage {

	RootMenuResource res;
	ValuePanel name = new ValuePanel(ValuePanel.ReturnType.STRING, "Caption");
	ValuePanel mnemonic = new ValuePanel(ValuePanel.ReturnType.STRING, "Mnemonic");
	JCheckBox enabled = new JCheckBox("Enabled");

	public RootMenuPage(RootMenuResource _res) {
		res = _res;
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(name);
		b.add(mnemonic);
		b.add(enabled);
		add(b, BorderLayout.NORTH);
		name.setValue(res.getName());
		mnemonic.setValue(res.getSzmnemonic());
		// A resource whose name is still null starts with the box checked; otherwise the box shows
		// the stored flag.
		enabled.setSelected(res.getName() == null || res.getEnabled());
	}

	public String getTabName() {
		return "Menu";
	}

	public boolean doPropertyChange() {
		String m = (String)mnemonic.getValue();
		// Returning false before any setter leaves the resource untouched, so an empty mnemonic
		// rejects the caption and flag too.
		if (m.length() == 0) {
			return false;
		}
		res.setName((String)name.getValue());
		res.setMnemonic(m);
		// The flag is stored as the text "true" or "false".
		res.setEnabled(String.valueOf(enabled.isSelected()));
		return true;
	}
}
