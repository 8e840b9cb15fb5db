/*
 * Viewer for database views: it reuses the table viewer but marks its type as VIEW, so the design
 * button opens the view designer, and it turns off add, delete, truncate, load and cell editing.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.Window;

import jp.co.telranex.jdbrowser.FrameManager;
import jp.co.telranex.jdbrowser.NodeInfo;
import jp.co.telranex.jdbrowser.SetupParam;

/**
 * ビュービューアです。
 */
public class ViewViewer extends TableViewer {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * コンストラクタ
	 * @param parent 親ウィンドウ
	 * @param param パラメータ
	 * @param frmMng フレーム管理
	 */
	public ViewViewer(Window parent, SetupParam param, FrameManager frmMng) {
		super(parent, param, frmMng);
		type = NodeInfo.Type.VIEW;

		BTN_ADD.setEnabled(false);
		BTN_DEL.setEnabled(false);
		BTN_TRUNC.setEnabled(false);
		BTN_LOAD.setEnabled(false);
		sheet.setEditable(false);
	}
}
