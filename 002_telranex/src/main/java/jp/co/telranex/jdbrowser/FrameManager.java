/*
 * Opens and tracks the internal frames, such as viewers, designers, query and status, for one
 * database connection. Each open* method builds a key from a kind prefix, the connection's display
 * name and the object name. It reuses the frame cached under that key, or creates one, loads it
 * and caches it, and then shows it through showPanel. vecPanel and mapPanel belong to this
 * manager, while the static vecAll and openFrame are shared by every manager for the window list
 * and cascade placement. Designer table events are relayed to listeners registered here.
 */
package jp.co.telranex.jdbrowser;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.event.TableEvent;
import jp.co.telranex.jdbrowser.event.TableEventListener;
import jp.co.telranex.jdbrowser.procedure.ProcedureDesign;
import jp.co.telranex.jdbrowser.status.StatusPanel;
import jp.co.telranex.jdbrowser.table.QueryViewer;
import jp.co.telranex.jdbrowser.table.TableDesign;
import jp.co.telranex.jdbrowser.table.TableViewer;
import jp.co.telranex.jdbrowser.table.ViewDesign;
import jp.co.telranex.jdbrowser.table.ViewViewer;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * FrameManager
 * 
 */
@SuppressWarnings({ "nls", "synthetic-access" })
public class FrameManager {
    /** ロガー */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    /** 作成したInternalFrame数（座標算出用） */
    static int openFrame = 0;

    /** 数がこの数を超えたらscreenLocation(0, 0)からに戻す */
    final int maxFrame = 20;

    /** 表示位置変化分(x) */
    final int xOffset = 20;

    /** 表示位置変化分(y) */
    final int yOffset = 20;

    /** 親フレーム */
    JFrame parent = null;

    /** パラメータ */
    SetupParam param = null;

    /** DBアクセスクラス */
    DbAccess db = null;

    /** ConnectInfo */
    ConnectInfo con = null;

    /** 表示済みのInternalFrame */
    Vector<JInternalFrame> vecPanel = new Vector<JInternalFrame>();

    /** 表示済みのInternalFrame */
    HashMap<String, JInternalFrame> mapPanel = new HashMap<String, JInternalFrame>();

    /** 表示済みのInternalFrame */
    static Vector<JInternalFrame> vecAll = new Vector<JInternalFrame>();

    /** TableEventListener */
    Vector<TableEventListener> vecLsn = new Vector<TableEventListener>();

    /**
     * コンストラクタ
     */
    public FrameManager(JFrame parent, SetupParam param, DbAccess db, ConnectInfo con) {
        // Every frame this manager creates is added to parent's content pane and reads data
        // through db and con.
        this.parent = parent;
        this.param = param;
        this.db = db;
        this.con = con;
    }

    /**
     * パネルを返します
     * 
     * @param name パネル名
     * @return パネル
     */
    public JInternalFrame getPanel(String name) {
        // Returns null when nothing is cached under name, which the open* methods take as the cue
        // to create a frame.
        JInternalFrame ret = mapPanel.get(name);
        return ret;
    }

    /**
     * パネルを追加します
     * 
     * @param name パネル名
     * @param panel パネル
     */
    public void addPanel(String name, JInternalFrame panel) {
        // A second put under the same name replaces the cached frame without closing the old one.
        mapPanel.put(name, panel);
    }

    /**
     * パネルを削除します
     * 
     * @param panel パネル
     */
    public void removePanel(JInternalFrame panel) {
        // Drops the frame only from the shared window list; this manager's own vecPanel and
        // mapPanel keep it.
        vecAll.remove(panel);
    }

