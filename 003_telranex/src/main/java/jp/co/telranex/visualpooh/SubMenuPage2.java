/*
 * Builds a property page that picks an icon for a submenu item from a list of resource names and
 * shows a small preview of it. initialPage lays out the combo box column and the preview, then
 * calls Col2.update(true), which fills the combo and selects the resource's current icon.
 * doPropertyChange calls update(false) to store the choice. Entry 0 of the combo is a blank item
 * that stands for no icon.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.window.SizedIcon;

public class SubMenuPage2 extends SimplePropertyPage {

	Col1 col1 = new Col1();
	Col2 col2 = new Col2();
	Preview preview = new Preview();
	SubMenuResource res = null;
	/**
	 * Each element is cast to String when added to the combo; if it is null, only the blank entry
	 * is offered.
	 */
	Vector iconResource = null;

	public SubMenuPage2(SubMenuResource _res, Vector _iconResource) {
		res = _res;
		iconResource = _iconResource;
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.X_AXIS);
		b.add(col1);
		b.add(Box.createHorizontalStrut(10));
		b.add(col2);
		JPanel p = new JPanel(new BorderLayout());
		p.add(b, BorderLayout.WEST);
		Box b1 = new Box(BoxLayout.Y_AXIS);
		b1.add(p);
		b.add(Box.createVerticalStrut(10));
		b1.add(preview);
		// add
		add(b1, BorderLayout.NORTH);
		// all update
		col2.update(true);
	}

	public class Col1 extends Box {
		public Col1() {
			super(BoxLayout.Y_AXIS);
			JLabel l = new JLabel("");
			add(l);
		}
	}

	public class Col2 extends Box {
		final JComboBox c1 = new JComboBox();

		public Col2() {
			super(BoxLayout.Y_AXIS);
			c1.addItem("");
			c1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Index 0 (the blank entry) or -1 (no selection) clears the preview.
					if (c1.getSelectedIndex() <= 0) {
						preview.defaultLabel();
					} else {
						preview.changeLabel((String) c1.getSelectedItem());
					}
				}
			});
			add(c1);
		}

		// データ更新
		public void update(boolean d) {
			if (d) {
				imageSetup();
				// The preview is set straight from the resource name, even if that name is not
				// among the combo's entries.
				if (res.getSzIcon().length() > 0) {
					c1.setSelectedItem(res.getSzIcon()); 
					preview.changeLabel(res.getSzIcon());
				} else {
					c1.setSelectedIndex(0);
				}
			} else {
				if (c1.getSelectedIndex() > 0) {
					res.setIcon((String) c1.getSelectedItem());
				} else {
					res.setIcon("");
				}
			}
		}
		
		/**
		 * Appends entries after the blank item without clearing, so each call to update(true) adds
		 * the whole list again.
		 */
		private void imageSetup() {
			if (iconResource != null) {
				for (int i = 0; i <  iconResource.size(); i ++) {
					c1.addItem((String) iconResource.get(i));
				}
			}
		}
	}

	public class Preview extends JPanel {

		JLabel l = new JLabel();

		public Preview() {
			Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			setBorder(BorderFactory.createTitledBorder(border, ""));
			add(l);
		}

		public void changeLabel(String source) {
			// The name is looked up on the classpath under /resource/ and drawn as a 16-pixel
			// icon.
			URL img = getClass().getResource("/resource/" + source);
			Icon icon =  new SizedIcon(img, 16);
			l.setIcon(icon);
		}

		public void defaultLabel() {
			l.setIcon(null);
		}
	}

	public String getTabName() {
		return "";
	}

	// 属性を保存するときの処理をここに実装する
	public boolean doPropertyChange() {
		// アイコンの更新
		col2.update(false);
		return true;
	}
}
