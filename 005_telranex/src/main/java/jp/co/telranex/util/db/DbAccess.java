/*
 * Wraps one JDBC connection with a single current prepared statement and result set, and offers
 * connect, query, fetch, update and transaction calls on top of them. A caller connects, which
 * turns auto-commit off unless that is disabled. It then runs SQL through executeQuery, execute,
 * or prepareQuery followed by executePrepared or executePreparedQuery. It calls fetch repeatedly
 * to copy each row into a DbTable's columns, and finishes with commit or rollback and then
 * disconnect. Each new statement closes the previous one, so an instance has one statement open at
 * a time, and the last SQL text is kept for error messages.
 */
package jp.co.telranex.util.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.ResourceBundle;

import jp.co.telranex.util.config.IConfiguration;

public class DbAccess {

	/**
	 * Last SQL text passed to executeQuery, prepareQuery or execute; every DbException raised in
	 * this class carries it, even from calls that do not set it.
	 */
	String sqlstr = null;
	Connection conn = null;
	ResultSet rset = null;
	/**
	 * The one current statement; executeQuery, prepareQuery and execute close it before preparing
	 * a new one, and cancel closes it together with rset.
	 */
	PreparedStatement stmt = null;
	/**
	 * When true, fetched character values are stored with leading and trailing whitespace removed.
	 */
	boolean trim = true;
	/**
	 * When false, setAutoCommit does nothing, so connect leaves the driver's auto-commit setting
	 * as it was.
	 */
	boolean useAutoCommit = true;
	/**
	 * Copied into DbConnectionFactory's static flag on each connect, so it governs every
	 * connection made afterwards, not only this instance's.
	 */
	boolean sqlOutput = true;
	/**
	 * Connection settings; connect(Properties) writes into this object, so a DbInfo passed to the
	 * constructor is changed for its other holders too.
	 */
	DbInfo inf = null;

	private static final String SQL99_DUPLICATE = "23000";

	public DbAccess() {
		inf = new DbInfo();
	}

	public DbAccess(ResourceBundle prop) {
		inf = new DbInfo(prop);
	}

	public DbAccess(String name) {
		inf = new DbInfo(name);
	}
	
	public DbAccess(DbInfo inf) {
		this.inf = inf;
	}


	public DbAccess(IConfiguration config) throws Exception {
		inf = new DbInfo(config);
	}
	
	public DbInfo getDbInfo() {
		return inf;
	}

	/**
	 * Drops statement state from any earlier use and turns auto-commit off, so work is grouped
	 * until commit or rollback.
	 */
	public void connect() throws DbException {
		rset = null;
		stmt = null;
		DbConnectionFactory.setSqlOutput(isSqlOutput());
		conn = DbConnectionFactory.getConnection(inf);
		setAutoCommit(false);
	}

	public void connect(Properties prop) throws DbException {
		inf.setProperties(prop);
		connect();
	}

	/**
	 * Unlike connect(), this overload does not call setAutoCommit(false), so the connection keeps
	 * the driver's default auto-commit mode.
	 */
	public void connect(Driver drv) throws DbException {
		rset = null;
		stmt = null;
		DbConnectionFactory.setSqlOutput(isSqlOutput());
		conn = DbConnectionFactory.getConnection(drv, inf);
	}

	public void connect(Driver drv, Properties prop) throws DbException {
		inf.setProperties(prop);
		connect(drv);
	}

	public void setAutoCommit(boolean bFlg) throws DbException {

		if (!useAutoCommit ) return;
		
		try {
			conn.setAutoCommit(bFlg);
		} catch (SQLException ex) {
			throw new DbException("setAutoCommit() error", "", ex);
		}
	}

	public void setUseAutoCommit(boolean value) {
		useAutoCommit = value;
	}
	
	public boolean getUseAutoCommit() {
		return useAutoCommit;
	}
	
	public void setTrim(boolean value) {
		trim = value;
	}

	public boolean isTrim() {
		return trim;
	}

