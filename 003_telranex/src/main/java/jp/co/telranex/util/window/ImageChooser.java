/*
 * Shows a file chooser limited to image extensions, with its title and filter text taken from the
 * util_gui resource bundle and a 40-pixel preview in the accessory panel. A property-change
 * listener registered in init reacts to each change of selection by scaling the chosen file into
 * the preview, and falls back to the nul icon when that fails.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.telranex.util.common.CmnLocale;

public class ImageChooser extends JFileChooser {
	String desc;
	String ext[] = { "gif", "jpeg", "jpg", "png" }; 
	ResourceBundle res;

	public ImageChooser() {
		init();
	}

	public ImageChooser(String path) {
		super(path);
		init();
	}
	
	/**
	 * Both constructors come here once the superclass is built; the icon field initializer has
	 * already run by then, so the preview label exists.
	 */
	private void init() {
		res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());

		desc = res.getString("image.desc");
		String text = res.getString("image.title");
		setDialogTitle(text);
		setFileFilter(new ExtFileFilter(desc, ext));
		
		icon.setPreferredSize(new Dimension(40, 40));
		icon.setBorder(BorderFactory.createRaisedBevelBorder());
		icon.setBounds(2, 30, 40, 40);

		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setPreferredSize(new Dimension(45,100));
		pnl.add(icon);
		setAccessory(pnl);

		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				selectImage(ev);
			}
		});
	}

	JLabel icon = new JLabel();
	NullIcon nul = new NullIcon();
	public void selectImage(PropertyChangeEvent ev) {
		if (ev.getPropertyName().equals(
				JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			File file = (File) ev.getNewValue();
			SizedIcon icon = null;
			try {
				icon = new SizedIcon(file.getPath(), 40);
				this.icon.setIcon(icon);
			} catch (Exception ex) {
				this.icon.setIcon(nul);
			}
		}
	}
}
