/*
 * Edits the document-generation settings kept in the configuration of the DocParam taken from
 * SetupParam: output type, template, sheet and a script. The constructor stacks four label/control
 * rows with SpringLayout; the script control is a scrollable text area. setup copies the
 * configuration's attributes and its Script child's text into the controls. update writes the
 * controls back and creates the Script child when it is absent. Both methods catch every exception
 * and only print it, so a failure part way through leaves the remaining controls or settings as
 * they were.
 */
package jp.co.telranex.jdbrowser.setup;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.generator.DocParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * ドキュメント用セットアップ・パネル
 */
public class DocSetupPanel extends JPanel {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * パラメータ
	 */
	SetupParam param;

	/**
	 * ドキュメントパラメータ
	 */
	DocParam dprm;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	/**
	 * スクロールバー
	 */
	JScrollPane sp;

	/**
	 * Only "Excel" is offered, so the combo box can only return that value.
	 */
	String[] types = {
			"Excel",
	};
	JComboBox<String> CMB_TYPE = new JComboBox<String>(types);
	JTextField TXT_TEMP = new JTextField(30);
	JTextField TXT_SHEET = new JTextField(30);
	JTextArea TXT_SCR = new JTextArea(10, 50);

	/**
	 * コンストラクタ
	 * @param param セットアップ・パラメータ
	 */
	DocSetupPanel(SetupParam param) {
		this.param = param;
		this.dprm = param.getDocParam();
		prop = new CmnProperty("resource.jdbrowser");

		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		JLabel lbl = new JLabel("Type:    ");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.NORTH, this);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, CMB_TYPE, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, CMB_TYPE, 0, SpringLayout.NORTH, lbl);
		add(CMB_TYPE);

		lbl = new JLabel("Template:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, CMB_TYPE);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_TEMP, 0, SpringLayout.WEST, CMB_TYPE);
		layout.putConstraint(SpringLayout.NORTH, TXT_TEMP, 0, SpringLayout.NORTH, lbl);
		add(TXT_TEMP);

		lbl = new JLabel("Sheet:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_TEMP);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_SHEET, 0, SpringLayout.WEST, TXT_TEMP);
		layout.putConstraint(SpringLayout.NORTH, TXT_SHEET, 0, SpringLayout.NORTH, lbl);
		add(TXT_SHEET);

		lbl = new JLabel("Script:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_SHEET);
		add(lbl);

		// スクロールバー付きテキストエリア
		sp = new JScrollPane(TXT_SCR);
		layout.putConstraint(SpringLayout.WEST, sp, 0, SpringLayout.WEST, TXT_SHEET);
		layout.putConstraint(SpringLayout.NORTH, sp, 0, SpringLayout.NORTH, lbl);
		add(sp);
	}

	/**
	 * セットアップ内容の設定
	 */
	protected void setup() {
		try {
			IConfiguration config = dprm.getConfiguration();
			IConfiguration attr = config.getAttributes();
			// On this non-editable combo box, a type that is not in the list leaves the current
			// selection unchanged.
			CMB_TYPE.setSelectedItem(attr.get("type"));
			TXT_TEMP.setText(attr.get("template"));
			TXT_SHEET.setText(attr.get("sheet"));
			IConfiguration c = config.getChild("Script");

			if (c != null) {
				// A Script child without text, or no Script child at all, leaves whatever text the
				// area already held.
				try {
					TXT_SCR.setText(c.get());
				} catch (UnspecifiedPropertyException e) {
					// ignore
				}
			}

			// Moves the caret to the start so that a long script is shown from its first line.
			TXT_SCR.setCaretPosition(0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 入力値のチェック
	 * @return false(入力不正の場合)
	 */
	protected boolean check() {
		return true;
	}

	/**
	 * 内容をパラメータに反映させる
	 */
	protected void update() {
		try {
			IConfiguration config = dprm.getConfiguration();
			config.setAttribute("type", (String)CMB_TYPE.getSelectedItem());
			config.setAttribute("template", TXT_TEMP.getText());
			config.setAttribute("sheet", TXT_SHEET.getText());
			IConfiguration c = config.getChild("Script");
			if (c == null) {
				c = config.addChild("Script");
			}
			// The script's type attribute is always written as JavaScript, whatever the combo box
			// holds.
			c.setAttribute("type", "JavaScript");
			c.set(TXT_SCR.getText());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
