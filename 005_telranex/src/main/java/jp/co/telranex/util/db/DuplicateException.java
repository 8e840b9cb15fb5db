package jp.co.telranex.util.db;

/**
 * 重複エラー時のException。
 */
public class DuplicateException extends DbException {
	/**
	 * ｼﾘｱﾗｲｽﾞID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクター。
	 */
	public DuplicateException() {
	}

	/**
	 * コンストラクター。
	 * 
	 * @param s
	 *            メッセージ
	 */
	public DuplicateException(String s) {
		super(s);
	}

	/**
	 * コンストラクター。
	 * 
	 * @param s
	 *            メッセージ
	 * @param sql
	 *            SQL
	 * @param ex
	 *            元例外
	 */
	public DuplicateException(String s, String sql, java.lang.Exception ex) {
		// Passes the SQL text and causing exception through to DbException unchanged.
		super(s, sql, ex);
	}
}
