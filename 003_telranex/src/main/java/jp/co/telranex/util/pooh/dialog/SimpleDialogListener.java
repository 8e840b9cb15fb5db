package jp.co.telranex.util.pooh.dialog;

import java.awt.event.WindowEvent;

/*
 * ダイアログ イベントリスナー
 */
public interface SimpleDialogListener {

	/* ダイアログ ボタン押下時の動作 */
	public void doAction(int value);

	/* ダイアログ システムボタン(クローズボタン)クリック時の動作 */
	public void doSystemBtnClose(WindowEvent e);
}
