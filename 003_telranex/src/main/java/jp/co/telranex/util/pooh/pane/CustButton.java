package jp.co.telranex.util.pooh.pane;

import javax.swing.JDialog;

import jp.co.telranex.util.pooh.dialog.SimpleDialogListener;

/**
 * Poohライブラリのダイアログ系親クラス共通インターフェース.
 */

public interface CustButton {

  /**
   * ボタン処理を行う。<br>
   * 
   * @param dialog 対象ダイアログ
   * @param id ボタンID
   */
  void createButton(JDialog dialog, int id);

  /**
   * 画面コンポーネントを閉じる。<br>
   */
  void closed();

  /**
   * ボタンリスナの設定を行う。
   * 
   * @param listener 設定するリスナ
   */
  void setListener(SimpleDialogListener listener);

  /**
   * ボタンの有効化
   * 
   * @param id ボタンID
   * @param _enabled true:有効/false:無効
   */
  void setEnabled(int id, boolean _enabled);

  /**
   * ボタンフェイスの変更
   * 
   * @param id ボタンID
   * @param name ボタン文字列
   * @param mnemonic ニーモニック
   */
  void setButtonFace(int id, String name, int mnemonic);

  /**
   * ボタンIDの設定
   * 
   * @param index インデックス
   * @param id ボタンID
   */
  void setButton_id(int index, int id);

  /**
   * デフォルトボタンの設定
   * 
   * @param id ボタンID
   */
  void setDefaultButton(int id);

  /**
   * ボタンIDの取得
   * 
   * @param index インデックス
   */
  int getButton_id(int index);

  /**
   * ボタン配列数取得
   * 
   * @return ボタン配列数
   */
  int getButtons();

}
