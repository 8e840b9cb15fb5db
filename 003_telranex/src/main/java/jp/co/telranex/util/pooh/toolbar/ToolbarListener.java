package jp.co.telranex.util.pooh.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * ユーザ用のツールバーイベント受信インタフェース。
 */
public interface ToolbarListener {

    /**
     * イベント受信のためのメソッド。
     * 
     * @param action ボタンのAction情報
     * @param event ActionEventイベント情報
     * @param btnType ボタンタイプ
     * @param selected 選択状態
     */
    public void onEvent(
        Action action,
        ActionEvent event,
        int btnType,
        int selected);
}
