/*
 * Builds a property page that lists, in a one-column single-selection sheet, the keys of the
 * desktop parts whose type is 0, above a right-aligned row of three buttons. initialPage first
 * collects those parts into vect through getMenuBarInfo, then builds the table row and the button
 * row. NfwTableModel reads vect directly, so vect has to be filled before row1 creates the sheet.
 * Each row shows the getKey value of one DesktopPartsInfo, in the order the document's parts list
 * holds them. Most Sheet callbacks do nothing.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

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
import jp.co.telranex.util.pooh.top.DesktopPartsInfo;

public class DesktopPage5 extends SimplePropertyPage implements Sheet {

	String key;

	SimpleSheetAction sheetAction = null;
	SimpleSheet sheetView = null;
	NfwTableModel tbl_dm = null;
	/**
	 * Holds the parts of type 0 in list order. It stays null when none exist, and getRowCount
	 * reads null as zero rows.
	 */
	Vector vect = null;
	/**
	 * A single label gives the model exactly one column.
	 */
	String[] table_col = { "\ufffd\ufffd\u02e5\u587cID" };


	public DesktopPage5(String _key) {
		super();
		key = _key;
	}


    public void initialPage() {
		// Must run before row1 so the model already holds the parts when the sheet is created.
		vect = getMenuBarInfo();

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        Box b = new Box(BoxLayout.Y_AXIS);

        b.add(row1());
        b.add(Box.createVerticalStrut(10));
        b.add(row2());

        add(b, BorderLayout.NORTH);
    }


    /**
     * Creates the model and then the sheet, and configures the sheet for single-row selection
     * without grid lines. It sets the height to 120 pixels and creates the SimpleSheetAction only
     * once sheetView exists.
     */
    public Box row1() {
        Box b = new Box(BoxLayout.X_AXIS);

        tbl_dm = new NfwTableModel();
		sheetView = new SimpleSheet(tbl_dm);

        JScrollPane scroller = new JScrollPane();
        scroller.getViewport().setView(sheetView);


		ListSelectionModel lModel = sheetView.getSelectionModel();
		lModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sheetView.setColumnSelectionAllowed(false);
		sheetView.setShowHorizontalLines(false);
		sheetView.setShowVerticalLines(false);

		int c = sheetView.getColumnCount();
		// With one label in table_col, this loop runs once, for column 0.
		for (int i=0; i<c; i++) {
			TableColumn col = sheetView.getColumnModel().getColumn(i);
			col.setCellRenderer(new SimpleSheetCellRenderer(Color.white,Color.white));
		}
        scroller.setPreferredSize(new Dimension(0,120));  // 縦を指定

        b.add(scroller);

		sheetAction = new SimpleSheetAction(this,false,true,true);
        return b;
    }


    /**
     * Three buttons with mnemonics N, E and D, 5 pixels apart, right-aligned by the EAST position.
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


	// --------------------------------------------------
    // 種別0のデスクトップ部品をリストに登録する
	// --------------------------------------------------
    private Vector getMenuBarInfo() {
		// Fetches the document object from the top-level attribute store under the key
		// VisualPoohDoc and casts it.
		VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
		// デスクトップ部品情報を取得
		LinkedList list = doc.getDesktopResource().getDesktopPartsLists();
		// リストの内容を確認
		Iterator iterator = list.iterator();
		// Example: parts of type 0, 1 and 0 give a Vector holding the first and third parts. The
		// Vector is created on the first match, so the method returns null when nothing matches.
		while(iterator.hasNext()){
			DesktopPartsInfo d = (DesktopPartsInfo)iterator.next();
			if(d.getInt_type()==0){
				if(vect==null){
					vect = new Vector();
				}
				// Appends to the vect field itself, not to a local, so any entries it already
				// holds stay ahead of the new ones.
				vect.add(d);
			}
		}
		// Vectorを返す
		return vect;
	}




	//----------------------------
	// TableModel 定義
	//----------------------------
	public class NfwTableModel extends AbstractTableModel{
		public int getColumnCount(){
			return table_col.length;
		}
		public String getColumnName(int nClm){
			return table_col[nClm];
		}
		/**
		 * Returns zero rows when vect is null, that is, when no part of type 0 was found.
		 */
		public int getRowCount(){
			return vect==null ? 0 : vect.size();
		}
	  	public Class getColumnClass(int c){
			return (getValueAt(0,c)).getClass();
		}
	  	/**
	  	 * Row indexes map one-to-one onto vect. The col argument is not consulted, so the single
	  	 * column shows each part's key.
	  	 */
	  	public Object getValueAt(int row,int col){
			DesktopPartsInfo d = (DesktopPartsInfo)vect.get(row);
			if(d!=null){
				return d.getKey();
			}
			return null;
	  	}
	  	/**
	  	 * Discards edited values.
	  	 */
	  	public void setValueAt(Object value, int row, int col){
		}
	} // EOC




	// ============================================================
	//   Sheetインタフェースの実装部
	// ============================================================
	public String getTabName(){ return "\ufffd\ufffd\u02e5\u587c\ufffd\u0421\ufffd"; }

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
	 * Returns null until row1 has built the sheet.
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

} // DesktopPage5
