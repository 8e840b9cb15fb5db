/*
 * Two check boxes and three text rows edit the style fields of one DialogResource. initialPage
 * loads the modal and resizable flags, button kind, count and pane. doPropertyChange writes all
 * five back, passing the flags and the count as strings, and returns true.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the style of a dialog resource: modal, resizable, the kind and number of its buttons
 * and the button pane class of a custom kind.
 */
public class DialogPage2 extends SimplePropertyPage {

	DialogResource res;
	JCheckBox modal = new JCheckBox("Modal");
	JCheckBox resize = new JCheckBox("Resizable");
	/**
	 * The combo box offers "normal" and "custom" as the button kinds.
	 */
	ValuePanel btn = new ValuePanel(ValuePanel.ReturnType.STRING, "Buttons", new JComboBox(new String[] {"normal", "custom"}));
	ValuePanel btns = new ValuePanel(ValuePanel.ReturnType.STRING, "Count");
	ValuePanel btnp = new ValuePanel(ValuePanel.ReturnType.STRING, "Pane");

	public DialogPage2(DialogResource _res) {
		res = _res;
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(modal);
		b.add(resize);
		b.add(btn);
		b.add(btns);
		b.add(btnp);
		add(b, BorderLayout.NORTH);
		modal.setSelected(res.getDialog_style());
		resize.setSelected(res.getDialog_resize());
		btn.setValue(res.getDialog_btn());
		// The count is shown as text, and saving hands the edited text to setDialog_btns as it
		// stands.
		btns.setValue(String.valueOf(res.getDialog_btns()));
		btnp.setValue(res.getDialog_btnp());
	}

	public String getTabName() {
		return "Style";
	}

	public boolean doPropertyChange() {
		// Round trip: a modal dialog checks the box, and saving writes String.valueOf(true), which
		// is "true".
		res.setDialog_style(String.valueOf(modal.isSelected()));
		res.setDialog_resize(String.valueOf(resize.isSelected()));
		res.setDialog_btn((String)btn.getValue());
		res.setDialog_btns((String)btns.getValue());
		res.setDialog_btnp((String)btnp.getValue());
		return true;
	}
}
