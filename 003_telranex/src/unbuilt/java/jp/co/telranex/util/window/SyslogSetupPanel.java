/*
 * Titled panel whose check box turns a syslog setting on or off, with three text fields for host,
 * facility and priority. setData loads a Map, where null means off with blank fields. getData
 * writes the fields back into that same map under Host, Facility and Priority with Type set to
 * syslog, or returns null while the box is unchecked. setSelected ties the enabled state of labels
 * and fields to the check box, and the box's own listener calls it on each click.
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
	JTextField TXT1 = new JTextField("");   // ホスト
	JTextField TXT2 = new JTextField("");   // ファシリティ
	JTextField TXT3 = new JTextField("");   // プライオリティ
	
	ResourceBundle res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());

	Map map;

	public SyslogSetupPanel() {
		String text = res.getString("syslog.title");
		setBorder(new TitledBorder(text));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(100,100));
		text = res.getString("syslog.check.text");
		CHK = new JCheckBox(text);
		CHK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JCheckBox chk = (JCheckBox)ev.getSource();
				// Routing the click through setSelected enables the labels and fields exactly when
				// the box is checked.
				setSelected(chk.getModel().isSelected());
			}
		});
		add(CHK, BorderLayout.NORTH);

		JPanel pnl1 = new JPanel();
		pnl1.setLayout(new GridLayout(3,2));
		TXT1.setPreferredSize(new Dimension(100,20));
		TXT2.setPreferredSize(new Dimension(100,20));
		TXT3.setPreferredSize(new Dimension(100,20));
		pnl1.add(LBL1);
		pnl1.add(TXT1);
		pnl1.add(LBL2);
		pnl1.add(TXT2);
		pnl1.add(LBL3);
		pnl1.add(TXT3);
		add(pnl1, BorderLayout.CENTER);

		TextFocusHandler tf = new TextFocusHandler();
		TXT1.addFocusListener(tf);
		TXT2.addFocusListener(tf);
		TXT3.addFocusListener(tf);
	}

	class TextFocusHandler extends FocusAdapter {
		public void focusGained(FocusEvent ev) {
			JTextField txt = (JTextField)ev.getSource();
			// Selecting all text on focus lets typing replace the whole value.
			txt.selectAll();
		}
	}

	public void setData(Map map) {
		// The caller's map is kept, and getData later writes into this same instance.
		this.map = map;
		if (map == null) {
			setSelected(false);
			TXT1.setText("");
			TXT2.setText("");
			TXT3.setText("");
			return;
		}
		setSelected(true);
		// A missing key gives null, which leaves the field empty.
		TXT1.setText((String)map.get("Host"));
		TXT2.setText((String)map.get("Facility"));
		TXT3.setText((String)map.get("Priority"));
	}

	public Map getData() {
		if (CHK.isSelected()) {
			if (map == null) map = new HashMap();
			// The map is created only when absent; its four entries are overwritten and any other
			// entries already in it are kept.
			map.put("Type","syslog");
			map.put("Host",TXT1.getText());
			map.put("Facility",TXT2.getText());
			map.put("Priority",TXT3.getText());
			return map;
		}
		return null;
	}


	// 有効化．引数は有効か無効か
	public void setEnabled(boolean bEn) {
		// Unlike setSelected, every child follows bEn here regardless of the check box, so
		// enabling makes the fields active even while the box is unchecked.
		super.setEnabled(bEn);
		CHK.setEnabled(bEn);
		LBL1.setEnabled(bEn);
		LBL2.setEnabled(bEn);
		LBL3.setEnabled(bEn);
		TXT1.setEnabled(bEn);
		TXT2.setEnabled(bEn);
		TXT3.setEnabled(bEn);
	}

	// 選択．引数は選択か非選択か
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
		// The stored map stays, so checking the box again and calling getData writes into it.
		TXT1.setText(null);
		TXT2.setText(null);
		TXT3.setText(null);
	}
}
