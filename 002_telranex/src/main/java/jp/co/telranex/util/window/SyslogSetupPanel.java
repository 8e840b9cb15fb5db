/*
 * Builds a titled panel for entering syslog settings: a checkbox and three labelled text fields
 * for host, facility and priority. The checkbox decides whether the settings exist at all, so
 * setData checks it for a non-null map and unchecks it for null, and getData returns a map only
 * while it is checked. Checking or unchecking enables or disables the labels and fields through
 * setSelected. The map given to setData is kept and later filled and returned by getData, so both
 * calls share one map.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.co.telranex.util.common.CmnLocale;

public class SyslogSetupPanel extends JPanel implements ISetupPanel {
	JCheckBox CHK;
	JLabel LBL1 = new JLabel("Host:");
	JLabel LBL2 = new JLabel("Facility:");
	JLabel LBL3 = new JLabel("Priority:");
	JTextField TXT1 = new JTextField("");
	JTextField TXT2 = new JTextField("");
	JTextField TXT3 = new JTextField("");
	
	/**
	 * getBundle throws MissingResourceException if the bundle is missing, and getString does the
	 * same for a missing key, so construction fails in either case.
	 */
	ResourceBundle res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());
	/** 保持用マップ */
	Map<String,String> map;
	
	public SyslogSetupPanel() {
		String text = res.getString("syslog.title");
		setBorder(new TitledBorder(text));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(100, 100));

		text = res.getString("syslog.check.text");
		CHK = new JCheckBox(text);
		// Routes user clicks through setSelected so the fields are enabled or disabled in step
		// with the box.
		CHK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JCheckBox chk = (JCheckBox)ev.getSource();
				setSelected(chk.getModel().isSelected());
			}
		});
		add(CHK, BorderLayout.NORTH);
		
		JPanel pnl1 = new JPanel();
		pnl1.setLayout(new GridLayout(3,2));
		TXT1.setPreferredSize(new Dimension(100, 20));
		TXT2.setPreferredSize(new Dimension(100, 20));
		TXT3.setPreferredSize(new Dimension(100, 20));
		pnl1.add(LBL1);
		pnl1.add(TXT1);
		pnl1.add(LBL2);
		pnl1.add(TXT2);
		pnl1.add(LBL3);
		pnl1.add(TXT3);
		add(pnl1, BorderLayout.CENTER);
		
		// One shared handler serves all three fields, because it reads the source field from each
		// event.
		TextFocusHandler tf = new TextFocusHandler();
		TXT1.addFocusListener(tf);
		TXT2.addFocusListener(tf);
		TXT3.addFocusListener(tf);
	}

	/**
	 * テキストフォーカスアダプタクラス
	 */
	class TextFocusHandler extends FocusAdapter {
		/**
		 * Selects the whole text on focus so that typing replaces the old value instead of
		 * appending to it.
		 */
		public void focusGained(FocusEvent ev) {
			JTextField txt = (JTextField)ev.getSource();
			txt.selectAll();
		}
	}
	
	/**
	 * A key missing from the map gives null from get, which shows as an empty field.
	 */
	public void setData(Map<String,String> map) {
		this.map = map;
		if (map == null) {
			setSelected(false);
			TXT1.setText("");
			TXT2.setText("");
			TXT3.setText("");
			return;
		}

		setSelected(true);
		TXT1.setText(map.get("Host"));
		TXT2.setText(map.get("Facility"));
		TXT3.setText(map.get("Priority"));
	}

	public Map<String,String> getData() {
		if (CHK.isSelected()) {
			if (map == null) {
				map = new HashMap<String,String>();
			}
			// Writes over any existing values under these keys, so a map from setData comes back
			// with the edited text and its other entries left in place.
			map.put("Type", "syslog");
			map.put("Host", TXT1.getText());
			map.put("Facility", TXT2.getText());
			map.put("Priority", TXT3.getText());
			return map;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Sets the checkbox, labels and fields directly and does not consult the checkbox state.
	 */
	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		CHK.setEnabled(bEn);
		LBL1.setEnabled(bEn);
		LBL2.setEnabled(bEn);
		LBL3.setEnabled(bEn);
		TXT1.setEnabled(bEn);
		TXT2.setEnabled(bEn);
		TXT3.setEnabled(bEn);
	}

	public void setSelected(boolean bChk) {
		CHK.setSelected(bChk);
		LBL1.setEnabled(bChk);
		LBL2.setEnabled(bChk);
		LBL3.setEnabled(bChk);
		TXT1.setEnabled(bChk);
		TXT2.setEnabled(bChk);
		TXT3.setEnabled(bChk);
	}

	public boolean isSelected() {
		return CHK.isSelected();
	}

	public void clear() {
		setSelected(false);
		TXT1.setText(null);
		TXT2.setText(null);
		TXT3.setText(null);
	}
}