    /**
     * パネルを表示します
     * 
     * @param panel パネル
     */
    public void showPanel(final JInternalFrame panel) {
        // A null panel is only logged, when debug is on, and otherwise ignored.
        if (panel == null) {
            if (param.isDebug()) {
                logger.debug(this, "panel is null");
            }
            return;
        }
        // vecPanel decides first show versus reshow, so the close listener is attached and the
        // frame positioned only once per frame.
        if (vecPanel.indexOf(panel) < 0) {
            // パネルに閉じるイベントを付加
            panel.addInternalFrameListener(new InternalFrameAdapter() {
                // Closing a frame by any route, the user's close box or dispose, purges it from
                // all three collections.
                public void internalFrameClosed(InternalFrameEvent ev) {
                    // パネルのクローズ
                    closeFrame((JInternalFrame) ev.getSource());
                }
            });

            vecPanel.add(panel);

            // パネル表示
            locatePanel(panel);
        }
        else {
            // Restores a frame that was hidden or minimised and focuses it; a vetoed change is
            // silently ignored.
            try {
                panel.setVisible(true);
                panel.setIcon(false);
                panel.setSelected(true);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * パネルを表示します
     * 
     * @param panel パネル
     */
    public void locatePanel(final JInternalFrame panel) {
        // フレーム情報の更新
        parent.getContentPane().add(panel);
        // Frames cascade by 20 pixels per open, so the fourth frame opened while openFrame is 3
        // lands at (60, 60).
        panel.setLocation((xOffset * openFrame), (yOffset * openFrame));
        openFrame++;
        // openFrame runs 0 to 20, so positions go up to (400, 400) and the next frame starts again
        // at (0, 0).
        if (openFrame > maxFrame) {
            openFrame = 0;
        }
        panel.setVisible(true);
        try {
            panel.setSelected(true);
        }
        catch (Exception e) {
        }

        // ウィンドウリストに追加
        vecAll.add(panel);
    }

    /**
     * テーブル用に表示済みパネルを閉じます
     * 
     * @param type タイプ
     * @param name テーブル名
     */
    public void closeFrame(NodeInfo.Type type, String name) {
        // Closes both the viewer and the designer keys for the object, using the same key format
        // as the open* methods.
        switch (type) {
        case TABLE:
            closeFrame("TABLEV:" + con.getDisplayName() + "." + name);
            closeFrame("TABLED:" + con.getDisplayName() + "." + name);
            break;

        case VIEW:
            closeFrame("VIEWV:" + con.getDisplayName() + "." + name);
            closeFrame("VIEWD:" + con.getDisplayName() + "." + name);
            break;

        case PROCEDURE:
            closeFrame("PROCV:" + con.getDisplayName() + "." + name);
            closeFrame("PROCD:" + con.getDisplayName() + "." + name);
            break;

        default:
            break;
        }
    }

    /**
     * 表示済みのパネルを閉じます
     * 
     * @param name パネル名
     */
    public void closeFrame(String name) {
        // Only frames cached in mapPanel can be closed by name; an unknown name does nothing.
        JInternalFrame panel = mapPanel.get(name);
        if (panel != null) {
            // dispose fires the frame's closed event, whose listener also calls closeFrame(panel);
            // the removals below tolerate a frame that is already gone.
            panel.dispose();
            closeFrame(panel);
        }
    }

    /**
     * 表示済みのパネルを閉じます
     * 
     * @param panel パネル
     */
    public void closeFrame(JInternalFrame panel) {
        vecAll.remove(panel);
        vecPanel.remove(panel);
        // Removing through values() deletes the map entry whose value is this frame, since the
        // frame's key is not at hand.
        mapPanel.values().remove(panel);
    }

    /**
     * 表示済みのパネルを全て閉じます
     */
    public void closeAll() {
        // Iterates backwards because each dispose triggers the close listener, which removes the
        // frame from vecPanel while the loop is running.
        for (int i = vecPanel.size() - 1; i >= 0; i--) {
            JInternalFrame panel = vecPanel.get(i);
            vecAll.remove(panel);
            panel.dispose();
        }
    }

    /**
     * 表示済みのパネルの一覧を返します
     * 
     * @return 表示済みのパネル一覧
     */
    public static List<JInternalFrame> listFrame() {
        // Returns the live shared list, so it holds the frames of every manager and changes as
        // frames open and close.
        return vecAll;
    }

    /**
     * テーブルを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @param name テーブル名
     * @return テーブルビューア
     * @throws Exception
     */
    public JInternalFrame showTableViewer(String catalog, String schema, String name) throws Exception {
        String key = "TABLEV:" + con.getDisplayName() + "." + name;
        TableViewer panel = (TableViewer) getPanel(key);
        if (panel == null) {
            panel = new TableViewer(parent, param, this);
            // The frame is cached only after select succeeds, so a failed load is not cached and
            // the next call retries.
            panel.select(db, con, catalog, schema, name);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * テーブルデザイナを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @param name テーブル名
     * @return テーブルデザイナ
     * @throws Exception
     */
    public JInternalFrame showTableDesigner(String catalog, String schema, String name) throws Exception {
        String key = "TABLED:" + con.getDisplayName() + "." + name;
        TableDesign panel = (TableDesign) getPanel(key);
        if (panel == null) {
            panel = new TableDesign(parent, param);
            // Designer edits are forwarded to this manager's listeners, for example to refresh a
            // tree once a table changes.
            panel.addTableEventListener(new TableEventListener() {
                public void tableChanged(TableEvent ev) {
                    fireTableChanged(ev);
                }
            });
            panel.select(db, con, catalog, schema, name);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * ビューを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @param name ビュー名
     * @return ビュービューア
     * @throws Exception
     */
    public JInternalFrame showViewViewer(String catalog, String schema, String name) throws Exception {
        String key = "VIEWV:" + con.getDisplayName() + "." + name;
        ViewViewer panel = (ViewViewer) getPanel(key);
        if (panel == null) {
            panel = new ViewViewer(parent, param, this);
            panel.select(db, con, catalog, schema, name);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * ビューデザイナを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @param name ビュー名
     * @return ビューデザイナ
     * @throws Exception
     */
    public JInternalFrame showViewDesigner(String catalog, String schema, String name) throws Exception {
        String key = "VIEWD:" + con.getDisplayName() + "." + name;
        ViewDesign panel = (ViewDesign) getPanel(key);
        if (panel == null) {
            panel = new ViewDesign(parent, param);
            panel.select(db, con, catalog, schema, name);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * 新規にテーブルデザイナを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @return テーブルデザイナ
     * @throws Exception
     */
    public JInternalFrame newTableDesigner(String catalog, String schema) throws Exception {
        // A new-table designer has no name to key on, so it is never cached and each call opens
        // another frame.
        TableDesign panel = new TableDesign(parent, param);
        panel.addTableEventListener(new TableEventListener() {
            public void tableChanged(TableEvent ev) {
                fireTableChanged(ev);
            }
        });
        panel.newTable(db, con, catalog, schema);
        showPanel(panel);
        return panel;
    }

    /**
     * プロシージャを開きます
     * 
     * @param catalog catalog
     * @param schema schema
     * @param name プロシージャ名
     * @return プロシージャビューア
     * @throws Exception
     */
    public JInternalFrame showProcedureDesigner(String catalog, String schema, String name) throws Exception {
        // The procedure frame uses the PROCV prefix, the same prefix closeFrame(Type, name) uses
        // for procedures.
        String key = "PROCV:" + con.getDisplayName() + "." + name;
        ProcedureDesign panel = (ProcedureDesign) getPanel(key);
        if (panel == null) {
            panel = new ProcedureDesign(parent, param);
            panel.select(db, con, catalog, schema, name);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * クエリを開きます
     * 
     * @return QueryViewer
     * @throws Exception
     */
    public JInternalFrame showQuery() throws Exception {
        // Only one query window is kept per connection display name.
        String key = "QUERY:" + con.getDisplayName();
        QueryViewer panel = (QueryViewer) getPanel(key);
        if (panel == null) {
            panel = new QueryViewer(parent, param, db, con);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * ステータスを開きます
     * 
     * @return StatusPanel
     * @throws Exception
     */
    public JInternalFrame showStatus() throws Exception {
        String key = "STATUS:" + con.getDisplayName();
        StatusPanel panel = (StatusPanel) getPanel(key);
        if (panel == null) {
            panel = new StatusPanel(parent, param);
            // The status panel gets its connection through setDb, not through a select call.
            panel.setDb(db, con);
            addPanel(key, panel);
        }

        // パネルの再表示
        showPanel(panel);
        return panel;
    }

    /**
     * TableEventListenerを登録します
     * 
     * @param lsn TableEventListener
     */
    public void addTableEventListener(TableEventListener lsn) {
        // The same listener added twice is stored twice and notified twice per event.
        vecLsn.add(lsn);
    }

    /**
     * TableEventListenerを解除します
     * 
     * @param lsn TableEventListener
     */
    public void removeTableEventListener(TableEventListener lsn) {
        vecLsn.remove(lsn);
    }

    /**
     * TableEventListener
     * 
     * @param ev TableEvent
     */
    public void fireTableChanged(TableEvent ev) {
        // Listeners are notified in order of registration on the caller's thread; an exception
        // from one stops the rest.
        for (int i = 0; i < vecLsn.size(); i++) {
            TableEventListener lsn = vecLsn.get(i);
            lsn.tableChanged(ev);
        }
    }
}