	/**
	 * Prepares the SQL with no bound parameters and runs it; rows are then read with
	 * fetch(DbTable) until it returns false.
	 */
	public void executeQuery(String sql) throws DbException {
		rset = null;

		try {
			sqlstr = sql;
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			stmt = getStatement(sql);
			rset = stmt.executeQuery();
		} catch (SQLException ex) {
			throw new DbException("executeQuery() error", sqlstr, ex);
		}
	}

	/**
	 * Only prepares; the caller binds parameters through getStatement() and then calls
	 * executePreparedQuery or executePrepared on the same statement.
	 */
	public void prepareQuery(String sql) throws DbException {
		rset = null;

		try {
			sqlstr = sql;
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			stmt = getStatement(sql);
		} catch (Exception ex) {
			if( stmt != null ) ((DbPreparedStatement) stmt).printParameter();
			throw new DbException("prepareQuery() error", sqlstr, ex);
		}
	}

	/**
	 * Needs a prior prepareQuery; runs that statement with whatever parameters were bound and
	 * replaces rset.
	 */
	public void executePreparedQuery() throws DbException {

		rset = null;

		try {
			rset = stmt.executeQuery();
		} catch (SQLException ex) {
			if( stmt != null ) ((DbPreparedStatement) stmt).printParameter();
			throw new DbException("executePreparedQuery() error", sqlstr, ex);
		}
	}

	/**
	 * Column info is taken from the result-set metadata on the first call, before the cursor
	 * moves. Once next() returns false, rset is set to null, so later calls return false at once
	 * until a new query runs. Any error rolls back, and cancel inside rollback closes rset and
	 * stmt.
	 */
	public boolean fetch(DbTable tbl) throws DbException {

		if (rset == null)
			return false;

		try {
			if (!tbl.isInitColumn()) {
				tbl.setColumnInfo(rset);
			}

			if (!rset.next()) {
				rset = null;
				return false;
			}
		} catch (Exception ex) {
			rollback();
			String msg = "fetch() error";
			throw new DbException(msg, sqlstr, ex);
		}

		return fetch(rset, tbl);
	}

