/*
 * A Swing table for viewing and editing a database table's column definitions, one row per column,
 * with eight header labels read from the "resource.jdbrowser" properties. The inner model keeps a
 * list of ColumnInfo objects in step with its rows, so index n of vecCol describes row n for every
 * add, insert, delete and clear. Column 1 edits through a combo box filled by setTypeList, and
 * columns 4 and 5 edit and draw as checkboxes. A cell can be edited only when the sheet-wide flag
 * allows it and the model's per-column rule allows it.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.util.common.CmnProperty;

/**
 * テーブル構造表を表すクラスです。<br>
 * 
 */
public class TableDesignSheet extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	/**
	 * テーブルモデル
	 */
	Model model;

	/**
	 * タイプコンボボックス
	 */
	JComboBox CMB_TYPE;

	/**
	 * 主キーチェックボックス
	 */
	JCheckBox CHK_KEY;

	/**
	 * NULL許可チェックボックス
	 */
	JCheckBox CHK_NONULL;

	/**
	 * タイプリスト
	 */
	Vector<? extends Object> vecType;

	/**
	 * カラムリスト
	 */
	Vector<ColumnInfo> vecCol = new Vector<ColumnInfo>();

	/**
	 * 編集可能フラグ（デフォルト：true）
	 */
	boolean editable = true;

	/**
	 * コンストラクタ
	 */
	public TableDesignSheet() {
		super();
		prop = new CmnProperty("resource.jdbrowser");
		model = new Model();
		String text;

		text = prop.getString("design.column1.text");
		model.addColumn(text);

		text = prop.getString("design.column2.text");
		model.addColumn(text);

		text = prop.getString("design.column3.text");
		model.addColumn(text);

		text = prop.getString("design.column4.text");
		model.addColumn(text);

		text = prop.getString("design.column5.text");
		model.addColumn(text);

		text = prop.getString("design.column6.text");
		model.addColumn(text);

		text = prop.getString("design.column7.text");
		model.addColumn(text);

		text = prop.getString("design.column8.text");
		model.addColumn(text);

		// The model must be installed before the loop below, because the column model is built
		// from the model's eight columns and getColumn would otherwise fail.
		setModel(model);

		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// カラム幅設定
		int[] widths = { 100, 100, 35, 35, 35, 35, 100, 200 };
		TableColumn col;
		// The widths array has one entry per header, eight in all; an extra entry would make
		// getColumn throw an index error.
		for (int nLoop = 0; nLoop < widths.length; nLoop++) {
			col = this.getColumnModel().getColumn(nLoop);
			col.setPreferredWidth(widths[nLoop]);
		}

		// The combo starts empty; its choices arrive only when setTypeList is called.
		CMB_TYPE = new JComboBox();
		CMB_TYPE.setBorder(BorderFactory.createEmptyBorder()); // 枠削除
		col = this.getColumnModel().getColumn(1);
		col.setCellEditor(new DefaultCellEditor(CMB_TYPE));

		col = this.getColumnModel().getColumn(4);
		CHK_KEY = new JCheckBox();
		col.setCellEditor(new DefaultCellEditor(CHK_KEY));
		col.setCellRenderer(new CheckBoxRenderer());

		col = this.getColumnModel().getColumn(5);
		CHK_NONULL = new JCheckBox();
		col.setCellEditor(new DefaultCellEditor(CHK_NONULL));
		col.setCellRenderer(new CheckBoxRenderer());

	}

	/**
	 * 設定されたリストを設定します。
	 * 
	 * @param vec
	 *            タイプリスト
	 */
	public void setTypeList(Vector<? extends Object> vec) {
		vecType = vec;
		// addItem appends without clearing, so a second call adds every type again after the first
		// set.
		for (int i = 0; i < vec.size(); i++) {
			CMB_TYPE.addItem(vec.get(i));
		}
	}

	/**
	 * 編集可能設定
	 * 
	 * @param b
	 */
	public void setEditable(boolean b) {
		this.editable = b;
	}

	/**
	 * セルが編集可能かどうかを返します。
	 * 
	 * @return true or false
	 */
	public boolean isCellEditable(int row, int column) {
		// Both checks must pass: with editable set to false no cell opens, whatever the model says
		// about the type.
		return (editable && super.isCellEditable(row, column));
	}

	/**
	 * 
	 * テーブルモデルクラス
	 * 
	 */
	public class Model extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * 
		 * カラム情報を追加します。
		 * 
		 * @param rec
		 *            カラム情報
		 * @throws Exception
		 */
		public void addRow(ColumnInfo rec) throws Exception {
			// The record is stored before the display row is added, keeping both at the same
			// index.
			vecCol.add(rec);
			Object[] arr = new Object[getColumnCount()];
			arr[0] = rec.getName();
			arr[1] = rec.getType();
			// Scale is filled only inside the precision branch, so a type that needs scale but not
			// precision shows neither; unfilled cells stay null and show blank.
			if (rec.needPrecision()) {
				arr[2] = String.valueOf(rec.getPrecision());
				if (rec.needScale()) {
					arr[3] = String.valueOf(rec.getScale());
				}
			}
			// These Boolean values are what CheckBoxRenderer draws as ticked or clear.
			arr[4] = rec.isKey();
			arr[5] = rec.isNullable();
			arr[6] = rec.getDefValue();
			arr[7] = rec.getRemarks();
			addRow(arr);
		}

		/**
		 * セルが編集可能かどうかを返します。<br>
		 * Precision, Scaleは対象タイプによって編集可能、不可能を制御します。 グリッドから入力されない内容はコンボボックスの値を変更しても
		 * 空欄となります。
		 * 
		 * @param row
		 *            行
		 * @param col
		 *            列
		 * @return true or false
		 */
		public boolean isCellEditable(int row, int col) {
			// The precision and scale cells open only when the type in column 1 calls for them;
			// every other column is always open at this level.
			String type = (String) getValueAt(row, 1);
			switch (col) {
			case 2:
				return (ColumnInfo.needPrecision(type));
			case 3:
				return (ColumnInfo.needScale(type));
			}
			return true;
		}

		/**
		 * データを削除します。
		 * 
		 */
		public void clearRow() {
			// Clearing both keeps the row count and the record list equal.
			setRowCount(0);
			vecCol.clear();
		}

		/**
		 * カラム情報を追加します。
		 * 
		 */
		public void addRow() {
			ColumnInfo rec = new ColumnInfo();
			vecCol.add(rec);
			// DefaultTableModel pads the empty vector to the column count, giving a row of null
			// cells beside a fresh ColumnInfo.
			addRow(new Vector());
		}

		/**
		 * 指定行にカラム情報を追加します。
		 * 
		 * @param row
		 *            行
		 */
		public void insertRow(int row) {
			ColumnInfo rec = new ColumnInfo();
			// The same index goes to the list and to the table, so an index past the end throws
			// before the table changes.
			vecCol.add(row, rec);
			insertRow(row, new Vector());
		}

		/**
		 * 指定行のカラム情報を削除します。
		 * 
		 * @param row
		 *            行
		 */
		public void delRow(int row) {
			// The record is removed first; a bad index throws here and the table is left as it
			// was.
			vecCol.remove(row);
			removeRow(row);
		}

		/**
		 * 指定行のカラム情報を返します。
		 * 
		 * @param row
		 *            行
		 * @return カラム情報
		 */
		public ColumnInfo getRow(int row) {
			// The index is a model row, not a view row.
			ColumnInfo rec = (ColumnInfo) vecCol.get(row);
			return rec;
		}
	}

	/**
	 * チェックボックス描画クラス
	 */
	public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		/*
		 * (非 Javadoc)
		 * 
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
		 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// A null value draws unticked; any non-Boolean value would throw ClassCastException.
			setSelected((value != null && ((Boolean) value).booleanValue()));

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			// One component instance is reused to draw every cell in the column.
			return this;
		}

	}

}
