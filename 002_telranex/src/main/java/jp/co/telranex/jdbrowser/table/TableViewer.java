/*
 * Shows the rows of one database table in an editable grid inside an internal frame and writes
 * edits back to the database. select loads the rows into a CachedRowSet over a wrapped connection,
 * fills the sheet and a numbered row header, and records nRow and the primary key columns. A
 * custom selection model saves a row when the selection leaves it: rows below nRow are updated and
 * rows at or after nRow are inserted. Each save, delete, truncate and CSV load then calls select
 * again to reload. select must run before any toolbar action, because they all use the db,
 * connection info and rowset it stores.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetFactory;
import javax.sql.rowset.RowSetProvider;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.FrameManager;
import jp.co.telranex.jdbrowser.NodeInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.generator.CsvLoader;
import jp.co.telranex.jdbrowser.generator.CsvParam;
import jp.co.telranex.jdbrowser.generator.CsvSaver;
import jp.co.telranex.jdbrowser.util.BrowserUtil;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbInfo;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

/**
 * テーブルビューアです。
 */
public class TableViewer extends JInternalFrame {
	/**
     * CmnLogger
     */
    CmnLogger logger = CmnLogFactory.getLogger();
    
    /** 親ウィンドウ */
    Window parent;
    /** セットアップパラメータ */
    SetupParam param;
    /** 種別 */
    NodeInfo.Type type = NodeInfo.Type.TABLE;
    /** プロパティ */
    CmnProperty prop;
    /** データベースアクセス機能(JDBCドライバ) */
    DbAccess db;
    /** 接続情報 */
    ConnectInfo con;
    /** カタログ */
    String catalog;
    /** スキーマ */
    String schema;
    /** テーブル */
    String table;
    /** 行ヘッダ */
    RowHeader rowHd;
    /** 行数 */
    int nRow;
    /** スクロールバー */
    JScrollPane sp;
    /** データ表示画面 */
    ViewerSheet sheet;
    /** データテーブルモデル */
    ViewerSheet.Model model;
    
    /** スキーマ */
    JTextField TXT_SCH = new JTextField();
    /** カタログ */
    JTextField TXT_CAT = new JTextField();
    /** テーブル */
    JTextField TXT_TBL = new JTextField();
    /** ツールバー */
    JToolBar toolBar;
    
    /** 再読み込みボタン */
    JButton BTN_REFRESH;
    /** 保存ボタン */
    JButton BTN_SAVE;
    /** 読み込みボタン */
    JButton BTN_LOAD;
    /** 追加ボタン */
    JButton BTN_ADD;
    /** 削除ボタン */
    JButton BTN_DEL;
    /** TRUNCボタン */
    JButton BTN_TRUNC;
    /** デザインボタン */
    JButton BTN_DESIGN;
    
    /** Whereセクション */
    JTextField TXT_WHERE = new JTextField();
    
    /** エラータイトル */
    String errTitle;
    /** エラーメッセージ */
    String errMsg;
    
    /** 保存ファイル名 */
    String selFile;
    
    /** ローセット */
    CachedRowSet rowset;
    /** コネクションラッパー */
    ConnectionWrapper conWrap;
    
    /** フレーム管理 */
    FrameManager frmMng;
    