	/**
	 * Copies the current row into the table's columns by position: table column nLoop is read from
	 * result column nLoop + 1, so the table's column order must match the query's. Each getter is
	 * followed by wasNull, because primitive getters return 0 or false for SQL NULL; in that case
	 * the column gets null instead.
	 */
	public boolean fetch(ResultSet rset, DbTable tbl) throws DbException {

		if (rset == null)
			return false;

		String colName = null;
		int colType = -1;
		Object res;

		try {
			if (!tbl.isInitColumn()) {
				tbl.setColumnInfo(rset);
			}

			int nCol = tbl.getColumnCount();
			for (int nLoop = 0; nLoop < nCol; nLoop++) {

				// Reset for each column so an error message names the column that failed, not the
				// one before it.
				colName = null;
				colType = -1;
				DbColumn col = tbl.getColumn(nLoop);

				colName = col.getName();
				colType = col.getType();

				switch (col.getType()) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.NCHAR:
				case Types.NVARCHAR:
					String strVal = rset.getString(nLoop + 1);
					// normalize characters that are mapped differently between the Japanese encodings
					if(strVal != null && inf.getEncode() != null) {
						if(inf.getEncode().equals("SJIS")) {
							strVal = strVal.replace('\uff0d', '\u2212');
						}
						else if(inf.getEncode().equals("MS932") || inf.getEncode().equals("Windows-31J")) {
							strVal = strVal.replace('\u301c', '\uff5e');
						}
					}
					res = strVal;
					if ((res == null) || (rset.wasNull())) {
						col.setObject(null);
					} else {
						// Example: a CHAR(5) value "ab   " is stored as "ab" while trim is on.
						if (isTrim()) {
							col.setObject(((String) res).trim());
						} else {
							col.setObject(res);
						}
					}
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					res = rset.getBigDecimal(nLoop + 1);
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.BIT:
				case Types.BOOLEAN:
					res = Boolean.valueOf(rset
							.getBoolean(nLoop + 1));
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				// BIGINT is read with getLong, so values outside the int range are kept intact.
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					res = Integer.valueOf(rset
							.getInt(nLoop + 1));
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.BIGINT:
					res = Long.valueOf(rset
							.getLong(nLoop + 1));
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.REAL:
					res = Float.valueOf(rset
							.getFloat(nLoop + 1));
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					res = Double.valueOf(rset
							.getDouble(nLoop + 1));
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.DATE:
					// DATE is read with getTimestamp, so the stored value keeps whatever time part
					// the driver returns.
					res = rset.getTimestamp(nLoop + 1);
					if (rset.wasNull()) {
						col.setObject(null);
					} else {
						col.setObject(new Timestamp(((Timestamp) res)
								.getTime()));
					}
					break;
				case Types.TIME:
					res = rset.getTime(nLoop + 1);
					if (rset.wasNull()) {
						col.setObject(null);
					} else {
						// TIME is stored as a Timestamp with the same millisecond value, so
						// callers get a Timestamp for DATE, TIME and TIMESTAMP alike.
						col.setObject(new Timestamp(((Time) res)
								.getTime()));
					}
					break;
				case Types.TIMESTAMP:
					res = rset.getTimestamp(nLoop + 1);
					if (rset.wasNull()) {
						col.setObject(null);
					} else {
						// The copy is built from getTime(), so any precision below one millisecond
						// in the driver's value is lost.
						col.setObject(new Timestamp(((Timestamp) res)
								.getTime()));
					}
					break;
				case Types.BLOB:
					res = rset.getBlob(nLoop + 1);
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.CLOB:
					res = rset.getClob(nLoop + 1);
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
				case Types.STRUCT:
				case Types.DATALINK:
				case Types.ARRAY:
				case Types.JAVA_OBJECT:
				case Types.DISTINCT:
				case Types.REF:
				case Types.OTHER:
					res = rset.getObject(nLoop + 1);
					if (rset.wasNull())
						col.setObject(null);
					else
						col.setObject(res);
					break;

				case Types.NULL:
					col.setObject(null);
					break;
				default:
					// An unlisted type code aborts the whole row; the catch below turns it into a
					// rollback and an error naming the column and its type code.
					throw new DbException("type error:" + col.getType());
				}
			}
		} catch (Exception ex) {
			// Rollback also closes rset and stmt, so reading cannot resume after a failed row.
			rollback();
			String msg = "fetch() error";
			if (colName != null) {
				msg = msg + " column=[" + colName + ":" + colType + "]";
			}
			throw new DbException(msg, sqlstr, ex);
		}

