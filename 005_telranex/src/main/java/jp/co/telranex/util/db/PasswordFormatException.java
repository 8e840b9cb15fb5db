package jp.co.telranex.util.db;

/**
 * PasswordEncryptのdecryptにおける文字列の暗号形式のエラー。<br>
 * 復号処理時に復号する文字列が16進文字列の形式で無い場合に発行される例外。
 * {@link jp.co.telranex.util.db.PasswordEncrypt PasswordEncrypt}
 */
public class PasswordFormatException extends RuntimeException {

    /**
     * ｼﾘｱﾗｲｽﾞID
     */
    private static final long serialVersionUID = 1L;
}