    /**
     * コンストラクタ
     * @param parent 親ウィンドウ
     * @param param パラメータ
     * @param frmMng フレーム管理
     */
    public TableViewer(Window parent, SetupParam param, FrameManager frmMng) {
        // The four flags make the frame resizable, closable, maximizable and iconifiable; the
        // title stays empty until select sets it.
        super("", true, true, true, true);
        this.parent = parent;
        this.param = param;
        this.frmMng = frmMng;
        String rsc = "resource.jdbrowser";
        // Messages and tooltips come from this resource bundle, so it must be loaded before
        // createControls reads the tooltip keys.
        prop = new CmnProperty(rsc);
        
        // The error title and message are read once here and reused by error for every failed
        // action.
        errTitle = prop.getString("viewer.err.title");
        errMsg = prop.getString("viewer.err.message");
        
        createControls();
        // Closing the frame releases the rowset through closed.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent ev) {
                closed();
            }
        });
    }

    /**
     * 部品作成
     */
    protected void createControls() {
        setSize(650, 300);

        // Vertical stack: the read-only name row, then the WHERE row, then the toolbar and grid
        // together in panel3.
        Box panel1 = new Box(BoxLayout.Y_AXIS);
        
        Box panel2 = new Box(BoxLayout.X_AXIS);
        // Caps the name row's height so extra vertical space goes to the grid.
        panel2.setMaximumSize(new Dimension(1000, 10));
        panel2.add(new JLabel("Catalog:"));
        TXT_CAT.setEditable(false);
        panel2.add(TXT_CAT);
        panel2.add(new JLabel("Schema:"));
        TXT_SCH.setEditable(false);
        panel2.add(TXT_SCH);
        panel2.add(new JLabel("Table:"));
        TXT_TBL.setEditable(false);
        panel2.add(TXT_TBL);
        panel1.add(panel2);
        
        JPanel panel3 = new JPanel(new BorderLayout());
        toolBar = createToolBar();
        panel3.add(toolBar, BorderLayout.NORTH);
        
        Box panel4 = new Box(BoxLayout.X_AXIS);
        panel4.add(new JLabel("Where:"));
        panel4.add(TXT_WHERE);
        panel1.add(panel4);

        sheet = new ViewerSheet();
        
        // Edits are saved here: before the sheet's selection moves to another row, the row being
        // left is written to the database.
        DefaultListSelectionModel selModel 
        = new DefaultListSelectionModel() {
            private static final long serialVersionUID = 1L;

            public void setSelectionInterval(int index0, int index1) {
                int org_row = sheet.getSelectedRow();
                // Acts only when a row was selected and the new selection starts on a different
                // row; reselecting the same row keeps editing in place.
                if (org_row >= 0 && org_row != index0 ) {
                    if (sheet.isChanged()) {
                        try {
                            // Rows at index nRow or beyond were added by addRow and are not in the
                            // database yet, so they are inserted, while earlier rows are updated.
                            // Example: with nRow 5, leaving row 5 inserts and leaving row 4
                            // updates.
                            if (org_row >= nRow) {
                                insertRow(org_row);
                                
                            } else {
                                updateRow(org_row);
                               
                            }
                        } catch (Exception ex) {
                            // On failure the work is rolled back and the error shown, and the
                            // return skips super, so the selection stays on the failed row and
                            // keeps the user's input.
                            error(ex, true);
                            return;
                        }
                    } else if (org_row >= nRow) {
                        model.removeRow(org_row);
                        ((DefaultListModel) rowHd.getModel()).remove(org_row);
                    }
                }
                super.setSelectionInterval(index0, index1);
            }
        };
        sheet.setSelectionModel(selModel);

        model = (ViewerSheet.Model) sheet.getModel();
        sp = new JScrollPane(sheet);
        // The row header mirrors the sheet's rows, so every place that adds or removes a sheet row
        // must also change this list's model.
        rowHd = new RowHeader(sheet);
        rowHd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sp.setRowHeaderView(rowHd);
        // The header column is 30 pixels wide and as tall as the sheet.
        sp.getRowHeader().setPreferredSize(
                new Dimension(30, sheet.getPreferredSize().height));
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        panel3.add(sp, BorderLayout.CENTER);
        // panel3 is added after the WHERE row, so the toolbar appears below the WHERE field and
        // not at the top.
        panel1.add(panel3);
        
        getContentPane().add(panel1);
    }

    /**
     * ツールバー作成
     * @return ツールバー
     */
    protected JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar("toolbar");
        
        BTN_REFRESH = new JButton();
        String text = prop.getString("viewer.refresh.tooltip");
        BTN_REFRESH.setToolTipText(text);
        // Refresh is the only button given a second icon, used for its disabled state.
        WindowUtility.setButtonIcon(this, BTN_REFRESH, "/resource/refresh.png", "/resource/refresh_d.png");
        BTN_REFRESH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    // Refresh repeats select with the stored target, which is how a changed WHERE
                    // text takes effect.
                    select(db, con, catalog, schema, table);
                } catch (Exception ex) {
                    // Every toolbar action except add sends its exceptions through error with
                    // rollback.
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_REFRESH);
        
        toolBar.addSeparator();
        
        BTN_ADD = new JButton();
        WindowUtility.setButtonIcon(this, BTN_ADD, "/resource/plus.png");
        text = prop.getString("viewer.add.tooltip");
        BTN_ADD.setToolTipText(text);
        BTN_ADD.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                addRow();
            }
        });
        toolBar.add(BTN_ADD);

        BTN_DEL = new JButton();
        WindowUtility.setButtonIcon(this, BTN_DEL, "/resource/minus.png");
        text = prop.getString("viewer.del.tooltip");
        BTN_DEL.setToolTipText(text);
        BTN_DEL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    deleteRow();
                } catch (Exception ex) {
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_DEL);
        
        BTN_TRUNC = new JButton();
        WindowUtility.setButtonIcon(this, BTN_TRUNC, "/resource/cleanup.png");
        text = prop.getString("viewer.trunc.tooltip");
        BTN_TRUNC.setToolTipText(text);
        BTN_TRUNC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    truncate();
                } catch (Exception ex) {
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_TRUNC);

        toolBar.addSeparator();
        
        BTN_LOAD = new JButton();
        text = prop.getString("viewer.load.tooltip");
        BTN_LOAD.setToolTipText(text);
        WindowUtility.setButtonIcon(this, BTN_LOAD, "/resource/open.png");
        BTN_LOAD.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    load();
                } catch (Exception ex) {
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_LOAD);

        BTN_SAVE = new JButton();
        text = prop.getString("viewer.save.tooltip");
        BTN_SAVE.setToolTipText(text);
        WindowUtility.setButtonIcon(this, BTN_SAVE, "/resource/save.png");
        BTN_SAVE.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    save();
                } catch (Exception ex) {
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_SAVE);
        
        toolBar.addSeparator();

        BTN_DESIGN = new JButton();
        text = prop.getString("viewer.design.tooltip");
        BTN_DESIGN.setToolTipText(text);
        WindowUtility.setButtonIcon(this, BTN_DESIGN, "/resource/design.png");
        BTN_DESIGN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                try {
                    showDesigner();
                } catch (Exception ex) {
                    error(ex, true);
                }
            }
        });
        toolBar.add(BTN_DESIGN);
        
        return toolBar;
    }
    
    /**
     * エラー応答<br>
     * @param ex 例外
     * @param rollback ロールバックフラグ
     */
    private void error(Exception ex, boolean rollback) {
        // The rollback is best effort: a failure in it is ignored so the original error is still
        // reported.
        if (rollback) {
            try {
                db.rollback();
            } catch (Exception e) {}
        }
        ex.printStackTrace();
        // The dialog shows the configured message followed by the exception's toString.
        JOptionPane.showMessageDialog(this, 
                errMsg + "\n" + ex, 
                errTitle,
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     *  行ヘッダクラス
     */
    class RowHeader extends JList {
        private static final long serialVersionUID = 1L;
        JTableHeader header;
        /**
         * コンストラクタ
         * @param table テーブル
         */
        @SuppressWarnings("unchecked")
        public RowHeader(JTable table) {
            // Entries are row labels: numbers for loaded rows and a star for the pending new row.
            super(new DefaultListModel());
            header = table.getTableHeader();
            setCellRenderer(new RowHeaderRenderer(header));
            // Matching the table's row height keeps each label level with its row.
            setFixedCellHeight(table.getRowHeight());
        }
        /**
         * 背景色を取得します。<br>
         * @return 背景色
         */
        public Color getBackground() {
            // header is assigned only after the JList constructor returns, so calls made during
            // construction fall back to the default background.
            if (header == null) {
                return super.getBackground();
            }
            return header.getBackground();
        }
    }
    
    /**
     *  行ヘッダレンダラクラス
     */
    class RowHeaderRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        private JTableHeader header;
        
        /**
         * コンストラクタ
         * @param header テーブルヘッダ
         */
        public RowHeaderRenderer(JTableHeader header) {
            this.header = header;
        }
        
        /**
         * セル描画コンポーネントの取得
         */
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // One label is restyled and returned for every cell; selection and focus are ignored,
            // so selected rows look the same as the others.
            setOpaque(true);
            setBackground(header.getBackground());
            setBorder(UIManager.getBorder("TableHeader.cellBorder")); 
            setHorizontalAlignment(SwingConstants.RIGHT);
            setFont(header.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }
    };
    
    /**
     * ローセット生成
     * @return ローセット
     * @throws Exception 例外
     */
    private CachedRowSet createCachedRowSet() throws Exception {
        CachedRowSet ret = null;
        // The rowset class is chosen in this order: the connection's setting, then the setup
        // parameter, then the JDK's default factory. A named class is loaded by reflection, so it
        // needs a public no-argument constructor and must implement CachedRowSet.
        String cls = con.getRowSet();
        if (cls == null) {
            cls = param.getRowSet();
        }
        if (cls != null) {
            ret = (CachedRowSet) Class.forName(cls).newInstance();
        }
        // This branch runs only when neither setting names a class.
        if (cls == null) {
            RowSetFactory rowSetFactory = RowSetProvider.newFactory();
            ret = rowSetFactory.createCachedRowSet();
        }
        logger.debug(this, "CachedRowSet=" + ret);
        return ret;
    }

    /**
     * データ選択
     * @param db データベースアクセス機能(JDBCドライバ)
     * @param con 接続情報
     * @param catalog カタログ
     * @param schema スキーマ
     * @param table テーブル
     * @throws Exception 例外
     */
    public void select(DbAccess db, ConnectInfo con, 
            String catalog, String schema, String table)
    throws Exception {
        // The target is stored so that refresh, edits, delete, truncate and load can reload the
        // same table later.
        this.db = db;
        this.con = con;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;

        // 主キー一覧の抽出
        Vector<String> vecKey = listKeys(db, catalog, schema, table);
        
        // Clears the grid and the row header before refilling them, which also drops any unsaved
        // new row.
        sheet.setInit(false);
        model.setRowCount(0);
        ((DefaultListModel)rowHd.getModel()).clear();
        DbTable tbl = new DbTable();
        // The WHERE text is appended as typed, so it must carry its own WHERE keyword or other
        // trailing clause; an empty field selects every row. The catalog is not used in the query.
        String sql = "SELECT * FROM " + schema + "." + table;
        if (TXT_WHERE.getText().length() > 0) {
            sql += " " + TXT_WHERE.getText();
        }
        // A new rowset is created on each select, with credentials taken from the current DbInfo.
        rowset = createCachedRowSet();
        DbInfo info = db.getDbInfo();
        rowset.setUrl(info.getUrl());
        rowset.setUsername(info.getUser());
        rowset.setPassword(info.getPassword());
        // Read-committed isolation and a writable rowset; the table name tells acceptChanges which
        // table to write to.
        rowset.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        rowset.setCommand(sql);
        rowset.setTableName(schema + "." + table);
        rowset.setReadOnly(false);
        // The wrapper around the DbAccess connection is kept in conWrap so that later
        // acceptChanges calls run on the same connection.
        conWrap = new ConnectionWrapper(db.getConnection(), param.isDebug());
        rowset.execute(conWrap);
        // db reads from the rowset: each fetch fills tbl with the next row, the sheet copies it,
        // and the header numbers it from 1.
        db.setResultSet(rowset);
        // nRow ends as the count of rows that exist in the database; it separates saved rows from
        // a new row added by addRow.
        nRow = 0;
        while (db.fetch(tbl)) {
            nRow++;
            sheet.addRow(tbl);
            ((DefaultListModel)rowHd.getModel()).addElement("" + nRow);
        }
        // With no rows, tbl still describes the columns, so the sheet builds its columns from it.
        if (nRow == 0) {
            sheet.initColumn(tbl);
        }
        
        // Key columns let the rowset find rows when it writes updates and deletes. Example: a key
        // at 0-based index 2 becomes 3. A result at or below 0 means the key is not among the
        // fetched columns, and select fails.
        if (vecKey.size() > 0) {
            // 主キーカラム指定(1-Baseのカラム番号)
            int[] keys = new int[vecKey.size()];
            for (int i = 0; i < vecKey.size(); i++) {
                String key = vecKey.get(i);
                keys[i] = tbl.getIndex(key) + 1;
                if (keys[i] <= 0) {
                    throw new Exception("key[" + key + "] not found.");
                }
            }
            rowset.setKeyColumns(keys);
        }
        
        TXT_CAT.setText(catalog);
        TXT_SCH.setText(schema);
        TXT_TBL.setText(table);
        
        // The title is the resource title, then the connection's display name, then the qualified
        // name from BrowserUtil.
        String title = prop.getString("viewer.title");
        String name = BrowserUtil.getName(catalog, schema, table);
        setTitle(title + " - " + con.getDisplayName() + " " + name);
    }
    
    /**
     * 主キー一覧の取得
     * @param db データベースアクセス機能(JDBCドライバ)
     * @param catalog カタログ
     * @param schema スキーマ
     * @param table テーブル
     * @return キー一覧
     * @throws Exception 例外
     */
    public Vector<String> listKeys(DbAccess db, String catalog, String schema, String table) 
    throws Exception {
        // Key column names are read from JDBC metadata in the order it returns them; a table
        // without a primary key gives an empty list, and select then sets no key columns.
        Vector<String> vec = new Vector<String>();
        DatabaseMetaData meta = db.getConnection().getMetaData();
        ResultSet rset = meta.getPrimaryKeys(catalog, schema, table);
        while (rset.next()) {
            vec.add(rset.getString("COLUMN_NAME"));
        }
        return vec;
    }
    
    /**
     * レコード登録<br>
     * @param row 行番号(0-Base)
     * @throws Exception 例外
     */
    protected void insertRow(int row) throws Exception {
        // Positions the rowset on its insert row so that updateColumn's calls fill the new record.
        rowset.moveToInsertRow();
        int nUpd = updateColumn(row);
        // If no column was changed, nothing is inserted and the grid is not reloaded.
        if (nUpd > 0) {
            try {
                rowset.insertRow();
                rowset.moveToCurrentRow();
                // acceptChanges writes the cached insert through the wrapped connection; select
                // then reloads, so the new row gets its number and nRow grows.
                rowset.acceptChanges(conWrap);
            } catch (Exception ex) {
                throw ex;
            }
            select(db, con, catalog, schema, table);
        }
    }
    
    /**
     * レコード更新
     * @param row 行番号(0-Base)
     * @throws Exception 例外
     */
    protected void updateRow(int row) throws Exception {
        // Rowset rows are 1-based and sheet rows are 0-based, so sheet row 0 is rowset row 1. This
        // relies on the sheet keeping the fetch order.
        rowset.absolute(row + 1); 
        int nUpd = updateColumn(row);
        if (nUpd > 0) {
            rowset.updateRow();
            try {
                rowset.acceptChanges(conWrap);
            } catch (Exception ex) {
                // The wrapped connection is rolled back before the exception goes up; error then
                // rolls back db as well.
                conWrap.rollback();
                throw ex;
            }
            select(db, con, catalog, schema, table);
        }
    }
    
    /**
     * カラム更新
     * @param row 行番号(0-Base)
     * @return 更新カラム数
     * @throws Exception 例外
     */
    protected int updateColumn(int row)
    throws Exception {
        int nUpd = 0;
        // Stopping any open cell editor first makes the value being typed reach the model before
        // it is read.
        stopEditing(row);
        // Only columns the sheet reports as changed are written. The count is returned, and 0
        // tells callers there is nothing to save.
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (sheet.isColumnChanged(i)) {
                nUpd++;
                ColumnInfo clm = sheet.getColumn(i);
                // Cells are read as strings; null or an empty string is stored as SQL NULL.
                String var = (String) model.getValueAt(row, i);
                if (var == null || var.length() == 0) {
                    rowset.updateNull(i + 1);
                } else {
                    // The string is converted according to the column's JDBC type, and JDBC
                    // columns are 1-based, hence i + 1. A value that does not parse, such as "abc"
                    // for INTEGER, throws and the save fails.
                    switch (clm.getJavaType()) {
                    case Types.BIGINT:
                        // BIGINT values are parsed as long.
                        rowset.updateLong(i + 1, Long.valueOf(var));
                        break;
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.TINYINT:
                        rowset.updateInt(i + 1, Integer.valueOf(var));
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        rowset.updateBigDecimal(i + 1, new BigDecimal(var));
                        break;
                    case Types.REAL:
                    case Types.FLOAT:
                        rowset.updateFloat(i + 1, Float.valueOf(var));
                        break;
                    case Types.DOUBLE:
                        rowset.updateDouble(i + 1, Double.valueOf(var));
                        break;
                    case Types.BIT:
                    case Types.BOOLEAN:
                        rowset.updateBoolean(i + 1, Boolean.valueOf(var));
                        break;
                    // DATE input must follow the year-month-day pattern shown.
                    case Types.DATE:
                        rowset.updateDate(i + 1, new java.sql.Date(
                            new CmnDate(var, "yyyy-MM-dd").getTime().getTime()));
                        break;
                    // TIME columns share the full date-time pattern, so a time must be entered
                    // together with a date part.
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        rowset.updateTimestamp(i + 1, new java.sql.Timestamp(
                            new CmnDate(var, "yyyy-MM-dd HH:mm:ss").getTime().getTime()));
                        break;
                    // All other types, including character types, are passed on as entered.
                    default:
                        rowset.updateString(i + 1, var);
                    }
                }
            }
        }
        return nUpd;
    }

    /**
     * すべての編集終了
     * @param row 行番号(0-Base)
     */
    protected void stopEditing(int row) {
        // Editors are stopped for every column of the row, and a NullPointerException raised while
        // stopping is ignored.
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableCellEditor editor = sheet.getCellEditor(row, i);
            if (editor != null) {
                try {
                    editor.stopCellEditing();
                } catch (NullPointerException e) {
                    // 編集終了時のNullPointerException回避
                }
            }
        }
    }
    
    /**
     * 行追加
     */
    protected void addRow() {
        // Stops any open edit, then clears the selection. Clearing goes through the custom
        // selection model, which saves the row being left.
        int row = sheet.getSelectedRow();
        stopEditing(row);
        sheet.getSelectionModel().setSelectionInterval(-1, -1);
        // A blank row is added only if no pending new row exists, so at most one unsaved row is
        // present at a time. Example: with nRow 5, the new row is index 5 and is labelled * in the
        // header.
        if (sheet.getRowCount() == nRow) {
            model.addRow(new Vector());
            ((DefaultListModel)rowHd.getModel()).addElement("*");
        }
        // nRow is read after the save above, so it points at the blank row even when that save
        // added a record and reloaded.
        sheet.getSelectionModel().setSelectionInterval(nRow, nRow);
        
        // Scrolls the new row's first cell into view, then focuses the sheet for typing.
        Rectangle rect = sheet.getCellRect(nRow, 0, true);
        sp.getViewport().scrollRectToVisible(rect);
        sheet.requestFocus();
    }
    
    /**
     * 行削除<br>
     * @throws Exception 例外
     */
    protected void deleteRow() throws Exception {
        int row = sheet.getSelectedRow();
        // With no selection there is nothing to delete; with several rows selected, only the first
        // one is deleted.
        if (row < 0) {
            return;
        }
        String title = prop.getString("viewer.del.title");
        String msg = prop.getString("viewer.del.message");
        int nRet = JOptionPane.showConfirmDialog(this, msg, title, 
                JOptionPane.YES_NO_OPTION);
        // 0 is YES_OPTION; any other answer, including closing the dialog, cancels.
        if (nRet != 0) {
            return;
        }
        stopEditing(row);
        // Only rows below nRow exist in the database. A pending new row is not deleted there; the
        // reload below simply drops it.
        if (row < nRow) {
            try {
                rowset.absolute(row + 1);
                rowset.deleteRow();
                rowset.acceptChanges(conWrap);
            } catch (Exception ex) {
                // If writing the delete fails, the cached delete is undone before the error goes
                // up.
                rowset.undoDelete();
                throw ex;
            }
        }
        // The reload renumbers the rows and updates nRow.
        select(db, con, catalog, schema, table);
    }

    /**
     * TRUNCボタン応答
     * @throws Exception 例外
     */
    protected void truncate() throws Exception {
        // Two confirmations are required, and declining either one stops before any SQL runs.
        String title = prop.getString("viewer.trunc.title");
        String msg = prop.getString("viewer.trunc.message1");
        int nRet = JOptionPane.showConfirmDialog(this, msg, title, 
                JOptionPane.YES_NO_OPTION);
        if (nRet != 0) {
            return;
        }
        msg = prop.getString("viewer.trunc.message2");
        nRet = JOptionPane.showConfirmDialog(this, msg, title, 
                JOptionPane.YES_NO_OPTION);
        if (nRet != 0) {
            return;
        }
        // The table name is qualified by schema, as in select.
        String sql = "TRUNCATE TABLE " + schema + "." + table;

        // The statement runs through DbAccess, not the rowset; the reload then shows the emptied
        // table.
        db.execute(sql);
        select(db, con, catalog, schema, table);
    }
    
    /**
     * 保存ボタン応答
     * @throws Exception 例外
     */
    protected void save() throws Exception {
        CsvParam cprm = param.getCsvParam();
        CsvSaver gen = new CsvSaver(param);
        // The previous file, if any, is offered as the default; null means the dialog was
        // cancelled.
        String file = gen.selectFile(parent, table, selFile);
        if (file == null) {
            return;
        }
        PrintWriter out;
        // Without a configured encoding, FileWriter uses the platform default.
        if(cprm.getEncode() == null) {
            out = new PrintWriter(new FileWriter(file));
        } else {
            out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file), cprm.getEncode()));
        }
        // With no selection every row is written; otherwise only the selected rows are written, in
        // grid order.
        int sel = sheet.getSelectedRowCount();
        DbTable tbl = new DbTable();
        for (int row = 0; row < sheet.getRowCount(); row++) {
            if (sel == 0 || sheet.isRowSelected(row)) {
                // Each row is read again from the rowset at its 1-based position, so the file
                // holds the rowset's values.
                rowset.absolute(row + 1);
                db.fetch(rowset, tbl);
                for (int i = 0; i < tbl.getColumnCount(); i++) {
                    // A separator goes before every column except the first, null values become
                    // empty fields, and the row separator ends every row, including the last.
                    if (i > 0) {
                        out.print(cprm.getColumnSeparator());
                    }
                    String dat = tbl.getString(i);
                    if (dat != null) {
                        out.print(dat);
                    }
                }
                out.print(cprm.getRowSeparator());
            }
        }
        out.close();
        // The file is remembered only after a complete write, as the default for the next save or
        // load dialog.
        selFile = file;
    }

    /**
     * 読み込みボタン応答
     * @throws Exception 例外
     */
    protected void load() throws Exception {
        param.getCsvParam();
        // The loader is pointed at this viewer's table before the file is chosen; after loading,
        // select reloads the grid to show the imported rows.
        CsvLoader gen = new CsvLoader(param);
        gen.select(db, con, catalog, schema, table);
        String file = gen.selectFile(parent, table, selFile);
        if (file == null) {
            return;
        }
        gen.load(file);
        selFile = file;
        select(db, con, catalog, schema, table);
    }
    
    /**
     * デザインボタン応答
     * @throws Exception 例外
     */
    protected void showDesigner() throws Exception {
        // type is TABLE unless a subclass changes it, in which case the view designer opens
        // instead.
        if (type == NodeInfo.Type.TABLE) {
            frmMng.showTableDesigner(catalog, schema, table);
        } else {
            frmMng.showViewDesigner(catalog, schema, table);
        }
    }

    /**
     * 終了処理
     */
    public void closed() {
        // Releases the rowset when the frame closes. If select never ran, rowset is null, and the
        // resulting exception is ignored along with any close failure.
        try {
            rowset.close();
        } catch (Exception e) {
            // 無視
        }
    }
}
