/*
 * Checked exception for a failed command, so callers must catch or declare it; neither constructor
 * sets a cause, and the message is optional.
 */
package jp.co.telranex.ratemixer.fx.command;

/**
 * コマンドの実行エラーを表す例外
 * 
 */
public class CommandException extends Exception {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * デフォルトコンストラクタ
     */
    public CommandException() {
        super();
    }

    /**
     * コンストラクタ
     * 
     * @param message
     *            エラーメッセージ
     */
    public CommandException(String message) {
        super(message);
    }
}
