/*
 * Edits sound settings: a checkbox enables a file selector, and its choice is exchanged as a Map
 * under the File key. setSelected ties the selector's enabled state to the checkbox, and both the
 * listener and setData go through it.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.telranex.util.common.CmnLocale;

public class SoundSetupPanel extends JPanel implements ISetupPanel {
	/**
	 * The checkbox created here is replaced in the constructor; only the one labelled from the
	 * resource bundle is added and listened to.
	 */
	JCheckBox CHK = new JCheckBox("\ufffd\ufffd\ufffd\ufffd\ufffd\u0124\u9939");
	FileSelector ap;
	ResourceBundle res =
		ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());

	public SoundSetupPanel() {
		setLayout(new BorderLayout());

		String text = res.getString("sound.title");
		setBorder(new TitledBorder(text));

		text = res.getString("sound.check.text");
		CHK = new JCheckBox(text);
		CHK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JCheckBox CHK = (JCheckBox) ev.getSource();
				setSelected(CHK.getModel().isSelected());
			}
		});
		add(CHK, BorderLayout.NORTH);

		ap = new FileSelector(".", "Audio", 1);
		add(ap, BorderLayout.CENTER);
	}

	/**
	 * The map must be non-null because, unlike MailSetupPanel, there is no null branch; setData
	 * always checks the box.
	 */
	public void setData(Map map) {
		setSelected(true);
		ap.setSelection((String) map.get("File"));
	}

	public Map getData() {
		if (CHK.isSelected()) {
			HashMap map = new HashMap();
			map.put("File", ap.getSelection());
			return map;
		}
		return null;
	}

	public void setEnabled(boolean bEn) {
		CHK.setEnabled(bEn);
		ap.setEnabled(bEn);
	}
	
	public void setSelected(boolean bEn) {
		CHK.setSelected(bEn);
		ap.setEnabled(bEn);
	}
	
	public boolean isSelected() {
		return CHK.isSelected();
	}
	
	public void clear() {
		setSelected(false);
		ap.setSelection(null);
	}
}
