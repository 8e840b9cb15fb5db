/*
 * Runs one configured SQL query against the database described by the "db" child and stores each
 * fetched row in the bean.
 */
package jp.co.telranex.report.source;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbTable;

public class SqlSource extends AbstractSource
{
	DbAccess db;
	String sql;
	
	public SqlSource() {
		super();
	}
	
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		IConfiguration c = config.getChild("db");
		db = new DbAccess(c);
		// The query text is the body of the "SQL" child element.
		sql = config.getChild("SQL").get();
		bean = new GenericBean();
	}

	public void execute() throws Exception {
		try {
			db.connect();
			db.executeQuery(sql);
			DbTable tbl = new DbTable();
			while (db.fetch(tbl)) {
				// The same tbl object is passed to every fetch, so each row is stored as its clone
				// rather than tbl itself.
				bean.getList().add(tbl.clone());
			}
		} finally {
			try {
				// A failure while disconnecting is ignored, so it cannot replace an exception
				// thrown by the query.
				db.disconnect();
			} catch (Exception e) {}
		}
	}

	public void exit() {

	}

}
