/*
 * Writes each received event to a database as one or more SQL statements run in a single
 * transaction. init builds a DbAccess from the "db" child and one layout per "sql" child, and
 * start opens the connection. received formats the data with every layout in order, executes each
 * result and commits, rolling back if any step fails.
 */
package jp.co.telranex.transfer.output;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.layout.ILayout;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DbOutput extends AbstractOutput {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	private DbAccess db;
	private Vector<ILayout> vecLayout;

	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		IConfiguration dbconf = config.getChild("db");
		db = new DbAccess(dbconf);

		vecLayout = new Vector<ILayout>();
		Iterator<IConfiguration> itr = config.getChilds("sql");
		// A bad "sql" entry is logged and skipped, so the remaining layouts still load and init
		// succeeds.
		while(itr.hasNext()) {
			try {
				IConfiguration c = (IConfiguration)itr.next();
				ILayout layout = createLayout(c);
				vecLayout.add(layout);
			} catch(Exception e) {
				logger.warn(this, "layout creation error", e);
			}
		}
	}

	public void start() {
		try {
			db.connect();
		} catch(Exception e) {
			logger.error(this, "connect error", e);
		}
	}

	protected ILayout createLayout(IConfiguration config) throws Exception {
		// The class named in the configuration must be an ILayout or this cast fails; "format"
		// defaults to null.
		Object obj = ConfigUtility.createInstance(config);
		ILayout ret = (ILayout)obj;
		ret.setFormat(config.get("format", null));
		return ret;
	}

	@Override
	public void received(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}

		IData data = e.getData();
		try {
			for(int i=0; i<vecLayout.size(); i++) {
				ILayout layout = vecLayout.get(i);
				String sql = layout.format(data);
				db.execute(sql);
			}
			// A single commit covers all statements: with two layouts, both rows go in, or after
			// an error both are rolled back. The exception is logged and not passed back to the
			// sender.
			db.commit();
		} catch(Exception ex) {
			logger.error(this, "sql execute error", ex);
			db.rollback();
		}
	}

	public DbAccess getDb() {
		return db;
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += ":";
		for(int i=0; i<vecLayout.size(); i++) {
			ILayout layout = vecLayout.get(i);
			if(i > 0) {
				ret += ",";
			}
			ret += "sql=[" + layout + "]";
		}
		return ret;
	}
}
