package jp.co.telranex.util.pooh.simple;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.telranex.util.pooh.sheet.SheetCellInfo;
import jp.co.telranex.util.pooh.sheet.SheetSorter;

/**
 * 表クラスです。<br>
 * ソート用のモデルを持ち、ヘッダの押下表示とセル属性を管理します。<br>
 * <br>
 */

public class SimpleSheet extends JTable {
	public static int HEADER_CLICK_SORT_OFF = 0;
	public static int HEADER_CLICK_SORT_ON = 1;
	private int headerSort = HEADER_CLICK_SORT_OFF;
	private JTableHeader header = null;
	private Color fore = null;
	private Color back = null;
	private DefaultTableCellRenderer pressedDcr = null;
	private TableCellRenderer defDcr = null;
	private Color rowFore = Color.black;
	private Vector cellInfo = null;

	/**
	 * 指定されたモデルをソート用のモデルで包んだ表を生成します。<br>
	 *
	 * @param model TableModel
	 */
	public SimpleSheet(TableModel model) {
		super();
		cellInfo = new Vector();
		SheetSorter sorter = new SheetSorter(model);
		setModel(sorter);
		// isSort runs during construction while headerSort still holds its initial OFF value.
		// Header sorting is wired here only if a subclass overrides isSort;
		// otherwise setHeaderClickBySort adds the listener later.
		if (isSort() == true) {
			sorter.addMouseListenerToHeaderInTable(this);
		}

		header = this.getTableHeader();
		Dimension dim = header.getPreferredSize();
		// Fixes the header height at 20 pixels and keeps the preferred width.
		dim.height = 20;
		header.setPreferredSize(dim);

		// Saved before any column gets the pressed renderer, so headerReleased can restore it.
		defDcr = header.getDefaultRenderer();
		fore = this.getTableHeader().getForeground();
		back = this.getTableHeader().getBackground();

		pressedDcr = new DefaultTableCellRenderer();
		pressedDcr.setForeground(Color.white);
		pressedDcr.setBackground(Color.darkGray);
		pressedDcr.setVerticalAlignment(SwingConstants.CENTER);
		pressedDcr.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * ヘッダがプッシュされた時に呼び出されるメソッドです。<br>
	 * ユーザはコーディングする事は出来ません。<br>
	 *
	 * @param pos  位置
	 */
	public void headerPressed(int pos) {
		TableColumnModel columnModel = this.getColumnModel();
		// pos is an x coordinate in the header. A point past the last column gives -1, and
		// getColumn then throws.
		int viewColumn = columnModel.getColumnIndexAtX(pos);
		this.convertColumnIndexToModel(viewColumn);
		TableColumn tc = columnModel.getColumn(viewColumn);
		tc.setHeaderRenderer(pressedDcr);
		header.resizeAndRepaint();
	}

	/**
	 * 文字のアライメント、フォント名称、文字色、背景色を設定する
	 * メソッドです。<br>
	 *
	 * @param info SheetCellInfoのインスタンス
	 */
	public void setCellInfo(SheetCellInfo info) {
		cellInfo.addElement(info);
	}

	/**
	 * 設定されたセルの属性を得るメソッドです。<br>
	 *
	 * @param index インデックス
	 * @return SheetCellInfoのインスタンス nullの場合はセットされてない
	 */
	public SheetCellInfo getCellInfo(int index) {
		// Entries are indexed in the order setCellInfo was called, which the renderer treats as
		// the column index. The result is null only when the list is empty; otherwise index must
		// be below its size.
		return (cellInfo.size()==0)?null:(SheetCellInfo) cellInfo.get(index);
	}

	/**
	 * ヘッダのクリック選択を解除する。<br>
	 * ユーザはコーディングする事は出来ません。<br>
	 *
	 * @param pos  位置
	 */
	public void headerReleased(int pos) {
		// Every column is reset, not only the one that was pressed.
		for (int i = 0; i < this.getColumnCount(); i++) {
			TableColumn tc = this.getColumnModel().getColumn(i);
			tc.setHeaderRenderer(defDcr);
		}
		header.resizeAndRepaint();
	}

	/**
	 * ヘッダクリックによるデータのソートの有無を設定します。<br>
	 *
	 * @param sort HEADER_CLICK_SORT_OFF 又は HEADER_CLICK_SORT_ON
	 */
	public void setHeaderClickBySort(int sort) {
		boolean wasSort = isSort();
		headerSort = sort;
		if (!wasSort && isSort()) {
			((SheetSorter)getModel()).addMouseListenerToHeaderInTable(this);
		}
	}

	/**
	 * ヘッダクリックによるソートが有効かどうかを返すメソッドです。<br>
	 * @return true ソートが有効 false ソートが無効
	 */
	public boolean isSort() {
		return (headerSort == HEADER_CLICK_SORT_ON) ? true : false;
	}

	/**
	 * 行の挿入後にソートのインデックスを再割り当てし、
	 * 表示を更新します。<br>
	 */
	public void insertRow() {
		// Call after the wrapped model has changed. The model must still be the SheetSorter set in
		// the constructor.
		SheetSorter s = (SheetSorter)getModel();

		s.reallocateIndexes();
		revalidate();
	}

	/**
	 * 行の削除後にソートのインデックスを再割り当てし、
	 * 表示を更新します。<br>
	 */
	public void deleteRow() {
		SheetSorter s = (SheetSorter)getModel();

		s.reallocateIndexes();
		revalidate();
	}

	/**
	 * 指定されたCellのデータを返します。<br>
	 *
	 * @param row 行
	 * @param col 列
	 */
	public Object getColumnValueAt(int row,int col) {
		SheetSorter s = (SheetSorter)getModel();
		// Reads through the sorter, not the wrapped model.
		return s.getValueAt(row,col);
	}

	/**
	 * 前景色を設定します。<br>
	 *
	 * @param col 前景色
	 */
	public void setColor(Color col) {
		rowFore = col;
	}

	/**
	 * 前景色を返します。<br>
	 *
	 * @return 前景色
	 */
	public Color toColor() {
		return rowFore;
	}
}
