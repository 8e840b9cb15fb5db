/*
 * Callbacks a dialog fires for its OK button, its Cancel button, and a close from the window's
 * system button.
 */
package jp.co.telranex.util.pooh.custom;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * ダイアログリスナー
 */
public interface DialogListener {
	public void onOk(ActionEvent e);	// OKボタン押下ｲﾍﾞﾝﾄ
	public void onCancel(ActionEvent e);	// キャンセルボタン押下イベント
	public void onSystemBtnClose(WindowEvent e);	// シスボタン押下イベント
}
