/*
 * Internal frame with two tabs: a read-only key/value table describing the current database
 * connection and its driver, and a JvmStatusPanel for the Java VM. setDb must supply the DbAccess
 * and ConnectInfo before the frame is shown, because setVisible(true) runs refresh(), which reads
 * both. refresh() fills the table from the JDBC DatabaseMetaData, then from the driver's property
 * info, and then refreshes the JVM tab. Double-clicking a row opens this frame's PropertyDialog
 * with that key and value.
 */
package jp.co.telranex.jdbrowser.status;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.window.WindowUtility;

public class StatusPanel extends JInternalFrame {
	private static final long serialVersionUID = 1L;

	Window parent;
	SetupParam param;
	/**
	 * Set by setDb. refresh takes the driver from it, and setDb takes its display name for the
	 * frame title.
	 */
	ConnectInfo con;
	CmnProperty prop;

	// DBアクセス
	DbAccess db;

	// Tab
	JTabbedPane tab;

	// テーブル
	JTable sheet;
	DefaultTableModel model;

	// JavaVMステータス表示パネル
	JvmStatusPanel jvm;

	// プロパティダイアログ
	PropertyDialog propDlg;

	// エラーメッセージ
	String errTitle;
	String errMsg;

	public StatusPanel(final Window parent, final SetupParam param) {
		// The title stays empty until setDb is called; the four flags make the frame resizable,
		// closable, maximizable and iconifiable.
		super("", true, true, true, true);
		this.parent = parent;
		this.param = param;
		this.prop = new CmnProperty("resource.jdbrowser");

		// メッセージ
		errTitle = prop.getString("browser.err.title");
		errMsg = prop.getString("browser.err.message");

		// 画面生成
		createControls();
	}

	protected void createControls() {
		// 画面サイズ
		setSize(400, 500);

		// プロパティダイアログ
		this.propDlg = new PropertyDialog(parent, param);

		// Tab
		tab = new JTabbedPane();

		// ステータス一覧テーブル
		String[] cols = { "key", "value" };
		model = new DefaultTableModel(cols, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(final int row, final int col) {
				return false;
			}
		};
		sheet = new JTable(model);
		// ダブルクリックで詳細表示
		sheet.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent ev) {
				if (ev.getClickCount() == 2) {
					showProperty(ev);
					return;
				}
			}
		});

		// ToolTip
		TableColumn col = sheet.getColumnModel().getColumn(1);
		col.setCellRenderer(new ToolTipRenderer());

		// テーブルをタブに貼り付け
		JScrollPane sp = new JScrollPane(sheet);
		tab.add("DB", sp);

		// [VM]メモリ/プロパティ
		jvm = new JvmStatusPanel(parent, param);
		tab.add("JavaVM", jvm);

		// パネルを配置
		getContentPane().add(tab);
	}

	/**
	 * プロパティ詳細表示.
	 * 
	 * @param ev
	 */
	protected void showProperty(final MouseEvent ev) {
		int row = sheet.rowAtPoint(new Point(ev.getX(), ev.getY()));
		String key = (String) model.getValueAt(row, 0);
		String val = (String) model.getValueAt(row, 1);
		propDlg.setValue(key, val);
		// 親の中心に配置
		WindowUtility.center(this, propDlg);
		propDlg.setVisible(true);
	}

	public void setDb(final DbAccess db, final ConnectInfo con) {
		this.db = db;
		this.con = con;
		String title = prop.getString("status.title");
		// For example, a status.title of "Status" and a display name of "dev" give the title
		// "Status - dev".
		this.setTitle(title + " - " + con.getDisplayName());
	}

	/**
	 * Refreshes before the frame appears so the table is current. On failure the error is printed
	 * and shown in a dialog, and the frame is still shown with whatever rows it already held.
	 */
	@Override
	public void setVisible(final boolean visible) {
		// ステータス表示が表示される場合はステータスを更新
		if (visible) {
			try {
				refresh();
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, errMsg + "\n" + ex, errTitle, JOptionPane.ERROR_MESSAGE);
			}
		}

		super.setVisible(visible);
	}

	/**
	 * ステータス表示更新.
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		// JDBCのDatabaseMetaDataを利用
		Connection con = db.getConnection();
		DatabaseMetaData meta = con.getMetaData();

		// Rows are cleared only after the connection and its metadata are obtained, so a failure
		// before this point keeps the previous rows.
		model.setRowCount(0);
		addRow("DatabaseProductName", meta.getDatabaseProductName());
		addRow("DatabaseProductVersion", meta.getDatabaseProductVersion());
		// The version numbers are ints turned into strings, so 4 becomes "4".
		addRow("DatabaseMajorVersion", String.valueOf(meta.getDatabaseMajorVersion()));
		addRow("DatabaseMinorVersion", String.valueOf(meta.getDatabaseMinorVersion()));
		addRow("DriverName", meta.getDriverName());
		addRow("DriverVersion", meta.getDriverVersion());
		addRow("DriverMajorVersion", String.valueOf(meta.getDriverMajorVersion()));
		addRow("DriverMinorVersion", String.valueOf(meta.getDriverMinorVersion()));
		addRow("JDBCMajorVersion", String.valueOf(meta.getJDBCMajorVersion()));
		addRow("JDBCMinorVersion", String.valueOf(meta.getJDBCMinorVersion()));
		addRow("URL", meta.getURL());
		// Holds the class name of the Connection object, not of the Driver.
		addRow("DriverClass", con.getClass().getName());

		// ドライバパラメータ一覧
		String url = meta.getURL();
		// A driver held by ConnectInfo is used first. Otherwise DriverManager looks one up by URL
		// and throws SQLException if none accepts it, which ends the refresh before the JVM tab is
		// updated.
		Driver drv = this.con.getSqlDriver();
		if (drv == null) {
			drv = DriverManager.getDriver(url);
		}
		if (drv != null) {
			DriverPropertyInfo[] infos = null;
			try {
				// Any failure here is ignored and only skips the driver rows, which are added
				// after the metadata rows.
				infos = drv.getPropertyInfo(url, null);
			} catch (Exception ignore) {
			}
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					addRow(infos[i].name, infos[i].value);
				}
			}
		}

		// JavaVMステータス表示更新
		jvm.refresh();
	}

	protected void addRow(final String key, final String value) {
		Object[] row = new Object[2];
		row[0] = key;
		row[1] = value;
		model.addRow(row);
	}

}
