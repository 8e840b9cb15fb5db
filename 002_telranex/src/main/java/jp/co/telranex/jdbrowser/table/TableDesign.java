/*
 * Shows one database table's column design in an editable sheet and applies the edited design back
 * to the database as DDL. newTable() or select() first stores the connection, catalog and schema,
 * then loads primary keys, columns, comments and usable type names into vecKey, vecCol and the
 * sheet model. Any edit to the model enables the execute button. Execute either creates a new
 * table from the sheet rows or rebuilds an existing one: rename it to a timestamped name, create
 * the new definition, copy rows across, drop the renamed table, and commit between steps.
 * Listeners get TableEvents after each change, and the document and Java buttons pass the current
 * selection to generators.
 */
package jp.co.telranex.jdbrowser.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.event.TableEvent;
import jp.co.telranex.jdbrowser.event.TableEventListener;
import jp.co.telranex.jdbrowser.generator.GeneratorFactory;
import jp.co.telranex.jdbrowser.generator.IGenerator;
import jp.co.telranex.jdbrowser.util.BrowserUtil;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbException;
import jp.co.telranex.util.db.DbTable;
import jp.co.telranex.util.window.WindowUtility;

/**********************************************************
 * テーブル設計
 **********************************************************/
public class TableDesign extends JInternalFrame {

    private static final long serialVersionUID = 1L;

    /** 親 */
    Window parent;

    /** パラメータ */
    SetupParam param;

    /** メッセージ */
    CmnProperty prop;

    /** DB接続 */
    DbAccess db;

    /** 接続情報 */
    ConnectInfo con;

    /** カタログ */
    String catalog;

    /** スキーマ */
    String schema;

    /** テーブル */
    String table;

    /** 変更あり */
    boolean changed;

    /** リスナ */
    Vector<TableEventListener> vecLsn = new Vector<TableEventListener>();

    /** カラム情報 */
    Vector<ColumnInfo> vecCol = new Vector<ColumnInfo>();

    /** 主キー情報 */
    Vector<String> vecKey = new Vector<String>();

    /** シート */
    TableDesignSheet sheet;

    /** データ */
    TableDesignSheet.Model model;

    /**
     * スキーマのラベル
     */
    JTextField TXT_SCH = new JTextField();

    /**
     * Read-only field showing the catalog passed to newTable or select.
     */
    JTextField TXT_CAT = new JTextField();

    /**
     * Holds the table name: read-only for an existing table, made editable by newTable, and read
     * by createTable as the name of the table to create.
     */
    JTextField TXT_TBL = new JTextField();

    /**
     * ツールバー
     */
    JToolBar toolBar;

    /**
     * 実行ボタン
     */
    JButton BTN_EXEC;

    /**
     * 追加ボタン
     */
    JButton BTN_ADD;

    /**
     * 削除ボタン
     */
    JButton BTN_DEL;

    /**
     * ドキュメントボタン
     */
    JButton BTN_DOC;

    /**
     * javaボタン
     */
    JButton BTN_JAVA;

    /**
     * エラータイトル
     */
    String errTitle;

    /**
     * エラーメッセージ
     */
    String errMsg;

    /**
     * モード
     */
    public static int MODE_NEW = 0;
    
    /**
     * モード
     */
    public static int MODE_UPD = 1;
    
    /**
     * モード
     */
    int mode = MODE_UPD;

    /**********************************************************
     * コンストラクタ
     * @param param
     **********************************************************/
    public TableDesign(Window parent, SetupParam param) {
        // Creates a resizable, closable, maximizable and iconifiable frame with an empty title;
        // newTable and select set the real title later.
        super("", true, true, true, true);
        this.parent = parent;
        this.param = param;
        // The error title and message are read once from the "resource.jdbrowser" bundle and
        // reused by every error() dialog.
        prop = new CmnProperty("resource.jdbrowser");
        errTitle = prop.getString("design.err.title");
        errMsg = prop.getString("design.err.message");
        // createControls assigns BTN_EXEC and the sheet model; setChanged uses BTN_EXEC, so this
        // must run before any model event can fire.
        createControls();
    }

