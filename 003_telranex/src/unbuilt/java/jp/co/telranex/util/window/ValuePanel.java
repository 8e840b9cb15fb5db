/*
 * One labelled input row, either a text field, a password field or a combo box the caller
 * supplies, whose content getValue converts to String, Integer, Double or BigDecimal by the nRet
 * given at construction. nType picks which control every other method addresses: the combo
 * constructor sets TYPE_COMBO and never adds the text field, while the other constructors leave
 * combo null. TYPE_LIST is accepted but handled as plain text.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ValuePanel extends JPanel {
	public final static int RET_STRING = 1;
	public final static int RET_INT = 2;
	public final static int RET_DOUBLE = 3;
	public final static int RET_BIGDECIMAL = 4;

	public final static int TYPE_TEXT = 1;
	public final static int TYPE_COMBO = 2;
	public final static int TYPE_LIST = 3;
	public final static int TYPE_PASSWORD = 4;

	int nRet = -1;
	int nType = -1;
	JLabel LBL_KEY = new JLabel();               // キーラベル
	JTextField TXT_VAL = new JTextField();       // 値テキストフィールド
	JComboBox combo;
	XYLayout xyLayout = new XYLayout(300,24);

	public ValuePanel(int nRet, int nType, String lbl) {
		this.nRet = nRet;
		this.nType = nType;
		if (nType == TYPE_PASSWORD) {
			// The password field replaces the default text field before anything is added, so only
			// it appears in the panel and gets the focus handler.
			TXT_VAL = new JPasswordField();
		}

		Font f = new Font("Dialog", Font.PLAIN, 14);
		setFont(f);

		setLayout(xyLayout);
		LBL_KEY.setText(lbl);
		add(LBL_KEY,new XYConstraints(0,0,80,22));
		add(TXT_VAL,new XYConstraints(80,0,200,22));

		TextFocusHandler tf = new TextFocusHandler();
		TXT_VAL.addFocusListener(tf);
	}

	public ValuePanel(int nRet, String lbl) {
		this(nRet, TYPE_TEXT, lbl);
	}

	public ValuePanel(int nRet, String lbl, JComboBox combo) {
		this.nRet = nRet;
		this.nType = TYPE_COMBO;
		// This constructor adds neither TXT_VAL nor its focus handler; each later method checks
		// nType to reach combo instead.
		this.combo = combo;

		Font f = new Font("Dialog", Font.PLAIN, 14);
		setFont(f);

		setLayout(xyLayout);
		LBL_KEY.setText(lbl);

		add(LBL_KEY,new XYConstraints(0,0,80,22));
		add(combo,new XYConstraints(80,0,200,22));
	}

	class TextFocusHandler extends FocusAdapter {
		public void focusGained(FocusEvent ev) {
			JTextField txt = (JTextField)ev.getSource();
			// Selecting all text on focus lets typing replace the whole value.
			txt.selectAll();
		}
	}

	// ラベルサイズを変更する
	public void setKeySize(Dimension dim) {
		LBL_KEY.setPreferredSize(dim);
	}

	// 値フィールドのサイズを変更する
	public void setValueSize(Dimension dim) {
		if (nType == TYPE_COMBO) {
			combo.setPreferredSize(dim);
		}else{
			TXT_VAL.setPreferredSize(dim);
		}
	}

	public void setValue(Object value) {
		if (nType == TYPE_COMBO) {
			combo.setSelectedItem(value);
		}else{
			TXT_VAL.setText((String)value);
			// Putting the caret at 0 shows the start of text longer than the field.
			TXT_VAL.setCaretPosition(0);
		}
	}

	// String，Integer，Double，BigDecimalのいずれかで返す（変換失敗時はnull）
	public Object getValue() {
		String val;
		if (nType == TYPE_COMBO) {
			// The combo's items must be Strings, or this cast throws ClassCastException.
			val = (String)combo.getSelectedItem();
		}else{
			val = TXT_VAL.getText();
		}

		// Examples: "42" gives Integer 42 under RET_INT, "1.5" gives null there but Double 1.5
		// under RET_DOUBLE, and "1.50" gives BigDecimal 1.50 with scale 2; empty or null text
		// fails to convert and yields null.
		switch (nRet) {
			case RET_STRING:
				return val;
			case RET_INT:
				try {
					Integer ret = Integer.valueOf(val);
					return ret;
				} catch (Exception ex) {
					return null;
				}
			case RET_DOUBLE:
				try {
					Double ret = Double.valueOf(val);
					return ret;
				} catch (Exception ex) {
					return null;
				}
			case RET_BIGDECIMAL:
				try {
					BigDecimal ret = new BigDecimal(val);
					return ret;
				} catch (Exception ex) {
					return null;
				}
		}
		// Any nRet outside the four constants, such as -1, returns the raw text.
		return val;
	}

	// 有効化．引数は有効か無効か
	public void setEnabled(boolean bEn){
		super.setEnabled(bEn);
		LBL_KEY.setEnabled(bEn);
		if (nType == TYPE_COMBO) {
			combo.setEnabled(bEn);
		}else{
			TXT_VAL.setEnabled(bEn);
		}
	}

	// 編集可否
	public void setEditable(boolean bEdit){
		if (nType == TYPE_COMBO) {
			// An editable combo box lets the user type a value that need not be among its items.
			combo.setEditable(bEdit);
		} else {
			TXT_VAL.setEditable(bEdit);
		}
	}

	public void requestFocus() {
		// Sends focus to the active input control rather than to the panel itself.
		if (nType == TYPE_COMBO) {
			combo.requestFocus();
		} else {
			TXT_VAL.requestFocus();
		}
	}

}
