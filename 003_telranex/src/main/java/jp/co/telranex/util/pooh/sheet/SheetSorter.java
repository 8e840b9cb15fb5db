/*
 * Keeps an array that maps each view row to a model row and answers cell reads, writes and
 * editability through it, so sorting reorders the array and never the wrapped model. Any change
 * event from the model rebuilds the array in model order and, if a sort column is set, sorts again
 * before the event is passed on. Header clicks choose the column and direction, and SimpleSheet
 * tables also receive the header press and release positions.
 */
package jp.co.telranex.util.pooh.sheet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import jp.co.telranex.util.pooh.simple.SimpleSheet;

/**
 * 表のモデルを包み、行を列の値で並べ替えて見せるモデルです。<br>
 * 並べ替えていない間は元のモデルの行順のままです。
 */
public class SheetSorter extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	private final TableModel model;

	/** 表示行から元のモデルの行への対応 */
	private Integer[] indexes = new Integer[0];

	/**
	 * -1 means unsorted; a column index of 0 or more is reapplied by reallocateIndexes after the
	 * model's rows change.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	public SheetSorter(TableModel model) {
		this.model = model;
		// Registering here keeps the indexes in step with later model changes through
		// tableChanged.
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/**
	 * 元のモデルの行数に合わせて対応を作り直し、並べ替えていれば並べ直します。
	 */
	public void reallocateIndexes() {
		// Resets to model order; three model rows give [0, 1, 2].
		indexes = new Integer[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = i;
		}
		if (sortColumn >= 0) {
			sortByColumn(sortColumn, ascending);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void sortByColumn(final int column, boolean asc) {
		sortColumn = column;
		ascending = asc;
		Comparator<Integer> cmp = (a, b) -> {
			Object x = model.getValueAt(a, column);
			Object y = model.getValueAt(b, column);
			if (x == null || y == null) {
				// Two nulls compare equal, and a lone null is smaller, so nulls lead in ascending
				// order and trail in descending.
				return x == y ? 0 : (x == null ? -1 : 1);
			}
			// Values of the same Comparable class use their own order; otherwise their text is
			// compared, so Integer 10 against String "9" compares "10" with "9" and sorts first.
			return (x instanceof Comparable && x.getClass() == y.getClass())
					? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
		};
		// Arrays.sort on objects is stable and the indexes start in model order, so equal keys
		// keep their model order; reversed() flips the whole comparator, null handling included.
		Arrays.sort(indexes, asc ? cmp : cmp.reversed());
		// Tells the view that every row may have moved, so it repaints through the new mapping.
		fireTableDataChanged();
	}

	/**
	 * 表のヘッダのクリックで、その列の昇順・降順に並べ替えるようにします。
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Press and release positions are forwarded only to SimpleSheet tables; other
				// tables get sorting alone.
				if (table instanceof SimpleSheet) {
					((SimpleSheet) table).headerPressed(e.getX());
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (table instanceof SimpleSheet) {
					((SimpleSheet) table).headerReleased(e.getX());
				}
			}

			public void mouseClicked(MouseEvent e) {
				// Converts the click's x through the column model and then to the model index, so
				// a moved column still sorts its own data; a click past the last column yields -1,
				// which is skipped.
				int column = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
				if (column >= 0) {
					// Clicking the current sort column flips direction, and a different column
					// starts ascending: sorted ascending on column 2, a click on 2 gives
					// descending and a click on 0 gives ascending on 0.
					sortByColumn(column, column == sortColumn ? !ascending : true);
				}
			}
		});
	}

	public void tableChanged(TableModelEvent e) {
		// Rebuild before forwarding, so listeners that read the row count see the new size rather
		// than the old mapping.
		reallocateIndexes();
		fireTableChanged(e);
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		// The view row is translated through the mapping before the model is asked.
		return model.isCellEditable(indexes[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, indexes[row], column);
	}
}
