/*
 * Four text rows mirror the Products record of the document held under the toplevel attribute
 * VisualPoohDoc. initialPage lays out the rows and fills them from the record, and
 * doPropertyChange writes all four back, marks the document modified and returns true.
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
 * Page for the products of the desktop (product, version, url, copyright), shown by the About box.
 */
public class DesktopPage1 extends SimplePropertyPage {

	String key;
	ValuePanel product = new ValuePanel(ValuePanel.ReturnType.STRING, "Product");
	ValuePanel version = new ValuePanel(ValuePanel.ReturnType.STRING, "Version");
	ValuePanel url = new ValuePanel(ValuePanel.ReturnType.STRING, "URL");
	ValuePanel copyright = new ValuePanel(ValuePanel.ReturnType.STRING, "Copyright");

	public DesktopPage1(String _key) {
		key = _key;
	}

	DesktopResource.Products products() {
		// Looked up afresh on each call, so the inherited toplevel must be set and must hold a
		// VisualPoohDoc before initialPage runs.
		VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
		return doc.getDesktopResource().getProducts();
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(product);
		b.add(version);
		b.add(url);
		b.add(copyright);
		add(b, BorderLayout.NORTH);
		DesktopResource.Products p = products();
		product.setValue(p.getProduct());
		version.setValue(p.getVersion());
		url.setValue(p.getUrl());
		copyright.setValue(p.getCopyright());
	}

	public String getTabName() {
		return "Products";
	}

	public boolean doPropertyChange() {
		DesktopResource.Products p = products();
		// The STRING panels are expected to yield String, so the casts pass the edited text
		// straight into the record.
		p.setProduct((String)product.getValue());
		p.setVersion((String)version.getValue());
		p.setUrl((String)url.getValue());
		p.setCopyright((String)copyright.getValue());
		((VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc")).setModified(true);
		return true;
	}
}
