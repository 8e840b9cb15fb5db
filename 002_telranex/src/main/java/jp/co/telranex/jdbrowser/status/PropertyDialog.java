/*
 * Modal dialog that shows one key and its value in read-only fields. The OK button only hides it,
 * so one instance can be refilled with setValue and shown again.
 */
package jp.co.telranex.jdbrowser.status;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.window.WindowUtility;

/**
 * プロパティ表示ダイアログ.
 * 
 */
public class PropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	Window parent;
	SetupParam param;
	CmnProperty prop;

	// Key
	JTextField TXT_KEY = new JTextField();

	// Value
	JTextArea TXT_VAL = new JTextArea(5, 30);

	/**
	 * コンストラクタ
	 * 
	 * @param parent 表示先
	 * @param param  各種パラメタ
	 */
	public PropertyDialog(final Window parent, final SetupParam param) {
		// The owner is cast to Frame, so parent must be a Frame or null. The true flag makes the
		// dialog modal, so setVisible(true) blocks until the dialog is hidden.
		super((Frame) parent, true);
		this.parent = parent;
		this.param = param;
		this.prop = new CmnProperty("resource.jdbrowser");
		createControls();
	}

	protected void createControls() {
		// ウィンドウ
		setResizable(true);
		setSize(450, 210);
		WindowUtility.setHideOnEscape(this);

		// パネル
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

		// [Key]
		Box box1 = new Box(BoxLayout.X_AXIS);
		JLabel lbl1 = new JLabel("Key:  ");
		box1.add(lbl1);
		// Caps the key field at 24 pixels high so the vertical BoxLayout does not stretch it when
		// the dialog grows; extra height goes to the value area.
		TXT_KEY.setMaximumSize(new Dimension(1000, 24));
		TXT_KEY.setEditable(false);
		box1.add(TXT_KEY);
		pnl.add(box1);

		// [Value]
		Box box2 = new Box(BoxLayout.X_AXIS);
		JLabel lbl2 = new JLabel("Value:");
		box2.add(lbl2);
		TXT_VAL.setEditable(false);
		JScrollPane sp = new JScrollPane(TXT_VAL);
		// Long values wrap at the visible width instead of scrolling sideways.
		TXT_VAL.setLineWrap(true);
		box2.add(sp);
		pnl.add(box2);

		prop.getString("status.property.title");

		// OK ボタン
		JButton BTN_OK = new JButton("Ok");
		BTN_OK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				setVisible(false);
			}
		});
		// Makes Enter press OK while the dialog has focus.
		getRootPane().setDefaultButton(BTN_OK);
		Box box3 = new Box(BoxLayout.X_AXIS);
		box3.add(BTN_OK);
		pnl.add(box3);

		// パネルを配置
		getContentPane().add(pnl);
	}

	/**
	 * Replaces both texts but does not show the dialog, so callers follow this with
	 * setVisible(true).
	 */
	public void setValue(final String key, final String value) {
		TXT_KEY.setText(key);
		TXT_VAL.setText(value);
	}

}
