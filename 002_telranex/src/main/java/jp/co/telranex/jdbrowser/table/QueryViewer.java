/*
 * Shows an internal frame where the user types SQL, runs it and sees the result. The refresh
 * button calls execute, which clears the grid and row numbers and runs the editor text through the
 * shared DbAccess. A statement with a result set fills the ViewerSheet row by row, with a numbered
 * list beside it; any other statement is committed and its update count reported. Each statement
 * that runs without an exception goes into a history combo box, and picking an entry copies its
 * text back into the editor. Exceptions from execute go to error, which rolls back and shows a
 * dialog.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.window.WindowUtility;

/**
 * Data Viewer for query data.
 */
public class QueryViewer extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	/** Parent window. */
	Window parent;
	/** Setup param. */
	SetupParam param;
	/** Property. */
	CmnProperty prop;
	/** DB Access. */
	DbAccess db;
	/** Connect info. */
	ConnectInfo con;
	/** Catalog. */
	String catalog;
	/** Schema. */
	String schema;
	/** Table to view. */
	String table;
	/** Scroll pane. */
	JScrollPane sp;
	/** Row Header. */
	RowHeader rowHd;
	/** Table of Viewer. */
	ViewerSheet sheet;
	/** Model of the Viewer. */
	ViewerSheet.Model model;
	/** Tool Bar. */
	JToolBar toolBar;
	/** Refresh button. */
	JButton BTN_REFRESH;
	/** Execute button. */
	JButton BTN_EXEC;
	/** Save button. */
	JButton BTN_SAVE;
	/** SQL history (backing data of the history combo box). */
	Vector<String> vecHist = new Vector<>();
	/** SQL History. */
	JComboBox CMB_HIST = new JComboBox<>(vecHist);
	/** SQL editor. */
	JTextArea TXT_SQL = new JTextArea();
	/** Error Title. */
	String errTitle;
	/** Error message. */
	String errMsg;

	/**
	 * Constructor.
	 * 
	 * @param parent parent window
	 * @param param  param
	 * @param db     database access
	 * @param con    connect info
	 */
	public QueryViewer(Window parent, SetupParam param, DbAccess db, ConnectInfo con) {
		super("", true, true, true, true);
		this.parent = parent;
		this.param = param;
		this.db = db;
		this.con = con;
		prop = new CmnProperty("resource.jdbrowser");

		errTitle = prop.getString("query.err.title");
		errMsg = prop.getString("query.err.message");
		createControls();
	}

	/**
	 * Create controls.
	 */
	protected void createControls() {
		String title = prop.getString("query.title");
		setTitle(title + " -  " + con.getDisplayName());
		setSize(650, 300);

		JSplitPane panel1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());
		// Picking a history entry replaces the whole editor text with that entry; the
		// setSelectedIndex call in addSql also fires this and rewrites the same text.
		CMB_HIST.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String text = (String) CMB_HIST.getSelectedItem();
				TXT_SQL.setText(text);
			}
		});
		panel2.add(CMB_HIST, BorderLayout.NORTH);
		TXT_SQL.setRows(20);
		String text = prop.getString("query.sql.tooltip");
		TXT_SQL.setToolTipText(text);
		// sp first holds the editor's scroll pane and is overwritten by setTable below, so
		// afterwards the field refers to the result grid's pane.
		sp = new JScrollPane(TXT_SQL);
		panel2.add(sp, BorderLayout.CENTER);
		panel1.add(panel2);

		JPanel panel3 = new JPanel(new BorderLayout());
		toolBar = createToolBar();
		panel3.add(toolBar, BorderLayout.NORTH);

		sheet = new ViewerSheet();
		sheet.setEditable(false);
		model = (ViewerSheet.Model) sheet.getModel();
		sp = setTable();
		panel3.add(sp, BorderLayout.CENTER);

		panel1.add(panel3);
		// The SQL area starts 100 pixels high and the result area takes the rest.
		panel1.setDividerLocation(100);

		getContentPane().add(panel1);
	}

	/**
	 * Create tool bar.
	 * 
	 * @return tool bar
	 */
	protected JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar("toolbar");

		BTN_REFRESH = new JButton();
		String text = prop.getString("query.refresh.tooltip");
		BTN_REFRESH.setToolTipText(text);
		WindowUtility.setButtonIcon(this, BTN_REFRESH, "/resource/exec.png", "/resource/exec_d.png");
		BTN_REFRESH.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Any failure while running the statement is shown to the user and the connection
				// is rolled back, so a partial update is not left pending.
				try {
					execute();
				} catch (Exception ex) {
					error(ex, true);
				}
			}
		});
		toolBar.add(BTN_REFRESH);

		return toolBar;
	}

	/**
	 * Handle error.
	 * 
	 * @param ex exception
	 * @param rollback if true, perform DB rollback
	 */
	private void error(Exception ex, boolean rollback) {
		// A failure of the rollback itself is dropped so that the original exception is still
		// printed and shown.
		if (rollback) {
			try {
				db.rollback();
			} catch (Exception e) {
				// ignore
			}
		}
		ex.printStackTrace();
		JOptionPane.showMessageDialog(this, errMsg + "\n" + ex, errTitle, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Set table data for view.
	 * 
	 * @return scroll pane
	 */
	private JScrollPane setTable() {
		JScrollPane sp = new JScrollPane(sheet);
		rowHd = new RowHeader(sheet);
		rowHd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sp.setRowHeaderView(rowHd);
		// The row header is 30 pixels wide; its height follows the grid's preferred height at this
		// moment.
		sp.getRowHeader().setPreferredSize(new Dimension(30, sheet.getPreferredSize().height));
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		return sp;
	}

	/**
	 * Table Row Header.
	 */
	class RowHeader extends JList {
		private static final long serialVersionUID = 1L;
		JTableHeader header;

		public RowHeader(JTable table) {
			super(new DefaultListModel());
			header = table.getTableHeader();
			// Cells take the table's row height so each number lines up with its data row while
			// scrolling.
			setFixedCellHeight(table.getRowHeight());
			setCellRenderer(new RowHeaderRenderer(table.getTableHeader()));
		}

		@Override
		public Color getBackground() {
			// header is still null if this is called from the JList constructor before the field
			// is set, so the default background is used until then.
			if (header == null) {
				return super.getBackground();
			}
			return header.getBackground();
		}
	}

	/**
	 * Row Header Renderer.
	 */
	class RowHeaderRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		private JTableHeader header;

		public RowHeaderRenderer(JTableHeader header) {
			this.header = header;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Each call restyles the one shared label like a table header cell and then sets its
			// text; a null value shows as empty.
			setOpaque(true);
			setBackground(header.getBackground());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(RIGHT);
			setFont(header.getFont());
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Focus goes to the SQL editor each time the frame is shown, so the user can type at
			// once.
			TXT_SQL.requestFocus();
		}
	}

	/**
	 * Execute SQL.
	 * 
	 * @throws Exception in case of error
	 */
	public void execute() throws Exception {
		// The grid and row numbers are cleared before the empty check, so an empty editor still
		// leaves a blank result.
		sheet.setInit(false);
		model.setRowCount(0);
		((DefaultListModel) rowHd.getModel()).clear();

		String sql = TXT_SQL.getText();
		if (sql == null || sql.length() == 0) {
			return;
		}

		DbTable tbl = new DbTable();
		// false means the statement produced no result set, such as an update; true means rows can
		// be fetched.
		boolean ret = db.execute(sql);
		if (!ret) {
			int nUpd = db.getUpdateCount();
			// The count is read before the commit. For example, an UPDATE of 3 rows shows "3 rows
			// updated.", while a count of 0 or below shows "complete.".
			db.commit();
			addSql(sql);
			String msg = "complete.";
			if (nUpd > 0) {
				msg = nUpd + " rows updated.";
			}
			JOptionPane.showMessageDialog(this, msg, "Result", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		db.getResultSet();
		int nRow = 0;
		// tbl is reused for every fetched row, and the row header is numbered from 1 in step with
		// the sheet; three rows give the labels 1, 2 and 3.
		while (db.fetch(tbl)) {
			nRow++;
			sheet.addRow(tbl);
			((DefaultListModel) rowHd.getModel()).addElement("" + nRow);
		}
		// With no rows, addRow never ran, so the columns are set up from tbl after the empty
		// fetch.
		if (nRow == 0) {
			sheet.initColumn(tbl);
		}
		// History is updated only after the whole result has been fetched without an exception.
		addSql(sql);
	}

	/**
	 * Add SQL to history.
	 * 
	 * @param sql SQL
	 */
	private void addSql(String sql) {
		// The combo model was built on vecHist, so entries added through it appear in vecHist and
		// indexOf finds them; a repeated statement is selected again instead of being added twice.
		int idx = vecHist.indexOf(sql);
		if (idx < 0) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) CMB_HIST.getModel();
			model.addElement(sql);
		} else {
			CMB_HIST.setSelectedIndex(idx);
		}
	}

	protected void save() throws Exception {
	}
}