		return true;
	}

	/**
	 * Returns true when the first result is a result set, which then becomes rset, and false when
	 * it is an update count, read with getUpdateCount.
	 */
	public boolean executePrepared() throws DbException {

	boolean bRet = true;

		try {
			bRet = stmt.execute();
			if( bRet ) rset = stmt.getResultSet();
		} catch (SQLException ex) {
			if( stmt != null ) ((DbPreparedStatement) stmt).printParameter();
			// SQLState 23000 is the standard integrity-constraint-violation class; it is raised as
			// DuplicateException so callers can tell it apart from other failures.
			if( ex.getSQLState() != null && ex.getSQLState().equals(SQL99_DUPLICATE)) {
				throw new DuplicateException("executePrepared() error SQLState=" + ex.getSQLState(), sqlstr, ex);
			} else {
				throw new DbException("executePrepared() error", sqlstr, ex);
			}
		}

		return bRet;
	}

	/**
	 * Like executeQuery but accepts any statement; unlike executePrepared, no bound parameters are
	 * printed on failure.
	 */
	public boolean execute(String sql) throws DbException {

	boolean bRet = true;

		try {
			sqlstr = sql;
			if( stmt != null ) {
				stmt.close();
				stmt = null;
			}
            	stmt = getStatement(sql);
			bRet = stmt.execute();
			if( bRet ) rset = stmt.getResultSet();
		} catch (SQLException ex) {
			if( ex.getSQLState() != null && ex.getSQLState().equals(SQL99_DUPLICATE)) {
				throw new DuplicateException("execute() error SQLState=" + ex.getSQLState(), sqlstr, ex);
			} else {
				throw new DbException("execute() error", sqlstr, ex);
			}
		}
		return bRet;
	}

	/**
	 * Moves to the next result of the current statement; JDBC closes the current result set in
	 * doing so, and rset is replaced only when the next result is a result set.
	 */
	public boolean getMoreResults() throws DbException {

	boolean bRet = false;

		try {
			bRet = stmt.getMoreResults();
			if( bRet ) rset = stmt.getResultSet();
		} catch (SQLException ex) {
			throw new DbException("getMoreResults() error", sqlstr, ex);
		}

		return bRet;
	}

	
	public SQLWarning getWarnings() throws DbException {
		SQLWarning sw = null;

		try {
			if( stmt != null ) sw = stmt.getWarnings();
		} catch (SQLException ex) {
			throw new DbException("getWarning() error", sqlstr, ex);
		}

		return sw;
	}

	public void clearWarnings() throws DbException {

		try {
			if( stmt != null ) stmt.clearWarnings();
		} catch (SQLException ex) {
			throw new DbException("clearWarning() error", sqlstr, ex);
		}
	}

	/**
	 * JDBC returns -1 here when the current result is a result set or there are no more results.
	 */
	public int getUpdateCount() throws DbException {

	int rtn = -1;

		try {
			rtn = stmt.getUpdateCount();
		} catch (SQLException ex) {
			throw new DbException("getUpdateCount() error", sqlstr, ex);
		}
		
		return rtn;
	}

	/**
	 * Parameter metadata of the current statement, filled in by getParameter.
	 */
	ParameterMetaData  md = null;

	/**
	 * Returns true when the driver supplied parameter metadata; the metadata itself is left in md.
	 */
	public boolean getParameter() throws DbException {

		boolean bRet = false;

		try {
			md = stmt.getParameterMetaData();
			if( md != null ) bRet = true;
		} catch (SQLException ex) {
			throw new DbException("getParameterMetaData() error", sqlstr, ex);
		}

		return bRet;
	}
	
	
	/**
	 * Closes rset before stmt and nulls both; the connection and its open transaction are left
	 * untouched.
	 */
	public void cancel() throws DbException {
		try {
			if (rset != null) {
				rset.close();
				rset = null;
			}

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (SQLException ex) {
			throw new DbException("cancel() error", sqlstr, ex);
		}
	}

	/**
	 * cancel runs first, so a result set still being read is closed before the commit.
	 */
	public void commit() throws DbException {

		try {
			cancel();
			conn.commit();
		} catch (SQLException ex) {
			throw new DbException("commit() error", sqlstr, ex);
		}
	}

	public void rollback() throws DbException {

		try {
			cancel();
			conn.rollback();
		} catch (SQLException ex) {
			throw new DbException("rollback() error", sqlstr, ex);
		}
	}

	/**
	 * Accepts a null or already closed connection; cancel still runs first.
	 */
	public void disconnect() throws DbException {

		try {
			cancel();
			if (conn != null && !conn.isClosed() ) {
				conn.close();
			}
		} catch (SQLException ex) {
			throw new DbException("disconnect() error", sqlstr, ex);
		}
	}

	public Connection getConnection() {

		return conn;
	}

	public PreparedStatement getStatement() throws DbException {

		return stmt;
	}

	/**
	 * Prepares on the current connection without touching stmt; callers assign the result
	 * themselves.
	 */
	public PreparedStatement getStatement(String sql) throws DbException {

		PreparedStatement st = null;
		try {
			st = conn.prepareStatement(sql);
		} catch (SQLException ex) {
			throw new DbException("getStatement(prepare) error", sqlstr, ex);
		}

		return st;
	}

	public ResultSet getResultSet() {

		return rset;
	}

	public void setResultSet(ResultSet value) {

		rset = value;
	}

	/**
	 * The where text is appended as given, so it must include the WHERE keyword. For example,
	 * countRow("emp", "where dept = 10") runs select count(*) from emp where dept = 10. Returns -1
	 * when no row comes back; after a row is read the statement is closed.
	 */
	public int countRow(String tbl, String where) throws DbException {
		if (tbl == null) {
			throw new DbException("table name not set");
		}

		String sql = "select count(*) from " + tbl;
		if (where != null && where.length() > 0) {
			sql += " " + where;
		}

		int nRow = -1;

		try {
			executeQuery(sql);
			boolean bRet = rset.next();
			if (!bRet) {
				return -1;
			}
			nRow = rset.getInt(1);
			cancel();
		} catch (SQLException ex) {
			throw new DbException("countRow() error", sqlstr, ex);
		}

		return nRow;
	}

	/**
	 * Leaves the result open; the caller reads rows with fetch(tbl) and ends with cancel, commit
	 * or rollback.
	 */
	public void selectAll(DbTable tbl, String where) throws DbException {

		String sql = tbl.getSelectSql(where);
		executeQuery(sql);
	}

	/**
	 * Reads at most the first row into tbl, then closes the statement whether or not a row was
	 * found.
	 */
	public boolean selectAllByKey(DbTable tbl) throws DbException {

		String sql = tbl.getSelectByKeySql();
		executeQuery(sql);

		if (!fetch(tbl)) {
			cancel();
			return false;
		}

		cancel();
		return true;
	}

	public boolean insert(DbTable tbl) throws DbException {

		prepareInsert(tbl);
		boolean bRet = insertPrepared(tbl);
		return bRet;
	}
	
	public void prepareInsert(DbTable tbl) throws DbException {
		String sql = tbl.getInsertSql();
		prepareQuery(sql);
	}
	
	/**
	 * Binds values to the statement from prepareInsert, skipping audit columns. The placeholder
	 * index advances only for bound columns, so with columns A, AUDIT, B the value of A goes to
	 * parameter 1 and B to parameter 2. The first binding failure stops the loop and is thrown
	 * naming that column.
	 */
	public boolean insertPrepared(DbTable tbl) throws DbException {

		DbException ex2 = null;
		try {
			int nPos = 1;
			for (int i = 1; i <= tbl.getColumnCount(); i++) {
				if (tbl.isAuditColumn(tbl.getColumn(i - 1).getName())) {
					continue;
				}
				try {
					getStatement().setObject(nPos++, tbl.getObject(i - 1));
				} catch (SQLException ex) {
					ex2 = new DbException("insert() error,col="
							+ tbl.getColumn(i - 1).getName(), sqlstr, ex);
					break;
				}
			}
			if( ex2 != null ) throw ex2;

			boolean bRet = executePrepared();

			return bRet;
		} catch ( DbException ex ) {
			// Failures in both binding and execution print the bound parameters before being
			// rethrown.
			if( stmt != null ) ((DbPreparedStatement) stmt).printParameter();
			throw ex;
		}
    }

	/**
	 * The SQL from getDeleteSql runs without bound parameters.
	 */
	public boolean delete(DbTable tbl) throws DbException {

		String sql = tbl.getDeleteSql();
		boolean bRet = execute(sql);

		return bRet;
	}

	public void setSqlOutput(boolean value) {

		sqlOutput = value;
	}

	public boolean isSqlOutput() {

		return sqlOutput;
	}

    @Override
    public String toString() {
        return inf.toString();
    }
    
	/**
	 * Connects with the settings in the "db" resource bundle and disconnects at once, printing any
	 * failure, which checks that a connection can be opened.
	 */
	public static void main(String[] args) {

		try {
			ResourceBundle prop = ResourceBundle.getBundle("db");
			DbAccess db = new DbAccess(prop);
			db.connect();
			db.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
