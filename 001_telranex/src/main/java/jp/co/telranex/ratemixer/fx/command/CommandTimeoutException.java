/*
 * Exception for a command that timed out; because it extends CommandException, any handler for
 * CommandException also catches it, with or without a message.
 */
package jp.co.telranex.ratemixer.fx.command;

/**
 * コマンドタイムアウトを表す例外
 * 
 */
public class CommandTimeoutException extends CommandException {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * デフォルトコンストラクタ
     */
    public CommandTimeoutException() {
        super();
    }

    /**
     * コンストラクタ
     * 
     * @param message
     *            エラーメッセージ
     */
    public CommandTimeoutException(String message) {
        super(message);
    }
}
