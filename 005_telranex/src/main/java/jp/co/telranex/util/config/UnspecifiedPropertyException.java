package jp.co.telranex.util.config;

/**
 * Checked exception for a key that is absent from the properties. The message brackets the full
 * dotted path.
 */
public class UnspecifiedPropertyException extends Exception {
    /** UID */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ。
     * 
     * @param path パス
     */
    public UnspecifiedPropertyException(String path) {
        super( "[" + path + "] が設定ファイルで見つかりません.\n" );
    }

    /**
     * コンストラクタ。
     * 
     * @param path パス
     * @param message エラーメッセージ
     */
    public UnspecifiedPropertyException(String path, String message) {
        super( "[" + path + "] が設定ファイルで見つかりません.\n" + message );
    }
}
