/*
 * Loads a delimited text file into the table chosen by select. The file is picked in a dialog or
 * built from a directory and the table name. Each line is parsed into a DbTable shaped like the
 * table and inserted through one prepared statement, and the rows are committed together at the
 * end. On a parse or insert failure the file is closed and the exception is passed on after
 * rollback.
 */
package jp.co.telranex.jdbrowser.generator;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbException;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.ExtFileFilter;

/**
 * CSVロード
 * CSVをテーブルにロード
 *
 */
public class CsvLoader extends AbstractGenerator {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	CsvParam cparam;

	/**
	 * コンストラクタ
	 */
	public CsvLoader(SetupParam param) throws Exception {
		super(param);
		this.cparam = param.getCsvParam();
	}

	public void load(Window parent) throws Exception {
		// table is set by select, so select must already have run. If the dialog is cancelled,
		// null comes back and nothing is loaded.
		String file = selectFile(parent, table);
		if (file == null) return;
		load(file);
	}

    /**
     * ファイル選択
     */
	public String selectFile(Window parent, String table) {
		return selectFile(parent, table, null);
	}

    /**
     * ファイル選択
     */
	public String selectFile(Window parent, String table, String defDir) {
		String[] ext = new String[] { "bcp" };
		String text = prop.getString("csv.load.filter");
		if (defDir == null) defDir = ".";
		JFileChooser fc = new JFileChooser(defDir) {
			private static final long serialVersionUID = 1L;
			// 拡張子が指定されていなければ強制的に設定する
			public void approveSelection() {
				// When the bcp filter is active, a name without the extension gets .bcp appended:
				// emp becomes emp.bcp, while EMP.BCP is kept because the check ignores case. If
				// the file does not exist, an error is shown and the dialog stays open instead of
				// approving.
				File sel = getSelectedFile();
				if ((getFileFilter() instanceof ExtFileFilter)) {
					if (!sel.getPath().toLowerCase().endsWith(".bcp")) {
						sel = new File(sel.getPath() + ".bcp");
						setSelectedFile(sel);
					}
				}
				if (!sel.exists()) {
					String title = prop.getString("csv.load.err.title");
					String msg = prop.getString("csv.load.err.message");
					JOptionPane.showMessageDialog(this,msg,title,JOptionPane.ERROR_MESSAGE);
					return;
				}
				super.approveSelection();
			}
		};
		// The dialog opens in defDir, or in the current directory when no directory is given, and
		// proposes table.bcp.
		fc.setSelectedFile(new File(table + ".bcp"));
		fc.setFileFilter(new ExtFileFilter(text, ext));
		int nRet = fc.showOpenDialog(parent);
		if (nRet != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile().toString();
	}

	/**
	 * load
	 * @exception Exception
	 */
	public void load(File path) throws Exception {
		// For directory /data and table EMP, this loads /data/EMP.bcp.
		String file = path.toString() + File.separator + table + ".bcp";
		load(file);
	}

	/**
	 * load
	 * @exception Exception
	 */
	public void load(String file) throws Exception {
		// カラムの型などを取得
		String sql = "select * from " + table + " where 1=0";
		// The where 1=0 query returns no rows. Fetching it gives tbl the table's column layout,
		// which sizes the insert below and is used by parse. A DbException here is treated as a
		// missing table: the name is printed and nothing is loaded.
		DbTable tbl = new DbTable();
		try {
			db.executeQuery(sql);
			db.fetch(tbl);
		} catch (DbException de) {
			System.out.println(table + " not found.");
			return;
		}
		db.cancel();

		// 追加用
		sql = "insert into " + table + " values (";
		// One placeholder per column, so a three-column table T gives insert into T values
		// (?,?,?). Values are bound by position.
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			if (i > 0) sql += ",";
			sql += "?";
		}
		sql += ")";

		// 追加
		db.prepareQuery(sql);
		// The file is read in the encoding of the setting, as CsvSaver writes it; with no encode
		// setting, in the platform default encoding.
		BufferedReader br = new BufferedReader(cparam.getEncode() == null
			? new InputStreamReader(new FileInputStream(file))
			: new InputStreamReader(new FileInputStream(file), cparam.getEncode()));
		int nRow = 0;
		// readLine splits rows at line ends, not at the configured rowSeparator.
		while (true) {
			String line = br.readLine();
			if (line == null) break;
			// nRow is incremented before parsing, so the error message gives the 1-based number of
			// the failing line.
			nRow++;
			try {
				tbl.parse(line);
			} catch (Exception ex) {
				br.close();
				// A parse error rolls back the rows inserted so far; on success they are committed
				// below.
				db.rollback();
				db.cancel();
				throw new Exception("text parse error: line=" + nRow + "[" + line + "]" + ex.getMessage(), ex);
			}
			try {
				insert(db, tbl);
			} catch (Exception ex) {
				br.close();
				db.rollback();
				db.cancel();
				throw ex;
			}
		}
		br.close();
		db.cancel();
		db.commit();
		if (param.isDebug()) logger.debug(this, "(" + nRow + " rows loaded)");
	}

	private void insert(DbAccess db, DbTable tbl) throws Exception {
		PreparedStatement st = db.getStatement();
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			// JDBC parameters are 1-based, so column i of tbl binds to parameter i + 1.
			st.setObject(i + 1, tbl.getObject(i));
		}
		db.executePrepared();
	}

}