    /**********************************************************
     * コントロール作成
     **********************************************************/
    protected void createControls() {
        setSize(650, 300);
        
        // A vertical box puts the read-only name row above the toolbar and sheet area.
        Box panel1 = new Box(BoxLayout.Y_AXIS);
        
        // テーブル名
        {
            Box panel2 = new Box(BoxLayout.X_AXIS);
            // BoxLayout honours the maximum size, so the 10-pixel height cap keeps the name row
            // from stretching vertically when the frame grows.
            panel2.setMaximumSize(new Dimension(1000, 10));
            
            JLabel LBL_CAT = new JLabel("Catalog:");
            panel2.add(LBL_CAT);
            
            // The catalog and schema come from the caller and are never typed by the user.
            TXT_CAT.setEditable(false);
            panel2.add(TXT_CAT);
            
            JLabel LBL_SCH = new JLabel("Schema:");
            panel2.add(LBL_SCH);
            
            TXT_SCH.setEditable(false);
            panel2.add(TXT_SCH);

            JLabel LBL_TBL = new JLabel("Table:");
            panel2.add(LBL_TBL);
            
            // Starts read-only; only newTable switches it to editable.
            TXT_TBL.setEditable(false);
            panel2.add(TXT_TBL);
            
            panel1.add(panel2);
        }

        // メインエリア
        {
            JPanel panel3 = new JPanel(new BorderLayout());
            
            // ツールバー
            toolBar = createToolBar();
            panel3.add(toolBar, BorderLayout.NORTH);
            
            // シート
            sheet = new TableDesignSheet();
            // The sheet's model is cast to TableDesignSheet.Model because row add, insert, delete
            // and lookup by row go through its own methods.
            model = (TableDesignSheet.Model)sheet.getModel();
            // Every model change marks the design as changed, including rows that select() loads
            // itself, which is why select and newTable end with setChanged(false).
            model.addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent ev) {
                    setChanged(true);
                }
            });
            JScrollPane sp = new JScrollPane(sheet);
            panel3.add(sp, BorderLayout.CENTER);

            panel1.add(panel3);
        }
        
        getContentPane().add(panel1);
    }

    
    /**********************************************************
     * ツールバー作成
     **********************************************************/
    protected JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar("toolbar");

        {
            // 実行ボタン
            BTN_EXEC = new JButton();
            WindowUtility.setButtonIcon(this, BTN_EXEC, "/resource/exec.png", 
                "/resource/exec_d.png");
            // The current mode picks the action: MODE_NEW creates a table, any other value
            // rebuilds the existing one.
            BTN_EXEC.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    try {
                        if (mode == MODE_NEW) {
                            createTable();
                        } else {
                            updateTable();
                        }
                    } catch (Exception ex) {
                        // On any failure listeners still receive a change event for the current
                        // table name, then error() rolls back uncommitted work; steps that
                        // updateTable already committed stay in place.
                        fireTableChanged(table);
                        error(ex, true);
                    }
                }
            });
            String text = prop.getString("design.exec.tooltip");
            BTN_EXEC.setToolTipText(text);
            toolBar.add(BTN_EXEC);
        }

        // Separators split the toolbar into execute, row editing and generation groups.
        toolBar.addSeparator();
        
        {
            // 追加ボタン
            BTN_ADD = new JButton();
            WindowUtility.setButtonIcon(this, BTN_ADD, "/resource/plus.png");
            BTN_ADD.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Inserts at the selected row, or appends when nothing is selected.
                    addRow();
                }
            });
            String text = prop.getString("design.add.tooltip");
            BTN_ADD.setToolTipText(text);
            toolBar.add(BTN_ADD);
        }

        {
            // 削除ボタン
            BTN_DEL = new JButton();
            WindowUtility.setButtonIcon(this, BTN_DEL, "/resource/minus.png");
            BTN_DEL.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Does nothing when no row is selected.
                    delRow();
                }
            });
            String text = prop.getString("design.del.tooltip");
            BTN_DEL.setToolTipText(text);
            toolBar.add(BTN_DEL);
        }

        toolBar.addSeparator();
        
        {
            // 仕様書ボタン
            BTN_DOC = new JButton();
            WindowUtility.setButtonIcon(this, BTN_DOC, "/resource/doc.png");
            BTN_DOC.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Generators use the connection and names stored by the last newTable or
                    // select call.
                    generateDocument();
                }
            });
            String text = prop.getString("design.doc.tooltip");
            BTN_DOC.setToolTipText(text);
            toolBar.add(BTN_DOC);
        }

        {
            // Javaボタン
            BTN_JAVA = new JButton();
            WindowUtility.setButtonIcon(this, BTN_JAVA, "/resource/java.png");
            BTN_JAVA.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    generateJava();
                }
            });
            String text = prop.getString("design.java.tooltip");
            BTN_JAVA.setToolTipText(text);
            toolBar.add(BTN_JAVA);
        }

        return toolBar;
    }

    /**********************************************************
     * jdbcエラー処理
     **********************************************************/
    private void error(Exception ex, boolean rollback) {
        // Rollback runs only when asked for, and any exception it throws is swallowed so that the
        // original error is still shown.
        if (rollback) {
            try {
                db.rollback();
            } catch (Exception e) {}
        }
        ex.printStackTrace();
        // The dialog shows the configured message with the exception's toString on the next line.
        JOptionPane.showMessageDialog(this, errMsg + "\n" + ex, errTitle,
            JOptionPane.ERROR_MESSAGE);
    }
    
    /**********************************************************
     * ドキュメント作成
     **********************************************************/
    protected void generateDocument() {
        try {
            // The generator type comes from param, then it receives the same connection context as
            // this frame before generate() runs against the parent window.
            IGenerator gen = GeneratorFactory.createDocumentGenerator(param);
            gen.select(db, con, catalog, schema, table);
            gen.generate(parent);
        } catch (Exception ex) {
            // Generation failures are reported without rollback.
            error(ex, false);
        }
    }

    /**********************************************************
     * Javaソース作成
     **********************************************************/
    protected void generateJava() {
        try {
            IGenerator gen = GeneratorFactory.createJavaGenerator(param);
            gen.select(db, con, catalog, schema, table);
            gen.generate(parent);
        } catch (Exception ex) {
            error(ex, false);
        }
    }

    /**********************************************************
     * 変更リスナーの追加
     * @param lsn
     **********************************************************/
    public void addTableEventListener(TableEventListener lsn) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        vecLsn.add(lsn);
    }

    /**********************************************************
     * 変更リスナーの削除
     * @param lsn
     **********************************************************/
    public void removeTableEventListener(TableEventListener lsn) {
        // Vector.remove drops only the first matching entry.
        vecLsn.remove(lsn);
    }

    /**********************************************************
     * イベント通知
     * @param table
     **********************************************************/
    public void fireTableChanged(String table) {
        // The event carries this frame's current catalog and schema together with the table name
        // passed in.
        TableEvent ev = new TableEvent(this, catalog, schema, table);
        // Listeners are called in the order they were added, on the caller's thread.
        for (int i = 0; i < vecLsn.size(); i++) {
            TableEventListener lsn = vecLsn.get(i);
            lsn.tableChanged(ev);
        }
    }
    
    /**********************************************************
     * 新規テーブル
     * @param db DBアクセス
     * @param con 接続情報
     * @param catalog
     * @param schema
     **********************************************************/
    public void newTable(DbAccess db, ConnectInfo con, String catalog, String schema) throws Exception {
        // Only the connection context and mode are stored here; the table field and vecCol are set
        // later by createTable.
        this.db = db;
        this.con = con;
        this.catalog = catalog;
        this.schema = schema;
        this.mode = MODE_NEW;

        // タイプ取得
        selectType(db, catalog, schema);
        
        // ラベル設定        
        TXT_CAT.setText(catalog);
        TXT_SCH.setText(schema);
        // Only in new mode can the user type the table name that createTable reads.
        TXT_TBL.setEditable(true);

        // タイトル設定
        String title = prop.getString("design.title");
        // An empty table name gives a title naming only the catalog and schema.
        String name = BrowserUtil.getName(catalog, schema, "");
        setTitle(title + " - " + con.getDisplayName() + " " + name);
        
        // Disables execute until the user edits the sheet.
        setChanged(false);
    }

    /**********************************************************
     * テーブル選択
     * @param db DBアクセス
     * @param con 接続情報
     * @param catalog
     * @param schema
     * @param table
     **********************************************************/
    public void select(DbAccess db, ConnectInfo con, String catalog, String schema, String table) throws Exception {
        // The order of the loads that follow matters: selectKey fills vecKey before selectTable
        // uses it to flag key columns, and selectComment needs vecCol from selectTable and uses
        // the con set here.
        this.db = db;
        this.con = con;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.mode = MODE_UPD;

        // 主キー選択
        selectKey(db, catalog, schema, table);
        // テーブル選択
        selectTable(db, catalog, schema, table);
        // コメント選択
        selectComment(db, catalog, schema, table);
        // タイプ取得
        selectType(db, catalog, schema);
        
        // 画面にセット
        model.clearRow();
        // Each loaded ColumnInfo becomes one sheet row; every addRow fires a model event that sets
        // changed, which the final setChanged(false) undoes.
        for (int row = 0; row < vecCol.size(); row++) {
            ColumnInfo info = vecCol.get(row);
            model.addRow(info);
        }
        
        // ラベル設定        
        TXT_CAT.setText(catalog);
        TXT_SCH.setText(schema);
        TXT_TBL.setText(table);

        // タイトル設定
        String title = prop.getString("design.title");
        // The title combines the resource title, the connection's display name and the qualified
        // table name.
        String name = BrowserUtil.getName(catalog, schema, table);
        setTitle(title + " - " + con.getDisplayName() + " " + name);
        
        // Clears the flag that the row loading above set, so execute stays disabled until a real
        // edit.
        setChanged(false);
    }

    /**********************************************************
     * テーブル選択
     **********************************************************/
    public void selectTable(DbAccess db, String catalog, String schema, String table) throws Exception {
        // vecCol is rebuilt from JDBC getColumns with a null column pattern, so every column is
        // returned in the driver's result order.
        vecCol.clear();
        DatabaseMetaData meta = db.getConnection().getMetaData();
        ResultSet rset = meta.getColumns(catalog, schema, table, null);
        while (rset.next()) {
            ColumnInfo info = new ColumnInfo(rset);
            // A column is flagged as key when its name exactly equals an entry collected by
            // selectKey.
            if (vecKey.indexOf(info.getName()) >= 0) {
                info.setKey(true);
            }
            vecCol.add(info);
        }
    }
    
    /**********************************************************
     * コメント選択
     **********************************************************/
    public void selectComment(DbAccess db, String catalog, String schema, String table) throws Exception {
        // フォームを取得
        String sql = con.getSelectComment();
        // Without a configured comment query, remarks stay as the JDBC metadata reported them.
        if (sql == null) {
            return;
        }
        // The catalog, schema and table placeholders are filled once, and $COLUMN is filled per
        // column below.
        sql = replaceVar(sql, "$CATALOG", catalog);
        sql = replaceVar(sql, "$SCHEMA", schema);
        sql = replaceVar(sql, "$TABLE", table);
        
        // コメント存在チェック
        for (int row = 0; row < vecCol.size(); row++) {
            ColumnInfo col = vecCol.get(row);
            // Only columns whose metadata remarks are null or empty are looked up with the extra
            // query.
            if (col.getRemarks() == null || col.getRemarks().length() <= 0) {
                // コメントがないので、選択する

                // 変数を置換
                String exec = replaceVar(sql, "$COLUMN", col.getName());
                
                // The per-column query's first column of its first row becomes the remark.
                db.executeQuery(exec);
                DbTable tbl = new DbTable();
                if (!db.fetch(tbl)) {
                    // An empty result aborts the whole select with a DbException.
                    throw new DbException("column not found");
                }
                // Only the first row is read; cancel ends the query before the next column's query
                // runs.
                db.cancel();
                col.setRemarks(tbl.getString(0));
            }
        }
    }

    /**********************************************************
     * 主キー選択
     **********************************************************/
    public void selectKey(DbAccess db, String catalog, String schema, String table) throws Exception {
        // Cleared first so keys from a previously shown table do not carry over.
        vecKey.clear();
        DatabaseMetaData meta = db.getConnection().getMetaData();
        // getPrimaryKeys returns one row per key column, so a two-column key adds two names.
        ResultSet rset = meta.getPrimaryKeys(catalog, schema, table);
        while (rset.next()) {
            vecKey.add(rset.getString("COLUMN_NAME"));
        }
    }
    
    /**********************************************************
     * インデックス選択
     **********************************************************/
    public void selectIndex(DbAccess db, String catalog, String schema, String table) throws Exception {
        // Prints one line per index column as INDEX_NAME:COLUMN_NAME:NON_UNIQUE:ASC_OR_DESC;
        // unique=false asks for all indexes, not only unique ones.
        DatabaseMetaData meta = db.getConnection().getMetaData();
        ResultSet rset = meta.getIndexInfo(catalog, schema, table, false, false);
        while (rset.next()) {
            System.out.println(rset.getString("INDEX_NAME") 
                + ":" + rset.getString("COLUMN_NAME") 
                + ":" + rset.getString("NON_UNIQUE") 
                + ":" + rset.getString("ASC_OR_DESC")
                );
        }
    }
    
    /**********************************************************
     * タイプ取得
     **********************************************************/
    public void selectType(DbAccess db, String catalog, String schema) throws Exception { 
        // Collects the distinct type names offered in the sheet's type column, in the driver's
        // order.
        Vector<String> vec = new Vector<String>();
        
        DatabaseMetaData meta = db.getConnection().getMetaData();
        // getTypeInfo returns one row per data type the database supports.
        ResultSet rset = meta.getTypeInfo();
        while (rset.next()) {
            int jType = rset.getInt("DATA_TYPE");
            // Types.OTHER and codes from 2000 upward, such as JAVA_OBJECT (2000) and BLOB (2004),
            // are dropped, while negative codes such as BIT (-7) are kept.
            if (jType == Types.OTHER || jType >= 2000) {
                // 除外対象
                continue;
            }
            String type = rset.getString("TYPE_NAME");
            // データ型を設定
            if (vec.indexOf(type) < 0) {
                vec.add(type);
            }
        }
        
        sheet.setTypeList(vec);
    }

    /**********************************************************
     * 変更ありフラグの設定
     * @param changed
     **********************************************************/
    protected void setChanged(boolean changed) {
        // The execute button is enabled exactly while unsaved edits exist.
        BTN_EXEC.setEnabled(changed);
        this.changed = changed;
    }

    /**********************************************************
     * 行の追加
     **********************************************************/
    protected void addRow() {
        // getSelectedRow returns -1 when no row is selected.
        int nRow = sheet.getSelectedRow();
        if (nRow < 0) {
            model.addRow();
        } else {
            // Ends editing in the selected row first, so the value being typed reaches the model
            // before the rows shift.
            stopEditing(nRow);
            model.insertRow(nRow);
        }
    }

    /**********************************************************
     * 行の削除
     **********************************************************/
    protected void delRow() {
        int nRow = sheet.getSelectedRow();
        if (nRow >= 0) {
            stopEditing(nRow);
            // Editing is stopped first so that no open editor is left on the removed row.
            model.delRow(nRow);
        }
    }

    /**********************************************************
     * 編集停止
     **********************************************************/
    protected void stopEditing(int row) {
        // 指定行の全セルの編集を確定する
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Each column's editor for the row is asked to commit; a NullPointerException from
            // stopCellEditing is ignored so the remaining columns are still processed.
            TableCellEditor editor = sheet.getCellEditor(row, i);
            if (editor != null) {
                try {
                    editor.stopCellEditing();
                } catch (NullPointerException ex) {
                    // 無視
                }
            }
        }
    }
    
    
    /**********************************************************
     * テーブル作成 (新規)
     **********************************************************/
    protected void createTable() throws Exception {
        // 編集停止
        int nRow = sheet.getSelectedRow();
        // Pending edits in the selected row are committed before the sheet is read to build the
        // DDL.
        stopEditing(nRow);

        // テーブル名入力
        table = TXT_TBL.getText();
        // An empty name shows an error and returns without executing anything, leaving the mode at
        // MODE_NEW.
        if (table == null || table.length() == 0) {
            String title = prop.getString("design.tblerr.title");
            String msg = prop.getString("design.tblerr.message");
            JOptionPane.showMessageDialog(this, msg, title,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // 新規テーブル作成
        createNewTable();
        // The CREATE TABLE and any per-column comment statements are committed together.
        db.commit();
        fireTableChanged(table);
        // Reloading switches the frame to the created table, reading back what the database
        // actually stored.
        select(db, con, catalog, schema, table);
        BTN_EXEC.setEnabled(false);
        
        mode = MODE_UPD;
    }
    
    /**********************************************************
     * テーブル更新
     **********************************************************/
    protected void updateTable() throws Exception {
        // 編集停止
        int nRow = sheet.getSelectedRow();
        stopEditing(nRow);

        // 新しい名前
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The backup name is the table name, an underscore and the current time as
        // yyyyMMdd_HHmmss, so table EMP gets a 19-character name "EMP_" plus 8 date digits, "_"
        // and 6 time digits.
        String tmpTbl = table + "_" + sdf.format(new Date());

        // 既存テーブルの名前を変更
        renameOriginal(tmpTbl);
        // 新規テーブル作成
        createNewTable();
        // The rename and the new empty table are committed before any data is copied.
        db.commit();
        fireTableChanged(table);
        
        // 既存テーブルからコピー
        try {
            // If copying fails, a dialog names the backup table and the method returns before the
            // drop, so the backup keeps the old rows.
            copyFromTemp(tmpTbl);
        } catch (Exception ex) {
            String title = prop.getString("design.inserr.title");
            String msg = prop.getString("design.inserr.message");
            JOptionPane.showMessageDialog(this,
                msg + " [" + tmpTbl + "]" + "\n" + ex, title,
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The copied rows are committed before the backup is dropped.
        db.commit();
        
        // テンポラリテーブルを削除
        try {
            // A failed drop is only reported; the reload below still runs.
            dropOriginal(tmpTbl);
        } catch (Exception ex) {
            String title = prop.getString("design.droperr.title");
            String msg = prop.getString("design.droperr.message");
            JOptionPane.showMessageDialog(this,
                msg + " [" + tmpTbl + "]" + "\n" + ex, title,
                JOptionPane.ERROR_MESSAGE);
        }
        db.commit();

        // The key and column lists and the sheet rows are all reloaded here.
        fireTableChanged(table);
        select(db, con, catalog, schema, table);
        BTN_EXEC.setEnabled(false);
    }

    /**********************************************************
     * 既存テーブルの名前を変更
     **********************************************************/
    protected void renameOriginal(String tmpTbl) throws Exception {
        // テーブルの名前を変えて、同じテーブルにINSERTする
        String sql = "ALTER TABLE " + table + " RENAME TO " + tmpTbl;

        // 実行
        db.execute(sql);
    }

    /**********************************************************
     * 新規テーブル作成
     **********************************************************/
    protected void createNewTable() throws Exception {
        // vecCol is rebuilt from the sheet rows, so copyFromTemp can pair vecCol entry i with
        // model row i.
        vecCol.clear();
        
        // カラム定義を取得
        String sql = "CREATE TABLE " + table + "(";
        // Counts key columns to decide whether a PRIMARY KEY clause is needed.
        int nKey = 0;
        // Each sheet row gives one column definition; model columns 0 to 7 are name, type,
        // precision, scale, key, nullable, default and comment.
        for (int row = 0; row < model.getRowCount(); row++) {
            if (row > 0) {
                sql += ",";
            }
            String name = (String)model.getValueAt(row, 0);
            String type = (String)model.getValueAt(row, 1);
            // bpcharをcharに変換
            if (type.equals("bpchar")) {
                // PostgreSQL reports fixed-length character columns as bpchar, and this name is
                // written back as char.
                type = "char";
            }
            String prec = (String)model.getValueAt(row, 2);
            String scale = (String)model.getValueAt(row, 3);
            Boolean key = (Boolean)model.getValueAt(row, 4);
            Boolean nullable = (Boolean)model.getValueAt(row, 5);
            String defs = (String)model.getValueAt(row, 6);
            String comment = (String)model.getValueAt(row, 7);
            
            ColumnInfo info = new ColumnInfo(name, type, prec, scale,
                key, nullable, defs, comment);
            vecCol.add(info);
            
            // SQL作成
            sql += info.getName() + " " + info.getType();
            // Precision and scale are added only when ColumnInfo says the type takes them, e.g.
            // PRICE, numeric, 10, 2 gives "PRICE numeric(10,2)".
            if (info.needPrecision()) {
                sql += "(" + info.getPrecision();
                if (info.needScale()) {
                    sql += "," + info.getScale();
                }
                sql += ")";
            }
            // The default text is inserted verbatim, so string defaults must already include their
            // quotes.
            if (defs != null && defs.length() > 0) {
                sql += " DEFAULT " + defs;
            }
            if (!info.isNullable()) {
                sql += " not null";
            }
            // カラム毎にコメント
            String cmtSql = con.getUpdateComment();
            // Update type 2 means the comment is part of the column definition, so the filled
            // template is appended right after the column's other clauses.
            if (con.getUpdateType() == 2 
                && cmtSql != null && comment != null 
                && comment.length() > 0) 
            {
                // カラム定義内に付けるコメントでありUpdateCommentが定義されている
                cmtSql = replaceVar(cmtSql, "$CATALOG", catalog);
                cmtSql = replaceVar(cmtSql, "$SCHEMA", schema);
                cmtSql = replaceVar(cmtSql, "$TABLE", table);
                cmtSql = replaceVar(cmtSql, "$COLUMN", info.getName());
                cmtSql = replaceVar(cmtSql, "$COMMENT", info.getRemarks());
                sql += " " + cmtSql;
            }

            // Key columns are counted for the PRIMARY KEY clause that follows.
            if (info.isKey()) {
                nKey++;
            }
        }
        // Key columns are listed in sheet order, e.g. rows ID (key), NAME, CODE (key) give ",
        // PRIMARY KEY (ID,CODE)".
        if (nKey > 0) {
            sql += ", PRIMARY KEY (";
            int nPos = 0;
            for (int row = 0; row < vecCol.size(); row++) {
                ColumnInfo info = vecCol.get(row);
                if (info.isKey()) {
                    if (nPos > 0) {
                        sql += ",";
                    }
                    sql += info.getName();
                    nPos++;
                }
            }
            sql += ")";
        }
        // Closes the column list, e.g. "CREATE TABLE T(ID int not null,NAME varchar(20), PRIMARY
        // KEY (ID))".
        sql += ")";
        
        // 実行
        db.execute(sql);
        
        // コメント作成
        createComment();
    }
    
    /**********************************************************
     * $VARを置換
     **********************************************************/
    private String replaceVar(String src, String from, String to) {
        // Replaces the leftmost match repeatedly until none remains, e.g. "$TABLE.$TABLE" with
        // "emp" becomes "emp.$TABLE" and then "emp.emp"; a null replacement is inserted as the
        // text "null" by string concatenation.
        String ret = src;
        while (true) {
            int idx = ret.indexOf(from);
            if (idx < 0) {
                break;
            }
            ret = ret.substring(0, idx) + to + ret.substring(idx + from.length());
        }
        return ret;
    }
    
    /**********************************************************
     * コメント作成
     **********************************************************/
    protected void createComment() throws Exception {
        // フォームを取得
        String sql = con.getUpdateComment();
        // Update type 1 means comments are set by a separate statement per column after the table
        // exists; any other type, or no template, adds nothing here.
        if (con.getUpdateType() != 1 || sql == null) {
            // null: 定義されていない
            // 1以外: 個別のSQLでコメントを付ける方式ではない
            return;
        }
        // Table-level placeholders are filled once and then reused for each column.
        sql = replaceVar(sql, "$CATALOG", catalog);
        sql = replaceVar(sql, "$SCHEMA", schema);
        sql = replaceVar(sql, "$TABLE", table);
        
        // カラム毎のコメントを生成
        for (int row = 0; row < vecCol.size(); row++) {
            ColumnInfo col = vecCol.get(row);
            // Columns with a null or empty comment get no statement.
            if (col.getRemarks() == null || col.getRemarks().length() == 0) {
                // コメントがないところは除外
                continue;
            }

            // 変数を置換
            String exec = replaceVar(sql, "$COLUMN", col.getName());
            // $COLUMN is filled before $COMMENT, and the comment text is inserted as-is.
            exec = replaceVar(exec, "$COMMENT", col.getRemarks());
            
            // Each comment statement runs right away, inside the transaction that createTable or
            // updateTable later commits.
            db.execute(exec);
        }
    }
    
    /**********************************************************
     * 既存テーブルからコピー
     **********************************************************/
    protected void copyFromTemp(String tmpTbl) throws Exception {
        // 名前を変えた既存テーブルから新しいテーブルにINSERTする
        String sql = "INSERT INTO " + table + "(";
        // The target list takes the new column names from vecCol, and the SELECT list takes org's
        // names from the model rows; rows where org's name is null are skipped in both lists, so
        // the two lists stay aligned by position.
        int nPos = 0;
        for (int row = 0; row < vecCol.size(); row++) {
            ColumnInfo org = model.getRow(row);
            ColumnInfo col = vecCol.get(row);
            if (org.getName() == null) {
                // INSERT対象外
                continue;
            }
            if (nPos > 0) {
                sql += ",";
            }
            sql += col.getName();
            nPos++;
        }
        sql += ") SELECT ";
        nPos = 0;
        // Uses the same skip rule as the first pass, so for rows ID/ID, FULL_NAME with org name
        // NAME, and a row with null org name, the statement becomes INSERT INTO T(ID,FULL_NAME)
        // SELECT ID,NAME FROM the backup table.
        for (int row = 0; row < vecCol.size(); row++) {
            ColumnInfo org = model.getRow(row);
            ColumnInfo col = vecCol.get(row);
            if (org.getName() == null) {
                // INSERT対象外
                continue;
            }
            if (nPos > 0) {
                sql += ",";
            }
            sql += org.getName();
            nPos++;
        }
        // Reads from the renamed backup table that still holds the old rows.
        sql += " FROM " + tmpTbl;

        // 実行
        db.execute(sql);
    }
    
    /**********************************************************
     * 一時テーブルを削除
     **********************************************************/
    protected void dropOriginal(String tmpTbl) throws Exception {
        // Drops the timestamped backup table once its rows have been copied.
        String sql = "DROP TABLE " + tmpTbl;

        // 実行
        db.execute(sql);
    }

}
