package jp.co.telranex.util.pooh.custom;

/**
 * ログインダイアログリスナー
 */
public interface LoginDialogListener extends DialogListener {
}
