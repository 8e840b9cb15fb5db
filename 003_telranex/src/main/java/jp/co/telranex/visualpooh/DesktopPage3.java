/*
 * Builds a property page with a four-column, single-selection sheet above a right-aligned row of
 * three buttons, and serves as the Sheet for that table. initialPage runs row1 before row2. row1
 * creates the NfwTableModel, builds a SimpleSheet on it, gives every column a renderer and only
 * then creates the SimpleSheetAction. The model names its columns from table_col and reports no
 * rows. Most Sheet callbacks are empty, and getTableComponent exposes the sheet from row1.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import jp.co.telranex.util.pooh.sheet.Sheet;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.pooh.simple.SimpleSheet;
import jp.co.telranex.util.pooh.simple.SimpleSheetAction;
import jp.co.telranex.util.pooh.simple.SimpleSheetCellRenderer;

public class DesktopPage3 extends SimplePropertyPage implements Sheet {

	String key;

	SimpleSheetAction sheetAction = null;
	SimpleSheet sheetView = null;
	NfwTableModel tbl_dm = null;
	/**
	 * Header labels. Four entries here give the model four columns.
	 */
	String[] table_col = { "\u033e\ufffd\ufffd", "\ufffd\u047f\ufffd", "\ufffd\ufffd", "\ufffd\ufffd\u02e5\u587cID" };


	public DesktopPage3(String _key) {
		super();
		key = _key;
	}

    /**
     * Puts the table row and the button row in a vertical box with a 10-pixel gap. Anchoring the
     * box at NORTH keeps it at its preferred height, and the empty border pads every side by 10
     * pixels.
     */
    public void initialPage() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        Box b = new Box(BoxLayout.Y_AXIS);

        b.add(row1());
        b.add(Box.createVerticalStrut(10));
        b.add(row2());

        add(b, BorderLayout.NORTH);
    }

    public Box row1() {
        Box b = new Box(BoxLayout.X_AXIS);

        // The sheet is built on the model and must exist before its selection and column models
        // are configured below.
        tbl_dm = new NfwTableModel();
		sheetView = new SimpleSheet(tbl_dm);

        JScrollPane scroller = new JScrollPane();
        scroller.getViewport().setView(sheetView);


		// Single-row selection combined with disabled column selection.
		ListSelectionModel lModel = sheetView.getSelectionModel();
		lModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sheetView.setColumnSelectionAllowed(false);
		sheetView.setShowHorizontalLines(false);
		sheetView.setShowVerticalLines(false);

		// Installs a separate renderer on each column. Here the loop runs for i = 0 through 3,
		// matching the four labels.
		int c = sheetView.getColumnCount();
		for (int i=0; i<c; i++) {
			TableColumn col = sheetView.getColumnModel().getColumn(i);
			col.setCellRenderer(new SimpleSheetCellRenderer(Color.white,Color.white));
		}
        // The zero width leaves the horizontal size to the surrounding layouts.
        scroller.setPreferredSize(new Dimension(0,120));  // 縦を指定

        b.add(scroller);

		// Created last, once sheetView is set, because this page is passed in and
		// getTableComponent returns that field.
		sheetAction = new SimpleSheetAction(this,false,true,true);
        return b;
    }

    /**
     * Three buttons with mnemonics N, E and D, separated by 5-pixel struts. The EAST position in
     * the BorderLayout panel right-aligns them.
     */
    public JPanel row2() {
        JPanel p = new JPanel(new BorderLayout());

        Box b = new Box(BoxLayout.X_AXIS);

        JButton b1 = new JButton("\ufffd\ufffd\ufffd\ufffd(N)");
        JButton b2 = new JButton("\ufffd\u053d\ufffd(E)");
        JButton b3 = new JButton("\ufffd\ufffd\ufffd(D)");
        b1.setMnemonic(KeyEvent.VK_N);
        b2.setMnemonic(KeyEvent.VK_E);
        b3.setMnemonic(KeyEvent.VK_D);

        b.add(b1);
        b.add(Box.createHorizontalStrut(5));
        b.add(b2);
        b.add(Box.createHorizontalStrut(5));
        b.add(b3);

        p.add(b, BorderLayout.EAST);
        return p;
    }

	//----------------------------
	// TableModel 定義
	//----------------------------
	public class NfwTableModel extends AbstractTableModel {
	  /**
	   * Column count and names are read from table_col, so the header follows that array.
	   */
	  public int getColumnCount() { return table_col.length; }
	  public String getColumnName(int nClm){ return table_col[nClm]; }
	  /**
	   * Reports no rows, so only the header is displayed.
	   */
	  public int getRowCount() { return 0;}    // TODO:ここを実装する
	  /**
	   * Looks up the value in row 0 to choose a class. Because getValueAt always returns null,
	   * each column reports Object.
	   */
	  public Class getColumnClass(int c){Object v = getValueAt(0,c); return (v == null) ? Object.class : v.getClass();}
	  public Object getValueAt(int row,int col){
		// TODO:ここを実装する
		return null;
	  }
	  /**
	   * Discards edited values.
	   */
	  public void setValueAt(Object value, int row, int col){}
	} // EOC

	// ============================================================
	//   Sheetインタフェースの実装部
	// ============================================================
	public String getTabName(){ return "\ufffd\ufffd\u02e5\u587c\ufffd\u0479\ufffd"; }

	/**
	 * Prints the method name to standard output and returns true.
	 */
	public boolean doPropertyChange(){
		System.out.println("doPropertyChange()");
		return true;
	}
	public void doPressedCR(){}
	public void doPressedUpdown(int code){}
	public void doSingleClicked(){}
	public void doDoubleClicked(){}

	public void doPopupMenuVisible(){}
	public void doPopupMenuSelected(JMenuItem source){}

	/**
	 * Returns null before row1 runs.
	 */
	public JTable getTableComponent(){
		return sheetView;
	}
	/**
	 * Returns null instead of popup menu items.
	 */
	public Object[][] getPopupMenuItem(){
		return null;
	}

} // DesktopPage3
