/*
 * Implements one database browser window as a Swing internal frame. start() shows the connect
 * dialog, keeps the resulting DbAccess and ConnectInfo, creates a FrameManager, reads catalog and
 * schema names from the driver's metadata, loads the tree and then fills and wires the two combo
 * boxes. After that, tree clicks choose one of four popup menus by node level and type, and the
 * menu items and toolbar buttons call handlers that read the tree's current selection and the
 * shared catalog and schema fields. Those handlers then delegate to the frame manager, the CSV
 * loader or saver, or a generator. Most failures go through error(), which can roll the connection
 * back before showing a message. Closing the frame asks for confirmation, then closed() closes the
 * manager's frames, unregisters the panel and disconnects.
 */
package jp.co.telranex.jdbrowser.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.TreePath;

import jp.co.telranex.jdbrowser.AboutDialog;
import jp.co.telranex.jdbrowser.FrameManager;
import jp.co.telranex.jdbrowser.NodeInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectDialog;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.event.TableEvent;
import jp.co.telranex.jdbrowser.event.TableEventListener;
import jp.co.telranex.jdbrowser.generator.CsvLoader;
import jp.co.telranex.jdbrowser.generator.CsvSaver;
import jp.co.telranex.jdbrowser.generator.GeneratorFactory;
import jp.co.telranex.jdbrowser.generator.IGenerator;
import jp.co.telranex.jdbrowser.util.BrowserUtil;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.WindowUtility;

/**
 * Class  Description
 * <PRE>
 * ブラウザの内部パネルです。
 * </PRE>
 */
public class BrowserPanel extends JInternalFrame {
    /** ログ */
    final static CmnLogger logger = CmnLogFactory.getLogger();
    
    /** 親フレーム */
    JFrame parent;
    /** パラメータ */
    SetupParam param;
    /** プロパティ */
    CmnProperty prop;
    /** ダイアログ */
    AboutDialog about;
    /**
     * Built once in the constructor and shown only by start(), which takes its connection and
     * connect info.
     */
    ConnectDialog conDlg;
    /**
     * Built by createControls() and chosen by showPopup(): defMenu for empty space or other nodes,
     * tblMenu for table and view leaves, procMenu for procedure leaves, and nodeMenu for
     * type-level group nodes.
     */
    JPopupMenu defMenu, tblMenu, procMenu, nodeMenu;
    /**
     * Reset to null at the start of every showPopup() call and set only when the right-clicked
     * node is a leaf.
     */
    NodeInfo selInfo;
    
    /** スキーマ */
    JComboBox CMB_SCH = new JComboBox();
    /** カタログ */
    JComboBox CMB_CAT = new JComboBox();
    /** ツールバー */
    JToolBar toolBar;
    /**
     * BTN_ADD and BTN_DEL call the same createObject() and deleteObject() handlers as the popup
     * items, so both act on the tree's current selection.
     */
    JButton BTN_REFRESH, BTN_ADD, BTN_DEL;
    /**
     * Its initial state is copied from param, and each click flips param's include-system flag and
     * reloads the tree.
     */
    JCheckBox CHK_INCSYS;
    /** ツリー */
    BrowserTree tree;
    
    /** データベース */
    DbAccess db = null;
    /**
     * Set by start() from the connect dialog, it supplies the default catalog and schema and the
     * display name, and it is passed to the tree, the frame manager and every generator.
     */
    ConnectInfo con;
    
    /** カタログ */
    String catalog;
    /** スキーマ */
    String schema;
    /**
     * Refilled by selectSchema() and selectCatalog(), then wrapped directly as combo box models by
     * showFrame().
     */
    Vector<String> vecSch = new Vector<String>();
    Vector<String> vecCat = new Vector<String>();
    
    /** エラーメッセージ */
    String errTitle, errMsg;
    
    /** 開いたフレームの一覧 */
    FrameManager frmMng;
    
