/*
 * Edits the package, util package and output encoding of the JavaParam taken from SetupParam at
 * construction. The constructor stacks three label/field rows with SpringLayout. setup copies the
 * current values into the fields, check accepts any input, and update writes them back.
 */
package jp.co.telranex.jdbrowser.setup;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.generator.JavaParam;
import jp.co.telranex.util.common.CmnProperty;

/**
 * Java用セットアップ・パネル
 */
public class JavaSetupPanel extends JPanel {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * パラメータ
	 */
	SetupParam param;

	/**
	 * Javaパラメータ
	 */
	JavaParam jprm;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	JTextField TXT_PKG = new JTextField(30);
	JTextField TXT_UTIL = new JTextField(30);
	JTextField TXT_ENCODE = new JTextField(10);

	JTextField TXT_GENCLS = new JTextField(30);

	JList<String> LIST_AUDIT = new JList<String>();

	/**
	 * コンストラクタ
	 * @param param セットアップ・パラメータ
	 */
	JavaSetupPanel(SetupParam param) {
		this.param = param;
		this.jprm = param.getJavaParam();
		prop = new CmnProperty("resource.jdbrowser");

		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		JLabel lbl = new JLabel("package:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.NORTH, this);
		add(lbl);

		// The 30 pixel gap sets where the field column starts: the fields below align to this
		// field's west edge, so changing it moves all three.
		layout.putConstraint(SpringLayout.WEST, TXT_PKG, 30, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_PKG, 0, SpringLayout.NORTH, lbl);
		add(TXT_PKG);

		lbl = new JLabel("util package:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_PKG);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_UTIL, 0, SpringLayout.WEST, TXT_PKG);
		layout.putConstraint(SpringLayout.NORTH, TXT_UTIL, 0, SpringLayout.NORTH, lbl);
		add(TXT_UTIL);

		lbl = new JLabel("Encode:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		// Each row sits 5 pixels below the field of the row above.
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_UTIL);

		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_ENCODE, 0, SpringLayout.WEST, TXT_UTIL);
		layout.putConstraint(SpringLayout.NORTH, TXT_ENCODE, 0, SpringLayout.NORTH, lbl);
		add(TXT_ENCODE);
	}

	/**
	 * セットアップ内容の設定
	 */
	protected void setup() {
		TXT_PKG.setText(jprm.getPackage());
		TXT_UTIL.setText(jprm.getUtilPackage());
		TXT_ENCODE.setText(jprm.getEncode());
	}

	/**
	 * 入力値のチェック
	 * @return false(入力不正の場合)
	 */
	protected boolean check() {
		// There is no validation, so empty package names pass.
		return true;
	}

	/**
	 * 内容をパラメータに反映させる
	 */
	protected void update() {
		// Both package names are always overwritten, even when empty; the encoding is replaced
		// only by non-empty text, so clearing that field keeps the old value.
		jprm.setPackage(TXT_PKG.getText());
		jprm.setUtilPackage(TXT_UTIL.getText());
		String text = TXT_ENCODE.getText();
		if (text != null && text.length() > 0) {
			jprm.setEncode(text);
		}
	}
}
