/*
 * Edits the CSV column separator, row separator and encoding held by the CsvParam that was taken
 * from SetupParam at construction. The constructor stacks three label/field rows with
 * SpringLayout. setup copies the current values into the fields, check accepts any input, and
 * update writes the fields back. Separators pass through CmnString.escape when shown and
 * CmnString.unescape when saved, so each field holds the escaped form and the two calls must stay
 * paired.
 */
package jp.co.telranex.jdbrowser.setup;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.generator.CsvParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.common.CmnString;

/**
 * CSV用セットアップ・パネル
 */
public class CsvSetupPanel extends JPanel {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * パラメータ
	 */
	SetupParam param;

	/**
	 * CSVパラメータ
	 */
	CsvParam cprm;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	JTextField TXT_COL = new JTextField(10);
	JTextField TXT_ROW = new JTextField(10);
	JTextField TXT_ENCODE = new JTextField(10);

	/**
	 * コンストラクタ
	 * @param param セットアップ・パラメータ
	 */
	CsvSetupPanel(SetupParam param) {
		this.param = param;
		this.cprm = param.getCsvParam();
		prop = new CmnProperty("resource.jdbrowser");

		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		JLabel lbl = new JLabel("Column separator:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.NORTH, this);
		add(lbl);

		// The first field sits 5 pixels right of its label; the fields below align their west
		// edges to it, forming one column.
		layout.putConstraint(SpringLayout.WEST, TXT_COL, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_COL, 0, SpringLayout.NORTH, lbl);
		add(TXT_COL);

		lbl = new JLabel("Row separator:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		// Each row starts 5 pixels below the field of the row above.
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_COL);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_ROW, 0, SpringLayout.WEST, TXT_COL);
		layout.putConstraint(SpringLayout.NORTH, TXT_ROW, 0, SpringLayout.NORTH, lbl);
		add(TXT_ROW);

		lbl = new JLabel("Encode:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_ROW);
		add(lbl);

		layout.putConstraint(SpringLayout.WEST, TXT_ENCODE, 0, SpringLayout.WEST, TXT_ROW);
		layout.putConstraint(SpringLayout.NORTH, TXT_ENCODE, 0, SpringLayout.NORTH, lbl);
		add(TXT_ENCODE);
	}

	/**
	 * セットアップ内容の設定
	 */
	protected void setup() {
		TXT_COL.setText(CmnString.escape(cprm.getColumnSeparator()));
		TXT_ROW.setText(CmnString.escape(cprm.getRowSeparator()));
		TXT_ENCODE.setText(cprm.getEncode());
	}

	/**
	 * 入力値のチェック
	 * @return false(入力不正の場合)
	 */
	protected boolean check() {
		// There is no validation, so any text passes, including empty separators.
		return true;
	}

	/**
	 * 内容をパラメータに反映させる
	 */
	protected void update() {
		// Separators are always overwritten, even with an empty string, while an empty encoding
		// field keeps the previous encoding.
		cprm.setColumnSeparator(CmnString.unescape(TXT_COL.getText()));
		cprm.setRowSeparator(CmnString.unescape(TXT_ROW.getText()));
		String text = TXT_ENCODE.getText();
		if (text != null && text.length() > 0) {
			cprm.setEncode(text);
		}
	}
}
