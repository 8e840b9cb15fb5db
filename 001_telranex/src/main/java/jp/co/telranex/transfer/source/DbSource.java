/*
 * Polls a database by running one configured SQL query on a background thread, passing each
 * fetched row to the subclass's parseRow, then sleeping before the next run. init must be called
 * before start, because it builds the database access object and the thread. stop sets the
 * interrupt flag that the thread's loop checks, interrupts the thread and waits for it to end.
 */
package jp.co.telranex.transfer.source;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;


public abstract class DbSource extends AbstractSource {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	DbAccess db;

	String sql;

	int interval;

	transient ServiceThread thr;

	public DbSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		IConfiguration dbconf;

		super.init(config);

		dbconf = config.getChild("db");
		db = new DbAccess(dbconf);
		sql = config.get("sql");
		// The pause between queries is in milliseconds and defaults to 1000.
		interval = config.getInteger("interval", 1000);

		thr = new ServiceThread();
		thr.setName(getName());
	}

	public void start() {
		try {
			// A failed connect is only logged, so the polling thread still starts.
			db.connect();
		} catch (Exception ex) {
			logger.error(this, "connect error", ex);
		}
		setInterrupt(false);
		// A Java thread can be started only once, so calling start again without a fresh init
		// throws IllegalThreadStateException.
		thr.start();
	}

	public void stop() {
		setInterrupt(true);
		thr.interrupt();
		try {
			thr.join();
		} catch (Exception ex) {
		}
		logger.debug(this, "stopped.");
	}

	public abstract void parseRow(DbTable table) throws Exception;

	protected void executeSql() throws Exception {
		DbTable tbl;

		// The same DbTable instance is passed to parseRow for every fetched row.
		tbl = new DbTable();
		db.executeQuery(sql);
		while (db.fetch(tbl)) {
			parseRow(tbl);
		}
	}

	private class ServiceThread extends Thread {
		public ServiceThread() {
		}

		public void run() {
			while (!DbSource.this.isInterrupted()) {
				try {
					executeSql();
				} catch (Exception ex) {
					logger.error(this, "error", ex);
				}
				try {
					// The interrupt from stop ends the loop here, or at the flag check before the
					// next query.
					Thread.sleep(interval);
				} catch (InterruptedException ex) {
					break;
				}
			}
		}
	}

	public String toString() {
		String ret;

		ret = super.toString();
		ret = ret + ":db=[" + db.toString() + "]";
		ret = ret + " sql=[" + sql + "]";
		return ret;
	}

}