    /**
     * Construct
     * <PRE>
     * コンストラクタ
     * </PRE>
     * @param parent 親フレーム
     * @param param パラメータ
     */
    public BrowserPanel(Window parent, SetupParam param) {
        // The title is left empty until showFrame() sets it, and the frame is resizable, closable,
        // maximizable and iconifiable.
        super("", true, true, true, true);
        // The caller must pass a JFrame; any other Window subtype throws ClassCastException here.
        this.parent = (JFrame)parent;
        this.param = param;
        
        // プロパティを読込む
        this.prop = new CmnProperty("resource.jdbrowser");
        // Read once here and reused by error() for every failure message.
        errTitle = prop.getString("browser.err.title");
        errMsg = prop.getString("browser.err.message");
        
        // ダイアログの作成
        about = new AboutDialog(parent, param);
        // Only created here; start() centres and shows it.
        conDlg = new ConnectDialog(param);
        
        // コントロールを作成
        this.createControls();
        
        // イベントリスナを登録
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Because the default close operation does nothing, the frame closes only when the user
        // answers Yes. dispose() then fires internalFrameClosed, which runs closed().
        this.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent ev) {
                String msg = prop.getString("browser.close.message");
                String title = prop.getString("browser.close.title");
                int nRet = JOptionPane.showConfirmDialog(BrowserPanel.this, msg, title, JOptionPane.YES_NO_OPTION);
                if(nRet == JOptionPane.YES_OPTION) {
                    dispose();
                }
            }
            
