package jp.co.telranex.jdbrowser.table;

import java.awt.Window;

import jp.co.telranex.jdbrowser.SetupParam;

/**
 * ビューデザインです。
 */
public class ViewDesign extends TableDesign {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * コンストラクタ
	 * @param parent 親ウィンドウ
	 * @param param パラメータ
	 */
	public ViewDesign(Window parent, SetupParam param) {
		super(parent, param);

		// Views can't be edited, so the add and delete buttons and the sheet are disabled.
		BTN_ADD.setEnabled(false);
		BTN_DEL.setEnabled(false);
		sheet.setEditable(false);
	}
}
