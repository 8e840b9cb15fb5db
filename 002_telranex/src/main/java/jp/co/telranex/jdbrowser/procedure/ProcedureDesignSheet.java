/*
 * Displays procedure columns as a seven-column, single-selection, read-only table. The constructor
 * takes the seven header texts from the resource properties, sets preferred widths in the same
 * order and puts a check-box renderer on column 4. The nested Model turns the current row of a
 * JDBC getProcedureColumns result into one table row: name, type name, length, scale, no-nulls
 * flag, direction and remarks. NoNullsRenderer draws that flag.
 */
package jp.co.telranex.jdbrowser.procedure;

import java.awt.Component;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.util.common.CmnProperty;

/**
 * プロシージャデザイン
 */
public class ProcedureDesignSheet extends JTable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	/**
	 * データモデル
	 */
	Model model;

	/**
	 * コンストラクタ
	 */
	public ProcedureDesignSheet() {
		this.prop = new CmnProperty("resource.jdbrowser");
		model = new Model();
		String text = prop.getString("procedure.column1.text");
		model.addColumn(text);
		text = prop.getString("procedure.column2.text");
		model.addColumn(text);
		text = prop.getString("procedure.column3.text");
		model.addColumn(text);
		text = prop.getString("procedure.column4.text");
		model.addColumn(text);
		text = prop.getString("procedure.column5.text");
		model.addColumn(text);
		text = prop.getString("procedure.column6.text");
		model.addColumn(text);
		text = prop.getString("procedure.column7.text");
		model.addColumn(text);
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the last column, the remarks, absorbs width changes.
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);

		// There is one width per header, in header order; the array must not outgrow the seven
		// columns, or getColumn throws.
		int[] widths = {100, 100, 30, 30, 30, 50, 250};
		for (int nLoop = 0; nLoop < widths.length; nLoop++) {
			TableColumn col = getColumnModel().getColumn(nLoop);
			col.setPreferredWidth(widths[nLoop]);
		}

		// Column 4 holds the Boolean built in addRow, which is drawn as a check box.
		TableColumn col = getColumnModel().getColumn(4);
		NoNullsRenderer renderer = new NoNullsRenderer();
		col.setCellRenderer(renderer);
	}


	/**
	 * テーブルモデル
	 */
	public static class Model extends DefaultTableModel {

		/**
		 * シリアルバージョンUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 行データの追加
		 * @param rset カーソル
		 * @throws Exception 例外
		 */
		public void addRow(ResultSet rset) throws Exception {

			// Reads columns by label from the result set's current row, so the caller must have
			// positioned the cursor with next.
			Object[] arr = new Object[7];
			arr[0] = rset.getString("COLUMN_NAME");
			arr[1] = rset.getString("TYPE_NAME");
			// Length and scale are read only for types that ColumnInfo accepts; otherwise slots 2
			// and 3 stay null and show blank.
			if (ColumnInfo.needPrecision((String)arr[1])) {
				arr[2] = rset.getString("LENGTH");
				if (ColumnInfo.needScale((String)arr[1])) {
					// The SCALE column goes into the slot after LENGTH.
					arr[3] = rset.getString("SCALE");
				}
			}
			// The flag is true when NULLABLE is 0, the JDBC procedureNoNulls value, so a checked
			// box means the column rejects null.
			arr[4] = rset.getInt("NULLABLE") == 0;
			int nType = rset.getInt("COLUMN_TYPE");
			switch (nType) {
			case DatabaseMetaData.procedureColumnUnknown:
				arr[5] = "(Unknown)";
				break;
			case DatabaseMetaData.procedureColumnIn:
				arr[5] = "I";
				break;
			case DatabaseMetaData.procedureColumnInOut:
				arr[5] = "I/O";
				break;
			case DatabaseMetaData.procedureColumnOut:
				arr[5] = "O";
				break;
			case DatabaseMetaData.procedureColumnResult:
				arr[5] = "(Result)";
				break;
			case DatabaseMetaData.procedureColumnReturn:
				arr[5] = "(Return)";
				break;
			// An unlisted COLUMN_TYPE leaves slot 5 null, which shows as a blank cell.
			default:
				break;
			}
			arr[6] = rset.getString("REMARKS");

			addRow(arr);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	/**
	 * 非Null制約カラム用のレンダラー
	 */
	public class NoNullsRenderer extends JCheckBox implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			// A null value shows unchecked; any value that is not a Boolean would throw
			// ClassCastException here.
			setSelected((value != null && ((Boolean)value).booleanValue()));

			if (isSelected) {
				setBackground(ProcedureDesignSheet.this.getSelectionBackground());
			} else {
				setBackground(ProcedureDesignSheet.this.getBackground());
			}

			// The same check box is returned for every cell, so its checked state and background
			// must be set on each call.
			return this;
		}
	}
}
