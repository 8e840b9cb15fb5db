/*
 * Wraps a database failure in a checked exception that can also carry the SQL text that was
 * running. getMessage builds its text from the base message, then the cause, then the SQL;
 * getErrorCode exposes the vendor code only when the cause is an SQLException.
 */
package jp.co.telranex.util.db;

import java.sql.SQLException;

/**
 * データベース例外です。
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Set only by the three-argument constructor; otherwise null, so getMessage adds no SQL part.
     */
    private String sql = null;

    /**
     * データベース例外を作成します。
     */
    public DbException() {
        super();
    }

    /**
     * データベース例外を作成します。
     *
     * @param msg
     */
    public DbException(final String msg) {
        super(msg);
    }

    /**
     * データベース例外を作成します。
     *
     * @param msg
     * @param ex
     */
    public DbException(final String msg, final Throwable ex) {
        super(msg, ex);
    }

    /**
     * データベース例外を作成します。
     *
     * @param msg
     * @param sql
     * @param ex
     */
    public DbException(final String msg, final String sql, final Throwable ex) {
        super(msg, ex);
        this.sql = sql;
    }

    /**
     * 例外のメッセージを返します。
     * @see java.lang.Throwable#getMessage()
     * @return String
     */
    @Override
    public String getMessage() {
        String str = super.getMessage();
        if (getCause() != null) {
            if (getCause() instanceof SQLException) {
                SQLException se = (SQLException) getCause();
                // For example, "insert failed" with an SQLException "dup" of code 1 and sql "X"
                // yields "insert failed:dup:1:sql[X]".
                str += ":" + se.getMessage() + ":"
                    + se.getErrorCode() + ":";
            }
            else {
                // Other causes add their toString, which names the cause's class.
                str += ":" + getCause().toString() + ":";
            }
        }
        if (sql != null) {
            str += "sql[" + sql + "]";
        }
        return str;
    }

    /**
     * 例外のエラーコードを返します。<br>
     * SQL例外以外の場合は-1を返します。
     * @return エラーコード
     */
    public int getErrorCode() {
        if (getCause() != null && (getCause() instanceof SQLException)) {
            SQLException se = (SQLException) getCause();
            return se.getErrorCode();
        }
        // -1 means the cause is absent or is not an SQLException.
        return -1;
    }

    /**
     * 例外を引き起こしたSQL文を返します。<br>
     * 不明の場合はnullを返します。
     * @return SQL文
     */
    public String getSql() {
        return sql;
    }

}
