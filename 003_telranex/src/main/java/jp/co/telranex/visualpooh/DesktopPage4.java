/*
 * Two text rows edit the start object name and the start object of the DesktopResource held by the
 * document under the toplevel attribute VisualPoohDoc. initialPage lays out the rows and fills
 * them; doPropertyChange writes both back, marks the document modified and returns true.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.pooh.top.DesktopResource;
import jp.co.telranex.util.window.ValuePanel;

/**
 * Page for the window of the desktop: its title and its class (desktop-attri name and object).
 */
public class DesktopPage4 extends SimplePropertyPage {

	String key;
	ValuePanel title = new ValuePanel(ValuePanel.ReturnType.STRING, "Title");
	ValuePanel object = new ValuePanel(ValuePanel.ReturnType.STRING, "Window");

	public DesktopPage4(String _key) {
		key = _key;
	}

	DesktopResource desktop() {
		// Looked up afresh on each call, so the inherited toplevel must be set and must hold a
		// VisualPoohDoc before initialPage runs.
		return ((VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc")).getDesktopResource();
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(title);
		b.add(object);
		add(b, BorderLayout.NORTH);
		title.setValue(desktop().getStart_object_name());
		object.setValue(desktop().getStart_object());
	}

	public String getTabName() {
		return "Window";
	}

	public boolean doPropertyChange() {
		desktop().setStart_object_name((String)title.getValue());
		desktop().setStart_object((String)object.getValue());
		((VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc")).setModified(true);
		return true;
	}
}
