/*
 * Base content panel that can sit in a JFrame, a JDialog or a JInternalFrame. Whichever setParent
 * overload ran last sets parent_frame, and title, visibility, menu bar, button and resource calls
 * are routed by it to that container. With a dialog parent the panel drives the button pane: it
 * registers as its listener, and doAction records the pressed button's id on the SimpleDialog
 * before hiding it. Subclasses build their content in createPane and release it in closed.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Component;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.dialog.SimpleDialogListener;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.pane.ChildPane;
import jp.co.telranex.util.pooh.pane.CustButton;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * 基底クラスです。
 *
 */
public abstract class SimplePanel extends JPanel
    implements SimpleDialogListener, ChildPane {
  protected JFrame frame             = null;
  protected JDialog dialog           = null;
  protected JInternalFrame iframe;
  protected CustButton custbutton;
  /**
   * Starts at 0, PARENT_FRAME, so before any setParent call the panel reports a frame parent while
   * frame is still null.
   */
  protected int parent_frame;
  protected Toplevel toplevel;
  protected DialogResource dialogResource;
  protected FrameResource frameResource;
  private static final int PARENT_FRAME = 0;
  private static final int PARENT_DIALOG = 1;
  private static final int PARENT_INTERNALFRAME = 2;

  /**
   * 親ペインを設定します。
   *
   * @param _toplevel トップレベルクラス
   * @param _dialog ダイアログ
   * @param _custbutton ボタンペイン
   * @param _dialogResource ダイアログリソース
   */
  public void setParent(Toplevel _toplevel,
                        JDialog _dialog, CustButton _custbutton,
                        DialogResource _dialogResource) {
    toplevel = _toplevel;
    dialog = _dialog;
    custbutton = _custbutton;
    parent_frame = PARENT_DIALOG;
    dialogResource = _dialogResource;
    // Registering here lets the button pane call doAction on this panel when a button is pressed.
    custbutton.setListener(this);
    // 79:'O'キー
    custbutton.setButtonFace(0, "OK", 79);
  }

  /**
   * ボタンを取得します。
   */
  public void getButtons() {
    custbutton.getButtons();
  }

  /**
   * ボタンの表示を設定します
   *
   * @param idx ボタンID
   * @param name ボタン名
   * @param mnemonic キーボード２次キー
   */
  public void setButtonFace(int idx, String name, int mnemonic) {
    custbutton.setButtonFace(idx, name, mnemonic);
  }

  /**
   * デフォルトボタンを設定します
   *
   * @param idx ボタンID
   */
  public void setDefaultButton(int idx) {
    custbutton.setDefaultButton(idx);
  }

  /**
   * ボタンのリターンコードを設定します。
   *
   * @param idx ボタンインデックス
   * @param id リターンコード
   */
  public void setButton_id(int idx, int id) {
    custbutton.setButton_id(idx, id);
  }

  /**
   * ボタンの有効無効を制御します。
   *
   * @param idx ボタンインデックス
   * @param enable Boolean
   */
  public void setButtonEnabled(int idx, boolean enable) {
    // Only a dialog parent has a button pane; for other parents the call is ignored.
    switch(parent_frame) {
    case PARENT_DIALOG:
      custbutton.setEnabled(idx, enable);
      break;
    default :
      break;
    }
  }

  /**
   * メニューバーを設定します。
   *
   * @param bar メニューバー
   */
  public void setMenuBar(SimpleMenuBar bar) {
    // Only an internal frame receives the bar; every other parent ignores it.
    switch(parent_frame) {
    case PARENT_INTERNALFRAME:
      iframe.setJMenuBar(bar);
    default :
      break;
    }
  }

  /**
   * 親コンポーネントがフレームかどうかチェックします。
   *
   * @return true:フレーム親コンポーネント、false:その以外
   */
  public boolean isFrame() {
    return (parent_frame == PARENT_FRAME);
  }

  /**
   * 親コンポーネントが内部フレームかどうかチェックします。
   *
   * @return true:内部フレーム親コンポーネント、false:その以外
   */
  public boolean isInternalFrame() {
    return (parent_frame == PARENT_INTERNALFRAME);
  }

  /**
   * 親コンポーネントがダイアログかどうかチェックします。
   *
   * @return true:ダイアログ親コンポーネント、false:その以外
   */
  public boolean isDialog() {
    return (parent_frame == PARENT_DIALOG);
  }

  /**
   * 親コンポーネントのタイプを取得します。
   *
   * @return PARENT_FRAME=0 / PARENT_DIALOG=1 / PARENT_INTERNALFRAME=2
   */
  public int getParentType() {
    return parent_frame;
  }

  /**
   * 生成元リソースを取得します。
   *
   * @return リソース
   */
  public Object getResource() {
    // A frame parent also gets frameResource, which holds whatever the last internal-frame
    // setParent stored, or null.
    return (parent_frame == PARENT_DIALOG)? dialogResource : frameResource;
  }

  /**
   * 親コンポーネントを設定します。
   *
   * @param _toplevel トップレベルクラス
   * @param _iframe 親内部フレーム
   * @param r フレームリソース
   */
  public void setParent(Toplevel _toplevel,
                        JInternalFrame _iframe, FrameResource r) {
    toplevel = _toplevel;
    iframe = _iframe;
    parent_frame = PARENT_INTERNALFRAME;
    frameResource = r;
  }

  /**
   * 親コンポーネントを設定します。
   *
   * @param _frame 親フレーム
   */
  public void setParent(JFrame _frame) {
    frame = _frame;
    parent_frame = PARENT_FRAME;
  }

  /**
   * パネルを作成します。
   */
  abstract public boolean createPane();

  /**
   * ボタンが押された時の処理を行います。
   *
   * @param idx ボタンインデックス
   */
  public void doAction(int idx) {
    ((SimpleDialog)dialog).setAction(custbutton.getButton_id(idx));
    // This setVisible hides the parent dialog, not just the panel, and the button id is stored
    // before that, so it is already set when the dialog goes away; dialog is cast to SimpleDialog,
    // so this path needs a dialog parent.
    setVisible(false);
    custbutton.closed();
  }

  /**
   * システムボタンが押されたした時の処理。
   */
  public void doSystemBtnClose(WindowEvent e) {
  }

  /**
   * 親コンポーネントを取得します。
   *
   * @return 親コンポーネントクラス
   */
  public Component getParentComponent() {
    // Returns null only when parent_frame holds none of the three values.
    switch(parent_frame) {
    case PARENT_FRAME:
      return frame;
    case PARENT_DIALOG:
      return dialog;
    case PARENT_INTERNALFRAME:
      return iframe;
    }
    return null;
  }

  /**
   * タイトルを設定します。
   *
   * @param title String
   */
  public void setTitle(String title) {
    switch(parent_frame) {
    case PARENT_FRAME:
      // Each branch needs the matching setParent call first, since the other container fields may
      // still be null.
      frame.setTitle(title);
      break;
    case PARENT_DIALOG:
      dialog.setTitle(title);
      break;
    case PARENT_INTERNALFRAME:
      iframe.setTitle(title);
      break;
    default:
      break;
    }
  }

  /**
   * ペインを可視にします。
   *
   * @param b boolean
   */
  public void setVisible(boolean b) {
    // Overrides JPanel.setVisible to show or hide the whole parent container instead of the panel;
    // a dialog uses show and hide.
    switch(parent_frame) {
    case PARENT_FRAME:
      frame.setVisible(b);
      break;
    case PARENT_DIALOG:
      if(!b) dialog.hide();
      else   dialog.show();
      break;
    case PARENT_INTERNALFRAME:
      iframe.setVisible(b);
      break;
    default:
      break;
    }
  }

  /**
   * ペインを有効無効にします。
   *
   * @param enable true:有効、false:無効
   */
  public void setEnabled(boolean enable){
  }

  /**
   * クローズしたときの処理を行います。
   */
  abstract public void closed();
}
