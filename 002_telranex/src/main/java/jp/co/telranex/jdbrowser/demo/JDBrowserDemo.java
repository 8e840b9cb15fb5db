/*
 * Starts the browser as a demo. main reads a configuration URL from the JDBrowser.config system
 * property. startHsql finds the db entry named hsql under Connection and builds a DbAccess from
 * it, createTable fills that database with a sample table and view, and then a JDBrowser window is
 * opened on the same configuration. startHsql must run before createTable, because createTable
 * uses the con and db fields it sets. Any failure is logged, shown in a dialog, and ends the
 * process with status 9.
 */
package jp.co.telranex.jdbrowser.demo;

import java.net.URL;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jp.co.telranex.jdbrowser.JDBrowser;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbInfo;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class JDBrowserDemo {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	ConnectInfo con;
	DbAccess db;

	/**
	 * HSQLDB の接続準備。
	 * @exception Exception
	 */
	protected void startHsql(IConfiguration config) throws Exception {
		// hsql の接続定義を検索
		IConfiguration dbc = null;
		IConfiguration cons = config.getChild("Connection");
		Iterator itr = cons.getChilds("db");
		while (itr.hasNext()) {
			IConfiguration c = (IConfiguration)itr.next();
			// The first db child whose name attribute is exactly hsql is used.
			if (c.getAttributes().get("name").equals("hsql")) {
				dbc = c;
				break;
			}
		}
		if (dbc == null) throw new Exception("db config [hsql] not found");
		con = new ConnectInfo(dbc);

		// 接続情報を分解
		DbInfo info = new DbInfo(
			con.getDriver(), con.getUrl(),
			con.getUser(), con.getPassword(),
			con.getEncode());
		db = new DbAccess(info);
	}

	/**
	 * テーブル作成
	 */
	protected void createTable() throws Exception {
		try {
			// The hsql entry's connection properties are passed to connect. All five statements
			// share one commit, made only after every one of them succeeds.
			db.connect(con.getProperties());
			String sql = "create table TABLE_TEST (col1 numeric(9,3),col2 char(12))";
			db.execute(sql);
			sql = "insert into TABLE_TEST values (1.0,'AAA')";
			db.execute(sql);
			sql = "insert into TABLE_TEST values (1.4,'A222')";
			db.execute(sql);
			sql = "insert into TABLE_TEST values (2.3,'B222')";
			db.execute(sql);
			sql = "create view VIEW_TEST as select * from TABLE_TEST";
			db.execute(sql);
			db.commit();
		} finally {
			// Errors from disconnect are ignored so they cannot replace an exception thrown by the
			// statements above.
			try { db.disconnect(); } catch (Exception e) {}
		}
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			System.err.println("Error loading L&F: " + exc);
		}

		try {
			String file = null;
			try {
				file = System.getProperty("JDBrowser.config");
			} catch (Exception e) {}
			System.out.println("config=" + file);
			// If the property is unset, file stays null and the URL constructor throws; the catch
			// below reports that.
			DOMConfiguration config = new DOMConfiguration(new URL(file));

			JDBrowserDemo demo = new JDBrowserDemo();
			demo.startHsql(config);
			demo.createTable();
			JDBrowser win = new JDBrowser();
			win.init(config);
			win.setVisible(true);
			win.startBrowser();
			win.toFront();
		} catch (Throwable ex) {
			logger.error(JDBrowserDemo.class, "initialize error", ex);
			JOptionPane.showMessageDialog(null, "Error occurred.\n" + ex, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(9);
		}
	}

}
