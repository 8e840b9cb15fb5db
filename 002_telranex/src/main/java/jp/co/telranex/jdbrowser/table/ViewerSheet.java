/*
 * Shows database rows in a Swing table whose cells all hold strings. The first addRow builds the
 * columns from the DbTable, keeping a ColumnInfo for each column, sizing it by SQL type and
 * right-aligning numeric columns. Later calls only append the current row. A model listener flags
 * a column whenever its cells change. The flag array exists only after that first call, so the
 * change methods need it to have run.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.Component;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbColumn;
import jp.co.telranex.util.db.DbTable;

/**
 * <b>テーブル参照シート用クラス</b> <br>
 */
public class ViewerSheet extends JTable {

	private static final long serialVersionUID = 1L;

	CmnProperty prop;
	
	Model model;
	
	/**
	 * While false, the next addRow rebuilds every column from its table; setInit(false) forces
	 * this when the column set differs.
	 */
	boolean init = false;
	
	int[] widths;

	boolean editable = true;

	Vector<ColumnInfo> vecCol = new Vector<ColumnInfo>();
	/**
	 * One flag per model column, reallocated by initColumn.
	 */
	boolean[] changed;
	
	/**
	 * <b>コンストラクタ</b><br>
	 */
	public ViewerSheet() {
		prop = new CmnProperty("resource.jdbrowser");
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		model = new Model();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent ev) {
				// Row inserts and structure changes report column -1 (all columns), so only edits
				// to a specific column set a flag; loading rows marks nothing.
				if (ev.getColumn() >= 0) {
					changed[ev.getColumn()] = true;
				}
			}
		});
		setModel(model);
	}

	/**
	 * <b>テーブルの初期化</b><br>
	 * 
	 * @param flag
	 *            初期化済みの場合true
	 */
	public void setInit(boolean flag) {
		init = flag;
	}

	/**
	 * <b>行を追加する</b><br>
	 * <p>
	 * 初回時はカラムの設定を行う。
	 * 
	 * @param tbl
	 *            table
	 */
	public void addRow(DbTable tbl) {
		if (!init) {
			initColumn(tbl);
			init = true;
		}
		Vector<String> vec = new Vector<String>();
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			vec.add(tbl.getString(i));
			// Every flag is cleared for each added row, so adding a row discards edits recorded
			// before it.
			changed[i] = false;
		}
		model.addRow(vec);
	}

	/**
	 * <b>編集可能か設定する</b><br>
	 * 
	 * @param flag
	 *            false:不可
	 */
	public void setEditable(boolean flag) {
		editable = flag;
	}

	/**
	 * <b>編集可能か</b><br>
	 * 
	 * @return true:可 false:不可
	 */
	public boolean isCellEditable(int row, int column) {
		// Row and column are ignored: one switch makes the whole table editable or read-only.
		return editable;
	}

	/**
	 * <b>カラムを取得する</b><br>
	 * 
	 * @param col
	 *            カラム位置
	 * @return カラム情報
	 */
	public ColumnInfo getColumn(int col) {
		ColumnInfo clm = vecCol.get(col);
		return clm;
	}

	/**
	 * <b>変更があるか</b><br>
	 * 
	 * @return true:変更あり
	 */
	public boolean isChanged() {
		for (int i = 0; i < changed.length; i++) {
			if (changed[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <b>チェンジをクリア</b><br>
	 */
	public void clearChanged() {
		for (int i = 0; i < changed.length; i++) {
			changed[i] = false;
		}
	}

	/**
	 * <b>カラムの変更をチェックする</b><br>
	 * 
	 * @param col
	 *            column
	 * @return true:変更あり
	 */
	public boolean isColumnChanged(int col) {
		return changed[col];
	}

	/**
	 * <b>カラム設定</b><br>
	 * <p>
	 * カラム情報をもとにテーブルを設定する。 データ型に応じて描画方法を変更する。
	 * 
	 * @param tbl
	 *            table
	 */
	protected void initColumn(DbTable tbl) {
		DbColumn col;
		int size;

		model.setColumnCount(0);
		changed = new boolean[tbl.getColumnCount()];
		
		vecCol.clear();
		
		NumericCellRenderer numRen = new NumericCellRenderer();
		// All model columns are added before any TableColumn is touched, because each addColumn
		// lets JTable rebuild its column model, which would drop renderers and widths set on
		// earlier columns.
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			col = tbl.getColumn(i);
			model.addColumn(col.getName());
			ColumnInfo info = new ColumnInfo(col);
			vecCol.add(info);
		}
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			col = tbl.getColumn(i);
			TableColumn tcol = getColumnModel().getColumn(i);
			size = col.getSize();
			switch (col.getType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				size = 5;
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
				// Digits, scale and one extra character, e.g. precision 10 and scale 2 give 13.
				size = col.getPrecision() + col.getScale() + 1;
				tcol.setCellRenderer(numRen);
				break;
			case Types.DATE:
			case Types.TIMESTAMP:
				size = 21;
				break;
			case Types.TIME:
				size = 8;
				break;
			}
			// The wider of type size and header name, capped at 32 characters, times 10 pixels: a
			// VARCHAR of size 100 gives 320, a 13-wide DECIMAL named AMOUNT gives 130.
			int width = 0;
			if (size > col.getName().length()) {
				width = size;
			} else {
				width = col.getName().length();
			}
			if (width > 32) {
				width = 32;
			}
			tcol.setPreferredWidth(width * 10);
		}
	}

	/**
	 * <b>数値描画クラス</b><br>
	 * 
	 */
	class NumericCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * <b>セルを取得する</b><br>
		 * <p>
		 * 右詰めで設定し返す。
		 * 
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The cast holds because DefaultTableCellRenderer is itself a JLabel; alignment is set
			// on every call since one renderer serves every numeric column.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			c.setHorizontalAlignment(SwingConstants.RIGHT);
			return c;
		}
	}

	/**
	 * <b>セルモデル用クラス</b><br>
	 * 
	 */
	static public class Model extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

	}	
}
