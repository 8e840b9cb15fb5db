/*
 * The debug flag goes straight to setSqlOutput after the connection is handed to DbConnection.
 */
package jp.co.telranex.jdbrowser.table;

import java.sql.Connection;

import jp.co.telranex.util.db.DbConnection;

/**
 * RowSet に渡すコネクションです。debug の時は実行するSQLをログに出力します。
 */
public class ConnectionWrapper extends DbConnection {

	public ConnectionWrapper(Connection con, boolean debug) {
		super(con);
		setSqlOutput(debug);
	}
}
