package jp.co.telranex.util.charset;

/**
 * CheckFailureException<br>
 * チェックエラー例外
 */
public class CheckFailureException extends RuntimeException {

  /**
   * コンストラクタ
   * @param message エラーメッセージ
   */
  public CheckFailureException(String message) {
    super(message);
  }

  /**
   * コンストラクタ
   * @param message エラーメッセージ
   * @param cause causeとなった例外
   */
  public CheckFailureException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * コンストラクタ
   * @param cause causeとなった例外
   */
  public CheckFailureException(Throwable cause) {
    super(cause);
  }
}
