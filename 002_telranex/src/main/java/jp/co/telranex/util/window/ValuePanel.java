/*
 * Builds a one-row panel with a label and a value editor (a text field, a password field or a
 * supplied combo box) and reads the entered value back in the requested numeric or string type.
 * The editor type fixed at construction picks which component every later call works on. getValue
 * parses the text per ReturnType and turns any parse failure into null instead of throwing.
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
	public enum ReturnType { STRING,INT,DOUBLE,BIGDECIMAL } ;
	/**
	 * Chosen at construction; decides how getValue converts the text.
	 */
	ReturnType nRet;

	public enum Type { TEXT,COMBO,LIST,PASSWORD } ;
	/**
	 * COMBO only comes from the combo constructor; TEXT, LIST and PASSWORD all use the text field.
	 */
	Type nType;

	// バリュー項目
	JLabel LBL_KEY = new JLabel();
	JTextField TXT_VAL = new JTextField();
	JComboBox combo;
	
	XYLayout xyLayout = new XYLayout(300,24);
	
	/**
	 * コンストラクタ
	 */
	public ValuePanel(ReturnType nRet, Type nType, String lbl) {
		this.nRet = nRet;
		this.nType = nType;
		// The password field has to replace the text field before it is added and given the focus
		// listener below, or the plain field would be shown instead.
		if (nType == Type.PASSWORD) {
			this.TXT_VAL = new JPasswordField();
		}

		Font f = new Font("Dialog", Font.PLAIN, 14);
		this.setFont(f);		
		this.setLayout(xyLayout);
		
		LBL_KEY.setText(lbl);
		this.add(LBL_KEY,    new XYConstraints(0,0,80,22));
		this.add(TXT_VAL,    new XYConstraints(80,0,200,22));

		TextFocusHandler tf = new TextFocusHandler();
		TXT_VAL.addFocusListener(tf);
	}
	
	public ValuePanel(ReturnType nRet, String lbl) {
		this(nRet, Type.TEXT, lbl);
	}
	
	/**
	 * The text field is still created here but is never added; every method switches to the combo
	 * when the type is COMBO.
	 */
	public ValuePanel(ReturnType nRet, String lbl, JComboBox combo) {
		this.nRet = nRet;
		this.nType = Type.COMBO;
		this.combo = combo;

		Font f = new Font("Dialog", Font.PLAIN, 14);
		this.setFont(f);		
		this.setLayout(xyLayout);
		
		LBL_KEY.setText(lbl);
		this.add(LBL_KEY, new XYConstraints(0,0,80,22));
		this.add(combo,   new XYConstraints(80,0,200,22));
	}
	
	/**
	 * テキストフォーカスアダプタクラス
	 */
	class TextFocusHandler extends FocusAdapter {
		public void focusGained(FocusEvent ev) {
			JTextField txt = (JTextField)ev.getSource();
			txt.selectAll();
		}
	}
	
	public void setKeySize(Dimension dim) {
		LBL_KEY.setPreferredSize(dim);
	}

	public void setValueSize(Dimension dim) {
		if (nType == Type.COMBO) {
			combo.setPreferredSize(dim);
		}
		else {
			TXT_VAL.setPreferredSize(dim);
		}
	}
	
	public void setValue(Object value) {
		if (nType == Type.COMBO) {
			combo.setSelectedItem(value);
		}
		else {
			// Only Strings are accepted; any other object throws ClassCastException.
			TXT_VAL.setText((String)value);
			// Moves the caret to the start so a long value shows its beginning.
			TXT_VAL.setCaretPosition(0);
		}
	}
	
	public Object getValue() {
		String val;
		
		if (nType == Type.COMBO) {
			// The cast runs outside the try blocks, so combo items that are not Strings throw
			// ClassCastException rather than giving null.
			val = (String)combo.getSelectedItem();
		}
		else {
			val = TXT_VAL.getText();
		}
		
		// A null or badly formed text gives null for the numeric types. For example "12a" or " 5"
		// with INT gives null, while "1.50" with BIGDECIMAL gives 1.50 with its scale kept.
		switch (nRet) {
		case INT:
			try {
				Integer ret = Integer.valueOf(val);
				return ret;
			}
			catch (Exception ex) {
				return null;
			}

		case DOUBLE:
			try {
				Double ret = Double.valueOf(val);
				return ret;
			}
			catch (Exception ex) {
				return null;
			}
		
		case BIGDECIMAL:
			try {
				BigDecimal ret = new BigDecimal(val);
				return ret;
			}
			catch (Exception ex) {
				return null;
			}
			
		default:
			return val;
		}
	}

	public void setEnabled(boolean bEn) {
		super.setEnabled(bEn);

		LBL_KEY.setEnabled(bEn);
		if (nType == Type.COMBO) {
			combo.setEnabled(bEn);
		}
		else {
			TXT_VAL.setEnabled(bEn);
		}
	}
	
	public void setEditable(boolean bEdit) {
		if (nType == Type.COMBO) {
			combo.setEditable(bEdit);
		}
		else {
			TXT_VAL.setEditable(bEdit);
		}
	}
	
	public void requestFocus() {
		if (nType == Type.COMBO) {
			combo.requestFocus();
		}
		else {
			TXT_VAL.requestFocus();
		}
	}
}
