/*
 * Writes every row of the table chosen by select to a text file. The file is picked in a save
 * dialog or built from a directory and the table name. Each row of SELECT * is then printed using
 * the CsvParam separators and encoding.
 */
package jp.co.telranex.jdbrowser.generator;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.window.ExtFileFilter;

/**
 * CSV保存
 * テーブルをCSVに保存
 *
 */
public class CsvSaver extends AbstractGenerator {
	CsvParam cparam;

	/**
	 * コンストラクタ
	 */
	public CsvSaver(SetupParam param) throws Exception {
		super(param);
		this.cparam = param.getCsvParam();
	}

	public void save(Window parent) throws Exception {
		// table is set by select. If the dialog is cancelled, null comes back and nothing is
		// written.
		String file = selectFile(parent, table);
		if (file == null) return;
		save(file);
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
		String text = prop.getString("csv.save.filter");
		if (defDir == null) defDir = ".";
		JFileChooser fc = new JFileChooser(defDir) {
			private static final long serialVersionUID = 1L;
			// 拡張子が指定されていなければ強制的に設定する
			public void approveSelection() {
				// Appends .bcp when the bcp filter is active and the name lacks it, then asks
				// before overwriting an existing file. Answering No keeps the dialog open.
				File sel = getSelectedFile();
				if ((getFileFilter() instanceof ExtFileFilter)) {
					if (!sel.getPath().toLowerCase().endsWith(".bcp")) {
						sel = new File(sel.getPath() + ".bcp");
						setSelectedFile(sel);
					}
				}
				if (sel.exists()) {
					String title = prop.getString("csv.save.exists.title");
					String msg = prop.getString("csv.save.exists.message");
					int nRet = JOptionPane.showConfirmDialog(this,msg,title,JOptionPane.YES_NO_OPTION);
					if (nRet != JOptionPane.YES_OPTION) {
						return;
					}
				}
				super.approveSelection();
			}
		};
		fc.setSelectedFile(new File(table + ".bcp"));
		fc.setFileFilter(new ExtFileFilter(text, ext));
		int nRet = fc.showSaveDialog(parent);
		if (nRet != JFileChooser.APPROVE_OPTION) return null;
		return fc.getSelectedFile().toString();
	}

	/**
	 * 保存
	 * @exception Exception
	 */
	public void save(File path) throws Exception {
		// For directory /data and table EMP, this writes /data/EMP.bcp.
		String file = path.toString() + File.separator + table + ".bcp";
		save(file);
	}

	/**
	 * 保存
	 * @exception Exception
	 */
	public void save(String file) throws Exception {
		// 出力
		PrintWriter out;
		// Without an encode setting, FileWriter uses the platform default encoding. The file is
		// created and emptied here, before the query runs.
		if (cparam.getEncode() == null) {
			out = new PrintWriter(new FileWriter(file));
		} else {
			out = new PrintWriter(
				new OutputStreamWriter(new FileOutputStream(file), cparam.getEncode()));
		}

		String sql = "SELECT * FROM " + table;
		DbTable tbl = new DbTable();
		db.executeQuery(sql);
		while (db.fetch(tbl)) {
			for (int i = 0; i < tbl.getColumnCount(); i++) {
				// Null values print as empty fields. With tab separators, a row of a, null, b
				// becomes a, two tabs, b, followed by the row separator.
				if (i > 0) out.print(cparam.getColumnSeparator());
				String dat = tbl.getString(i);
				if (dat != null) out.print(dat);
			}
			out.print(cparam.getRowSeparator());
		}
		out.flush();
		out.close();
	}

}
