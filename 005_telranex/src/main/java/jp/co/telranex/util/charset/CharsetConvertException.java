package jp.co.telranex.util.charset;

/**
 * CharsetConvertException<br>
 * キャラクタセット変換例外
 */
public class CharsetConvertException extends RuntimeException {

  /**
   * コンストラクタ
   * @param message エラーメッセージ
   */
  public CharsetConvertException(String message) {
    super(message);
  }

  /**
   * コンストラクタ
   * @param message エラーメッセージ
   * @param cause causeとなった例外
   */
  public CharsetConvertException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * コンストラクタ
   * @param cause causeとなった例外
   */
  public CharsetConvertException(Throwable cause) {
    super(cause);
  }
}