            // Runs only after dispose(), so frames and the connection are released only once the
            // close is confirmed.
            public void internalFrameClosed(InternalFrameEvent ev) {
                closed();
            }
        });
    }
    
    /**
     * Method  Description
     * <PRE>
     * コントロールの作成
     * </PRE>
     */
    protected void createControls() {
        // The popups are built before the visible controls and depend only on prop, which the
        // constructor loads before calling this method.
        this.setSize(300, 500);
        this.createDefaultPopup();
        this.createTablePopup();
        this.createProcPopup();
        this.createNodePopup();
        
        // 全体パネル
        Box panel1 = new Box(BoxLayout.Y_AXIS);
        
        // スキーマパネル
        Box panel2 = new Box(BoxLayout.X_AXIS);
        // The maximum height of 10 stops the combo row from stretching inside the vertical Box, so
        // the tree panel below takes the spare height.
        panel2.setMaximumSize(new Dimension(1000, 10));
        panel2.add(new JLabel("Catalog:"));
        panel2.add(CMB_CAT);
        panel2.add(new JLabel("Schema:"));
        panel2.add(CMB_SCH);
        panel1.add(panel2);
        
        // ツリーパネル
        JPanel panel3 = new JPanel(new BorderLayout());
        
        // -- ツールバー
        toolBar = new JToolBar("toolbar");
        BTN_REFRESH = new JButton();
        String text = prop.getString("browser.refresh.tooltip");
        BTN_REFRESH.setToolTipText(text);
        // Two icon resources are given for the refresh button, but only one each for the add and
        // delete buttons.
        WindowUtility.setButtonIcon(this, BTN_REFRESH,
            "/resource/refresh.png", "/resource/refresh_d.png");
        BTN_REFRESH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                refreshTree();
            }
        });
        toolBar.add(BTN_REFRESH);
        toolBar.addSeparator();

        BTN_ADD = new JButton();
        WindowUtility.setButtonIcon(this, BTN_ADD, "/resource/create.png");
        text = prop.getString("browser.add.tooltip");
        BTN_ADD.setToolTipText(text);
        BTN_ADD.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                createObject();
            }
        });
        toolBar.add(BTN_ADD);
        
        BTN_DEL = new JButton();
        WindowUtility.setButtonIcon(this, BTN_DEL, "/resource/delete.png");
        text = prop.getString("browser.del.tooltip");
        BTN_DEL.setToolTipText(text);
        BTN_DEL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                deleteObject();
            }
        });
        toolBar.add(BTN_DEL);
        
        text = prop.getString("browser.incsys.text");
        CHK_INCSYS = new JCheckBox(text);
        // The check box starts selected only when param already includes system objects, so the
        // flag and the box begin equal.
        if(param.isIncludeSystem()) {
            CHK_INCSYS.setSelected(true);
        }
        CHK_INCSYS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // This flips the shared parameter rather than reading the box. It stays in step
                // only because both start equal and each click toggles both once.
                param.setIncludeSystem(!param.isIncludeSystem());
                refreshTree();
            }
        });
        toolBar.add(CHK_INCSYS);
        panel3.add(toolBar, BorderLayout.NORTH);
        
        // -- ツリー
        tree = new BrowserTree(param);
        // The right-button test comes first, so a right double-click shows a popup instead of
        // opening the node.
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                if(SwingUtilities.isRightMouseButton(ev)) {
                    showPopup(ev);
                    return;
                }
                
                // A double-click with any button except the right opens the leaf under the mouse.
                // That node may not be the selected one.
                if(ev.getClickCount() == 2) {
                    treeDoubleClicked(ev);
                    return;
                }
            }
        });
        JScrollPane sp = new JScrollPane(tree);
        panel3.add(sp, BorderLayout.CENTER);
        panel1.add(panel3);
        
        this.getContentPane().add(panel1);
    }
    
    /**
     * Method  Description
     * <PRE>
     * デフォルトメニューの作成
     * </PRE>
     */
    protected void createDefaultPopup() {
        // Shown for empty tree space and for nodes that have no specific menu. Both items work
        // without a selection.
        defMenu = new JPopupMenu();
        
        String text = prop.getString("browser.default.menu1.text");
        JMenuItem item = new JMenuItem(text, KeyEvent.VK_Q);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showQuery();
            }
        });
        defMenu.add(item);
        
        text = prop.getString("browser.default.menu2.text");
        item = new JMenuItem(text, KeyEvent.VK_W);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showStatus();
            }
        });
        defMenu.add(item);
    }
    
    /**
     * Method  Description
     * <PRE>
     * ノードメニューの作成
     * </PRE>
     */
    protected void createNodePopup() {
        nodeMenu = new JPopupMenu();
        
        String text = prop.getString("browser.node.menu1.text");
        // This create item must stay at index 0, because showPopup() reaches it through
        // nodeMenu.getComponent(0) to enable or disable it.
        JMenuItem item = new JMenuItem(text, KeyEvent.VK_C);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                createObject();
            }
        });
        nodeMenu.add(item);
        
        text = prop.getString("browser.node.menu2.text");
        item = new JMenuItem(text, KeyEvent.VK_Q);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showQuery();
            }
        });
        nodeMenu.add(item);
        
        text = prop.getString("browser.node.menu3.text");
        item = new JMenuItem(text, KeyEvent.VK_W);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showStatus();
            }
        });
        nodeMenu.add(item);
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルメニューの作成
     * </PRE>
     */
    protected void createTablePopup() {
        // Shared by table and view leaves. Most items loop over every selected path, so one click
        // can act on several objects.
        tblMenu = new JPopupMenu();
        String text = prop.getString("browser.table.menu1.text");
        JMenuItem item = new JMenuItem(text, KeyEvent.VK_E);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showTableViewer();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu2.text");
        item = new JMenuItem(text, KeyEvent.VK_D);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showTableDesigner();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu3.text");
        item = new JMenuItem(text, KeyEvent.VK_N);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                editName();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu4.text");
        item = new JMenuItem(text, KeyEvent.VK_C);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                createObject();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu5.text");
        item = new JMenuItem(text, KeyEvent.VK_R);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                deleteObject();
            }
        });
        tblMenu.add(item);
        
        tblMenu.addSeparator();
        
        text = prop.getString("browser.table.menu6.text");
        item = new JMenuItem(text, KeyEvent.VK_S);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                saveCsv();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu7.text");
        item = new JMenuItem(text, KeyEvent.VK_L);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                loadCsv();
            }
        });
        tblMenu.add(item);
        
        tblMenu.addSeparator();
        
        text = prop.getString("browser.table.menu8.text");
        item = new JMenuItem(text, KeyEvent.VK_J);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                generateJava();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu9.text");
        item = new JMenuItem(text, KeyEvent.VK_O);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                generateDocument();
            }
        });
        tblMenu.add(item);
        
        tblMenu.addSeparator();
        
        text = prop.getString("browser.table.menu10.text");
        item = new JMenuItem(text, KeyEvent.VK_Q);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showQuery();
            }
        });
        tblMenu.add(item);
        
        text = prop.getString("browser.table.menu11.text");
        item = new JMenuItem(text, KeyEvent.VK_W);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showStatus();
            }
        });
        tblMenu.add(item);
    }
    
    /**
     * Method  Description
     * <PRE>
     * プロシージャメニューの作成
     * </PRE>
     */
    protected void createProcPopup() {
        // Used for procedure leaves. Its delete item goes through the same deleteObject() loop as
        // tables.
        procMenu = new JPopupMenu();
        String text = prop.getString("browser.procedure.menu1.text");
        JMenuItem item = new JMenuItem(text, KeyEvent.VK_D);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showProcedureDesigner();
            }
        });
        procMenu.add(item);
        
        text = prop.getString("browser.procedure.menu2.text");
        item = new JMenuItem(text, KeyEvent.VK_R);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                deleteObject();
            }
        });
        procMenu.add(item);
        
        procMenu.addSeparator();
        
        text = prop.getString("browser.procedure.menu3.text");
        item = new JMenuItem(text, KeyEvent.VK_Q);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showQuery();
            }
        });
        procMenu.add(item);
        
        text = prop.getString("browser.procedure.menu4.text");
        item = new JMenuItem(text, KeyEvent.VK_W);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showStatus();
            }
        });
        procMenu.add(item);
    }
    
    /**
     * Method  Description
     * <PRE>
     * エラーの表示
     * </PRE>
     * @param ex Exception
     * @param rollback ロールバックの有無
     */
    private void error(Exception ex, boolean rollback) {
        // A failed rollback is swallowed so that the original exception is still shown. Before
        // start() sets db, the rollback call throws and is swallowed in the same way.
        if(rollback) {
            try {
                db.rollback();
            }
            catch(Exception e) {
            }
        }
        
        // 例外を出力
        ex.printStackTrace();
        
        // エラーの表示
        JOptionPane.showMessageDialog(this,
            errMsg + "\n" + ex, errTitle, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Method  Description
     * <PRE>
     * ツリーの更新
     * </PRE>
     */
    protected void refreshTree() {
        try {
            // Reloads the tree with the panel's current catalog and schema. A failure rolls back
            // and shows the error, and the old tree stays as it was.
            tree.select(db, con, this.catalog, this.schema);
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * ノードの名前変更
     * </PRE>
     */
    protected void editName() {
        // Starts in-place editing on the first selected path, and renaming is then left to the
        // tree's editor.
        TreePath path = tree.getSelectionPath();
        tree.startEditingAtPath(path);
    }
    
    /**
     * Method  Description
     * <PRE>
     * オブジェクトの作成
     * </PRE>
     */
    protected void createObject() {
        try {
            TreePath path = tree.getSelectionPath();
            // With nothing selected, the method returns without doing anything.
            if(path == null) return;
            
            NodeInfo info = tree.getNodeInfo(path);
            // Only the type is checked, not the level, so both the table group node and a table
            // leaf open a new designer, using that node's catalog and schema.
            if(info.getType() != NodeInfo.Type.TABLE) return;
            
            // テーブル作成
            frmMng.newTableDesigner(info.getCatalog(), info.getSchema());
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * オブジェクトの削除
     * </PRE>
     */
    protected void deleteObject() {
        try {
            JInternalFrame panel = null;
            // JTree returns null when nothing is selected.
            TreePath[] paths = tree.getSelectionPaths();
            if(paths == null) return;
            
            for(int i=0; i<paths.length; i++) {
                NodeInfo info = tree.getNodeInfo(paths[i]);
                // Group nodes are skipped, so selecting a whole folder never drops its contents.
                if(info.getLevel() != NodeInfo.Level.LEAF) continue;
                
                // テーブル・ビュー・プロシージャを削除
                if(info.getType() != NodeInfo.Type.TABLE
                &&  info.getType() != NodeInfo.Type.VIEW
                &&  info.getType() != NodeInfo.Type.PROCEDURE) continue;
                
                // Each object gets its own confirmation. Because the try block wraps the loop, the
                // first exception stops the remaining deletions.
                deleteObject(info);
            }
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * オブジェクトの削除
     * </PRE>
     * @param info ノード情報
     * @throws Exception 例外
     */
    protected void deleteObject(NodeInfo info) throws Exception {
        String msg = prop.getString("browser.del.message");
        String title = prop.getString("browser.del.title");
        // Builds the confirmation text from the property message plus the type and name, for
        // example "... TABLE [EMP]". Any other type returns without asking.
        switch(info.getType()) {
        case TABLE:
            msg += " TABLE [" + info.getName() + "]";
            break;
        case VIEW:
            msg += " VIEW [" + info.getName() + "]";
            break;
        case PROCEDURE:
            msg += " PROCEDURE [" + info.getName() + "]";
            break;
        default:
            return;
        }
        
        int nRet = JOptionPane.showConfirmDialog(
            this, msg, title, JOptionPane.YES_NO_OPTION);
        // Any answer except Yes, including closing the dialog, leaves the object untouched.
        if(nRet != JOptionPane.YES_OPTION) return;
        
        String sql = "";
        DatabaseMetaData meta = db.getConnection().getMetaData();
        // The quote string comes from the driver, so quoting follows the connected database.
        String q = meta.getIdentifierQuoteString();
        String name = BrowserUtil.quoteName(q, info.getName());
        // The schema prefix is added only when the node has a non-empty schema. The result is the
        // quoted schema, a dot and the quoted name.
        if(info.getSchema() != null && info.getSchema().length() > 0) {
            name = BrowserUtil.quoteName(q, info.getSchema()) + "." + name;
        }
        switch(info.getType()) {
        case TABLE:
            // The name is quoted with the driver's identifier quote and prefixed with the node's
            // schema.
            sql = "DROP TABLE " + name;
            break;
        case VIEW:
            // Views and procedures get the same qualified, quoted name as tables.
            sql = "DROP VIEW " + name;
            break;
        case PROCEDURE:
            sql = "DROP PROCEDURE " + name;
        }
            
        // 削除を実行
        db.execute(sql);
        db.commit();
        
        // フレームを閉じる
        frmMng.closeFrame(info.getType(), info.getName());
        tree.select(db, con, this.catalog, this.schema);
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルの表示
     * </PRE>
     * @param info ノード情報
     * @throws Exception 例外
     */
    protected void showTableViewer(NodeInfo info) throws Exception {
        // Group nodes are ignored. Tables and views go to separate manager methods, and any other
        // leaf type does nothing.
        if(info.getLevel() != NodeInfo.Level.LEAF) return;
        
        if(info.getType() == NodeInfo.Type.TABLE) {
            frmMng.showTableViewer(info.getCatalog(),
                info.getSchema(), info.getName());
        }
        else if(info.getType() == NodeInfo.Type.VIEW) {
            frmMng.showViewViewer(info.getCatalog(),
                info.getSchema(), info.getName());
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルの表示
     * </PRE>
     */
    protected void showTableViewer() {
        // Processes every selected path. The first failure shows an error and skips the remaining
        // paths.
        TreePath[] paths = tree.getSelectionPaths();
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            try {
                showTableViewer(info);
            }
            catch(Exception ex) {
                error(ex, true);
                return;
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブル定義の表示
     * </PRE>
     * @param info ノード情報
     * @throws Exception 例外
     */
    protected void showTableDesigner(NodeInfo info) throws Exception {
        // Mirrors showTableViewer(NodeInfo): tables and views go to their own designer methods,
        // and any other node does nothing.
        if(info.getLevel() != NodeInfo.Level.LEAF) return;
        
        if(info.getType() == NodeInfo.Type.TABLE) {
            frmMng.showTableDesigner(info.getCatalog(),
                info.getSchema(), info.getName());
        }
        else if(info.getType() == NodeInfo.Type.VIEW) {
            frmMng.showViewDesigner(info.getCatalog(),
                info.getSchema(), info.getName());
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブル定義の表示
     * </PRE>
     */
    protected void showTableDesigner() {
        // Processes every selected path, and the first failure stops the loop after showing the
        // error.
        TreePath[] paths = tree.getSelectionPaths();
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            try {
                showTableDesigner(info);
            }
            catch(Exception ex) {
                error(ex, true);
                return;
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * プロシージャの表示
     * </PRE>
     * @param info ノード情報
     * @throws Exception 例外
     */
    protected void showProcedureDesigner(NodeInfo info) throws Exception {
        // Both checks are needed because the menu loop passes every selected node, which can
        // include group nodes and tables.
        if(info.getLevel() != NodeInfo.Level.LEAF) return;
        if(info.getType() != NodeInfo.Type.PROCEDURE) return;
        
        frmMng.showProcedureDesigner(info.getCatalog(),
            info.getSchema(), info.getName());
    }
    
    /**
     * Method  Description
     * <PRE>
     * プロシージャの表示
     * </PRE>
     */
    protected void showProcedureDesigner() {
        // Only procedure leaves in the selection open a designer, and any other selected nodes are
        // skipped.
        TreePath[] paths = tree.getSelectionPaths();
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            try {
                showProcedureDesigner(info);
            }
            catch(Exception ex) {
                error(ex, true);
                return;
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * クエリの表示
     * </PRE>
     */
    protected void showQuery() {
        try {
            // Does not depend on the tree selection, which is why the same item appears in all
            // four menus.
            frmMng.showQuery();
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * データベースステータスの表示
     * </PRE>
     */
    protected void showStatus() {
        try {
            // Like showQuery(), it ignores the selection. A failure still rolls back through
            // error().
            frmMng.showStatus();
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * アバウト画面を表示
     * </PRE>
     */
    public void showAbout() {
        // Reuses the dialog built in the constructor.
        about.setVisible(true);
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルまたはビューのCSVファイルを出力
     * </PRE>
     */
    protected void saveCsv() {
        // With several paths, one directory is chosen up front and used for every file. With a
        // single path, the saver receives the parent frame instead. Cancelling the directory
        // chooser returns before any data is read.
        TreePath[] paths = tree.getSelectionPaths();
        
        // ディレクトリを選択
        JFileChooser fc = null;
        // fc is non-null exactly when more than one path is selected, and the same test inside the
        // loop relies on that.
        if(paths.length > 1) {
            fc = new JFileChooser(".");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int nRet = fc.showSaveDialog(parent);
            if(nRet != JFileChooser.APPROVE_OPTION) return;
        }
        
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            
            // テーブルまたはビューのみ出力
            if(info.getType() != NodeInfo.Type.TABLE
            &&  info.getType() != NodeInfo.Type.VIEW) continue;
            try {
                // CSVファイルを出力
                CsvSaver gen = new CsvSaver(param);
                // The saver gets the panel's current catalog and schema together with the node's
                // name.
                gen.select(db, con, catalog, schema, info.getName());
                if(paths.length > 1) {
                    gen.save(fc.getSelectedFile());
                }
                else {
                    gen.save(parent);
                }
            }
            catch(Exception ex) {
                // Unlike the viewer loops, a failure here shows the error and the loop goes on to
                // the next path.
                error(ex, true);
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルまたはビューのCSVファイルから読込み
     * </PRE>
     */
    protected void loadCsv() {
        // Same flow as saveCsv(), but it uses an open dialog and a CsvLoader. Each selected table
        // or view is handled on its own, and errors do not stop the loop.
        TreePath[] paths = tree.getSelectionPaths();
        
        // ディレクトリを選択
        JFileChooser fc = null;
        if(paths.length > 1) {
            fc = new JFileChooser(".");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int nRet = fc.showOpenDialog(parent);
            if(nRet != JFileChooser.APPROVE_OPTION) return;
        }
        
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            
            // テーブルまたはビューのみ読込み
            if(info.getType() != NodeInfo.Type.TABLE
            &&  info.getType() != NodeInfo.Type.VIEW) continue;
            try {
                // CSVファイルから読込み
                CsvLoader gen = new CsvLoader(param);
                // The catalog and schema are the panel's current ones, not the node's own.
                gen.select(db, con, catalog, schema, info.getName());
                if(paths.length > 1) {
                    gen.load(fc.getSelectedFile());
                }
                else {
                    gen.load(parent);
                }
            }
            catch(Exception ex) {
                error(ex, true);
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルまたはビューのJavaコードを出力
     * </PRE>
     */
    protected void generateJava() {
        // Same flow as saveCsv(), with a Java generator from GeneratorFactory created fresh for
        // each selected table or view.
        TreePath[] paths = tree.getSelectionPaths();
        
        // ディレクトリを選択
        JFileChooser fc = null;
        if(paths.length > 1) {
            fc = new JFileChooser(".");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int nRet = fc.showSaveDialog(parent);
            if(nRet != JFileChooser.APPROVE_OPTION) return;
        }
        
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            
            // テーブルまたはビューのみ出力
            if(info.getType() != NodeInfo.Type.TABLE
            &&  info.getType() != NodeInfo.Type.VIEW) continue;
            try {
                // Javaソースを生成
                IGenerator gen = GeneratorFactory.createJavaGenerator(param);
                gen.select(db, con, catalog, schema, info.getName());
                if(paths.length > 1) {
                    gen.generate(fc.getSelectedFile());
                }
                else {
                    gen.generate(parent);
                }
            }
            catch(Exception ex) {
                error(ex, true);
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * テーブルまたはビューの説明書を出力
     * </PRE>
     */
    protected void generateDocument() {
        // Same flow as generateJava(), but it uses the factory's document generator.
        TreePath[] paths = tree.getSelectionPaths();
        
        // ディレクトリを選択
        JFileChooser fc = null;
        if(paths.length > 1) {
            fc = new JFileChooser(".");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int nRet = fc.showSaveDialog(parent);
            if(nRet != JFileChooser.APPROVE_OPTION) return;
        }
        
        for(int i=0; i<paths.length; i++) {
            NodeInfo info = tree.getNodeInfo(paths[i]);
            
            // テーブルまたはビューのみ出力
            if(info.getType() != NodeInfo.Type.TABLE
            &&  info.getType() != NodeInfo.Type.VIEW) continue;
            try {
                // 説明書を生成
                IGenerator gen = GeneratorFactory.createDocumentGenerator(param);
                gen.select(db, con, catalog, schema, info.getName());
                if(paths.length > 1) {
                    gen.generate(fc.getSelectedFile());
                }
                else {
                    gen.generate(parent);
                }
            }
            catch(Exception ex) {
                error(ex, true);
            }
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * ツリーのダブルクリック
     * </PRE>
     * @param ev イベント
     */
    protected void treeDoubleClicked(MouseEvent ev) {
        // Uses the node under the mouse rather than the selection. Null means the click hit empty
        // space.
        NodeInfo info = tree.getNodeInfo(ev.getX(), ev.getY());
        if(info == null) return;
        if(info.getLevel() != NodeInfo.Level.LEAF) return;
        
        JInternalFrame panel = null;
        try {
            // Tables and views open a viewer, procedures open a designer, and any other leaf type
            // is ignored.
            switch(info.getType()) {
            case TABLE:
            case VIEW:
                showTableViewer(info);
                break;
            case PROCEDURE:
                showProcedureDesigner(info);
                break;
            }
        }
        catch(Exception ex) {
            error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * ポップアップメニューの表示
     * </PRE>
     * @param ev イベント
     */
    protected void showPopup(MouseEvent ev) {
        // Cleared first so a stale node never survives a click on empty space or a group node.
        this.selInfo = null;
        
        // 選択したノードを取得
        NodeInfo info = tree.getNodeInfo(ev.getX(), ev.getY());
        if(info == null) {
            // デフォルトポップアップを表示
            defMenu.show(tree, ev.getX(), ev.getY());
            return;
        }
        
        // 選択したノードを選択状態にする
        TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());
        TreePath[] paths = tree.getSelectionPaths();
        if(paths != null && paths.length > 0) {
            boolean found = false;
            for(int i=0; i<paths.length; i++) {
                if(paths[i].equals(path)) {
                    found = true;
                    break;
                }
            }
            if(!found) {
                tree.setSelectionPath(path);
            }
        }
        else {
            tree.setSelectionPath(path);
        }
        
        // ノードの種類に応じてポップアップを変更
        if(info.getLevel() == NodeInfo.Level.LEAF) {
            this.selInfo = info;
            switch(info.getType()) {
            case TABLE:
            case VIEW:
                // テーブル用ポップアップを表示
                tblMenu.show(tree, ev.getX(), ev.getY());
                break;
            case PROCEDURE:
                // プロシージャ用ポップアップを表示
                procMenu.show(tree, ev.getX(), ev.getY());
                break;
            default:
                // デフォルトポップアップを表示
                defMenu.show(tree, ev.getX(), ev.getY());
                break;
            }
        }
        else if(info.getLevel() == NodeInfo.Level.TYPE) {
            // ノードの表示
            JMenuItem itemCre = (JMenuItem)nodeMenu.getComponent(0);
            switch(info.getType()) {
            // Only the table group allows creation. For views and procedures the same menu is
            // shown with create disabled, and other group types show no menu.
            case TABLE:
                // テーブル用ポップアップを表示
                itemCre.setEnabled(true);
                nodeMenu.show(tree, ev.getX(), ev.getY());
                break;
            case VIEW:
            case PROCEDURE:
                // 作成メニューを無効にして表示
                itemCre.setEnabled(false);
                nodeMenu.show(tree, ev.getX(), ev.getY());
                break;
            }
        }
        else {
            // デフォルトポップアップを表示
            defMenu.show(tree, ev.getX(), ev.getY());
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * データベースへ接続
     * </PRE>
     * @return true:正常、false:キャンセルまたはエラー
     */
    public boolean start() {
        // ダイアログの表示
        WindowUtility.center(parent, conDlg);
        // If the dialog is cancelled, nothing is assigned and false is returned.
        boolean bRet = conDlg.start();
        if(bRet) {
            db = conDlg.getConnection();
            con = conDlg.getConnectInfo();
            // The display name comes from BrowserUtil, and closed() hands it back through
            // removeConnectionName().
            con.setDisplayName(BrowserUtil.getConnectionName(con.getName()));
            
            // フレームマネージャの作成
            frmMng = new FrameManager(parent, param, db, con);
            frmMng.addTableEventListener(new TableEventListener() {
                public void tableChanged(TableEvent ev) {
                    refreshTree();
                }
            });
            
            // ディフォルト値を取得
            this.catalog = con.getCatalog();
            this.schema = con.getSchema();
            
            try {
                DatabaseMetaData meta = db.getConnection().getMetaData();
                
                // スキーマを検索
                selectSchema(meta);
                
                // カタログを検索
                selectCatalog(meta);
                
                // ツリーの表示
                tree.select(db, con, this.catalog, this.schema);
                
                // 画面を表示
                showFrame();
            }
            catch(Exception ex) {
                // On failure the connection is closed, errors while closing are ignored, and
                // error() runs without a rollback because the connection is already closed.
                try {
                    db.disconnect();
                }
                catch(Exception e) {
                }
                this.error(ex, false);
                return false;
            }
        }
        return bRet;
    }
    
    /**
     * Method  Description
     * <PRE>
     * スキーマの検索
     * </PRE>
     * @param meta メタ情報
     * @throws Exception 例外
     */
    protected void selectSchema(DatabaseMetaData meta) throws Exception {
        vecSch.clear();
        // TABLE_SCHEM is the standard JDBC column name in getSchemas() results.
        ResultSet rset = meta.getSchemas();
        while(rset.next()) {
            vecSch.add(rset.getString("TABLE_SCHEM"));
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * カタログの検索
     * </PRE>
     * @param meta メタ情報
     * @throws Exception 例外
     */
    protected void selectCatalog(DatabaseMetaData meta) throws Exception {
        vecCat.clear();
        ResultSet rset = meta.getCatalogs();
        while(rset.next()) {
            // The first column of getCatalogs() is the catalog name.
            vecCat.add(rset.getString(1));
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * 画面を表示
     * </PRE>
     */
    @SuppressWarnings("unchecked")
    private void showFrame() {
        // カタログを表示
        DefaultComboBoxModel model = new DefaultComboBoxModel(vecCat);
        this.CMB_CAT.setModel(model);
        this.CMB_CAT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                selectionChanged();
            }
        });
        
        // スキーマを表示
        model = new DefaultComboBoxModel(vecSch);
        this.CMB_SCH.setModel(model);
        this.CMB_SCH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                selectionChanged();
            }
        });
        
        // ヘッダ部にDisplayName を表示
        String title = prop.getString("browser.title");
        // The window title joins the property title with the connection's display name, so
        // browsers on different connections can be told apart.
        setTitle(title + " - " + con.getDisplayName());
        
        // マネージャへ登録
        frmMng.locatePanel(this);
        
        // カタログ・スキーマを選択
        String defSch = this.schema;
        if(this.catalog != null && this.catalog.length() > 0) {
            // Selecting the item after the listeners are attached fires selectionChanged, which
            // re-reads both combo boxes and reloads the tree; the saved default schema is applied
            // afterwards.
            this.CMB_CAT.setSelectedItem(this.catalog);
        }
        // A non-editable JComboBox ignores an item that is not in its list. If the item is found,
        // selecting it fires selectionChanged() again and reloads the tree.
        if(defSch != null && defSch.length() > 0) {
            this.CMB_SCH.setSelectedItem(defSch);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * カタログ・スキーマを選択
     * </PRE>
     */
    protected void selectionChanged() {
        // Both values are read fresh from the combo boxes. Either can be null when its list is
        // empty.
        this.catalog = (String)this.CMB_CAT.getSelectedItem();
        
        // カレントスキーマの変更
        this.schema = (String)this.CMB_SCH.getSelectedItem();
        try {
            DatabaseMetaData meta = db.getConnection().getMetaData();
            // Reloads the tree for the new pair. A failure rolls back and shows the error.
            tree.select(db, con, this.catalog, this.schema);
        }
        catch(Exception ex) {
            this.error(ex, true);
        }
    }
    
    /**
     * Method  Description
     * <PRE>
     * 終了処理
     * </PRE>
     */
    public void closed() {
        // Frames that share db are closed before the connection is dropped in stop().
        frmMng.closeAll();
        frmMng.removePanel(this);
        BrowserUtil.removeConnectionName(con.getDisplayName());
        stop();
    }
    
    /**
     * Method  Description
     * <PRE>
     * 終了処理
     * </PRE>
     */
    public void stop() {
        // データベースを切断
        try {
            // Errors while disconnecting are swallowed, and db becomes null only when disconnect()
            // succeeds. A second call after that throws on the null db, and the empty catch
            // swallows it.
            db.disconnect();
            logger.sql(this, "disconnect " + db);
            db = null;
        }
        catch(Exception e) {
        }
    }
}
