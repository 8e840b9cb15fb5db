/*
 * Modal dialog that lets the user pick, add, edit or delete saved JDBC connection settings and
 * then open one. The list shows names from param.listConnection, and param.mapConnection maps each
 * name to its ConnectInfo. The fields on the right edit selInfo, which updateConnectInfo writes
 * back before the selection changes, before an add and before OK. start shows the dialog and
 * blocks until it hides; onOk validates, connects, keeps a clone of the settings and hides, after
 * which getConnection and getConnectInfo give the results. bCheck stops the selection listener
 * from reacting to selection changes the code makes itself.
 */
package jp.co.telranex.jdbrowser.connect;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Driver;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.common.JarClassLoader;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbInfo;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.ValuePanel;
import jp.co.telranex.util.window.WindowUtility;

public class ConnectDialog extends JDialog {

    static final CmnLogger logger = CmnLogFactory.getLogger();

    SetupParam param;

    JScrollPane sp;
    JList list;
    JButton BTN_ADD, BTN_DEL;
    ConnectListModel model = new ConnectListModel();

    ValuePanel VAL_NAME = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Name:");
    ValuePanel VAL_JAR = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Jar:");
    ValuePanel VAL_DRV = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Driver:");
    ValuePanel VAL_URL = new ValuePanel(
            ValuePanel.ReturnType.STRING, "URL:");
    ValuePanel VAL_USR = new ValuePanel(
            ValuePanel.ReturnType.STRING, "User:");
    ValuePanel VAL_PWD = new ValuePanel(
            ValuePanel.ReturnType.STRING,
            ValuePanel.Type.PASSWORD, "Password:");
    ValuePanel VAL_ENC = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Encode:");
    ValuePanel VAL_CAT = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Catalog:");
    ValuePanel VAL_SCH = new ValuePanel(
            ValuePanel.ReturnType.STRING, "Schema:");

    JButton BTN_OK;
    JButton BTN_CANCEL;
    /**
     * 0 after a successful connect, 1 after Cancel, -1 otherwise.
     */
    int nRes = -1;
    /**
     * Row whose entry is shown in the fields, or -1 when none is.
     */
    int selIdx = -1;
    /**
     * When false, the next selection event is ignored; the listener sets it back to true after
     * every event.
     */
    boolean bCheck = true;
    /**
     * True while the last list row is a new entry that is not yet stored in param.
     */
    boolean bAdd = false;

    /**
     * Entry currently being edited; field edits reach it only when updateConnectInfo runs.
     */
    ConnectInfo selInfo;

    ConnectInfo conInfo;
    DbAccess db = null;
    JarClassLoader loader;

    CmnProperty prop;

    public ConnectDialog(SetupParam param) {
        this.param = param;
        prop = new CmnProperty("resource.jdbrowser");

        createControls();
    }

    protected void createControls() {

        // Modal, so setVisible(true) in start does not return until the dialog is hidden.
        setModal(true);
        setSize(400, 280);

        JPanel pnl = new JPanel();
        getContentPane().setLayout(new BoxLayout(getContentPane(),
                                                 BoxLayout.Y_AXIS));

        WindowUtility.setHideOnEscape(this);

        Box panel1 = new Box(BoxLayout.X_AXIS);
        panel1.add(createListPanel());
        panel1.add(Box.createHorizontalStrut(10));
        panel1.add(createInputPanel());

        getContentPane().add(panel1);

        getContentPane().add(createButtonPanel());

        String title = prop.getString("connect.title");
        setTitle(title);
    }

    private JComponent createListPanel() {
        Box panel = new Box(BoxLayout.Y_AXIS);

        list = new JList(model);
        list.setVisibleRowCount(10);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent ev) {

                    int idx = list.getSelectedIndex();

                    // Adjusting events during a mouse drag are skipped, and idx is -1 when the
                    // selection is cleared.
                    if(bCheck && !ev.getValueIsAdjusting() && idx >= 0) {
                        selected(idx);
                    }

                    bCheck = true;
                }
           }
        );
        list.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent ev) {
                    if(ev.getClickCount() == 2) {
                        onOk();
                    }
                }
            }
        );

        Vector<ConnectInfo> vec = param.listConnection();
        for(int i = 0; i < vec.size(); i++) {
            ConnectInfo info = vec.get(i);
            model.addElement(info.getName());
        }

        // Selecting the first row fires the listener with bCheck true, which fills the fields
        // through selected(0).
        if(param.listConnection().size() > 0) {
            list.setSelectedIndex(0);
        }

        sp = new JScrollPane(list,
                             ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        panel.add(sp);

        Box btnPnl = new Box(BoxLayout.X_AXIS);

        BTN_ADD = new JButton();
        WindowUtility.setButtonIcon(this, BTN_ADD, "/resource/plus.png");
        BTN_ADD.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    addCon();
                }
            }
        );
        String text = prop.getString("connect.add.tooltip");
        BTN_ADD.setToolTipText(text);
        BTN_ADD.setMargin(new Insets(2,2,2,2));
        btnPnl.add(BTN_ADD);

        BTN_DEL = new JButton();
        WindowUtility.setButtonIcon(this, BTN_DEL, "/resource/minus.png");
        BTN_DEL.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    delCon();
                }
            }
        );
        text = prop.getString("connect.del.tooltip");
        BTN_DEL.setToolTipText(text);
        BTN_DEL.setMargin(new Insets(2,2,2,2));
        btnPnl.add(BTN_DEL);

        panel.add(btnPnl);

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();

        BTN_OK = new JButton("OK");
        BTN_OK.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        onOk();
                    }
                }
        );
        panel.add(BTN_OK);
        getRootPane().setDefaultButton(BTN_OK);

        BTN_CANCEL = new JButton("Cancel");
        BTN_CANCEL.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        onCancel();
                    }
                }
        );
        panel.add(BTN_CANCEL);

        return panel;
    }

    private JComponent createInputPanel() {
        Box panel = new Box(BoxLayout.Y_AXIS);

        panel.add(VAL_NAME);
        panel.add(VAL_JAR);
        panel.add(VAL_DRV);
        panel.add(VAL_URL);
        panel.add(VAL_USR);
        panel.add(VAL_PWD);
        panel.add(VAL_ENC);
        panel.add(VAL_CAT);
        panel.add(VAL_SCH);

        return panel;
    }

    /**
     * The current entry is saved first; if its fields fail validation, the error is shown and no
     * row is added.
     */
    protected void addCon() {
        // nothing to save when no connection is being edited yet
        if(selInfo != null) {
            try {
                updateConnectInfo(selInfo);
            } catch(Exception ex) {
                String title = prop.getString("connect.err2.title");
                String msg = prop.getString("connect.err2.message");
                JOptionPane.showMessageDialog(this,
                        msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    
        VAL_NAME.setValue("");
        VAL_JAR.setValue("");
        VAL_DRV.setValue("");
        VAL_URL.setValue("");
        VAL_USR.setValue("");
        VAL_PWD.setValue("");
        VAL_ENC.setValue("");
        VAL_CAT.setValue("");
        VAL_SCH.setValue("");

        // bCheck is cleared so selecting the placeholder row does not call selected, which would
        // look up the placeholder name in the map. The blank row gets the real name when
        // updateConnectInfo first saves the entry with bAdd set.
        bCheck = false;
        selIdx = model.getSize();
        model.addElement(" ");
        selInfo = new ConnectInfo();
        list.setSelectedIndex(selIdx);
        list.ensureIndexIsVisible(selIdx);
        VAL_NAME.requestFocus();
        bAdd = true;
    }

    /**
     * After a delete, the same row is selected, or the new last row if the deleted one was last.
     * For example, deleting row 2 of 3 selects row 1; deleting the only entry sets selIdx to -1.
     */
    protected void delCon() {
        if(selIdx < 0) {
            return;
        }

        if(bAdd) {
            // A new entry lives only in the list model, so only its row is dropped.
            model.removeElementAt(selIdx);
            selInfo = null;
            selIdx = model.getSize() - 1;
            list.setSelectedIndex(model.getSize() - 1);
        } else {
            // The row, the map entry and the listConnection element at the same index are removed
            // together, which relies on the list model and listConnection keeping the same order.
            String name = (String)model.remove(selIdx);
            param.mapConnection().remove(name);
            param.listConnection().remove(selIdx);

            if(selIdx >= model.getSize()) {
                if(model.getSize() == 0) {
                    selIdx = -1;
                }
                list.setSelectedIndex(model.getSize() - 1);
            } else {
                list.setSelectedIndex(selIdx);
            }
        }

        bAdd = false;
    }

    private DbInfo getDbInfo(ConnectInfo info) {
        DbInfo ret = new DbInfo(
                info.getDriver(),
                info.getUrl(),
                info.getUser(),
                info.getPassword(),
                info.getEncode());

        return ret;
    }

    /**
     * Name, driver and URL are checked in that order; the first empty one gets focus and an
     * exception whose text the caller shows. Only a changed name touches the map and list: a
     * duplicate is rejected, a new entry is registered and appended, and an existing one is
     * re-keyed under the new name.
     */
    private void updateConnectInfo(ConnectInfo info) throws Exception {
        String name = (String)VAL_NAME.getValue();
        if(name == null || name.length() == 0) {
            VAL_NAME.requestFocus();
            throw new Exception("must input name");
        }

        String driver = (String)VAL_DRV.getValue();
        if(driver == null || driver.length() == 0) {
            VAL_DRV.requestFocus();
            throw new Exception("must input driver");
        }

        String url = (String)VAL_URL.getValue();
        if(url == null || url.length() == 0) {
            VAL_URL.requestFocus();
            throw new Exception("must input URL");
        }

        if(!name.equals(info.getName())) {
            if(param.mapConnection().get(name) != null) {
                VAL_NAME.requestFocus();
                throw new Exception("name duplicated");
            }

            if(bAdd) {
                param.mapConnection().put(name, info);
                // The new entry is the last row because addCon appended it.
                int idx = model.getSize() - 1;
                model.setElementAt(name, idx);
                param.listConnection().add(info);
                bAdd = false;
            } else {
                param.mapConnection().remove(info.getName());
                param.mapConnection().put(name, info);
                // The row is found by the old name, before info.setName changes it.
                int idx = model.indexOf(info.getName());
                model.setElementAt(name, idx);
            }

            info.setName(name);
        }

        info.setJar((String)VAL_JAR.getValue());
        info.setDriver(driver);
        info.setUrl(url);
        info.setUser((String)VAL_USR.getValue());
        info.setPassword((String)VAL_PWD.getValue());
        String enc = (String)VAL_ENC.getValue();
        // Empty encode, catalog and schema become null, while jar, user and password are stored as
        // typed.
        if(enc != null && enc.length() == 0) {
            enc = null;
        }
        info.setEncode(enc);
        String catalog = (String)VAL_CAT.getValue();
        if(catalog != null && catalog.length() == 0) {
            catalog = null;
        }
        info.setCatalog(catalog);
        String schema = (String)VAL_SCH.getValue();
        if(schema != null && schema.length() == 0) {
            schema = null;
        }
        info.setSchema(schema);
    }

    public void onOk() {

        // Reset first so that any early return leaves a non-zero result for start.
        nRes = -1;

        if(selIdx < 0) {
            return;
        }

        try {
            updateConnectInfo(selInfo);
        } catch(Exception ex) {
            String title = prop.getString("connect.err2.title");
            String msg = prop.getString("connect.err2.message");
            JOptionPane.showMessageDialog(this,
                    msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            DbInfo info = getDbInfo(selInfo);
            Driver drv = null;

            db = new DbAccess(info);
            // With a jar path, the driver class is loaded through a JarClassLoader whose parent is
            // this class's loader, and the instance is passed to DbAccess; without one, DbAccess
            // connects on its own.
            if(selInfo.getJar() != null &&
               selInfo.getJar().length() > 0) {
                loader = new JarClassLoader(selInfo.getJar(),
                                            getClass().getClassLoader());
                Class cl = loader.loadClass(selInfo.getDriver());
                drv = (Driver)cl.newInstance();
                db.connect(drv, selInfo.getProperties());
            } else {
                db.connect(selInfo.getProperties());
            }

            // conInfo gets a clone of selInfo together with the DbInfo and any driver instance
            // that was used.
            conInfo = (ConnectInfo)selInfo.clone();
            conInfo.setDbInfo(info);
            if(drv != null) {
                conInfo.setSqlDriver(drv);
            }

            setVisible(false);
        }
        catch(Throwable ex) {

            // Catching Throwable also covers errors from loading the driver class. db is cleared
            // so getConnection returns null, and the dialog stays open for another try.
            try {db.disconnect();} catch(Exception e) {}
            db = null;
            logger.error(this, "connect error" + ex);

            if(param.isDebug()) {ex.printStackTrace();}

            String title = prop.getString("connect.err1.title");
            String msg = prop.getString("connect.err1.message");
            JOptionPane.showMessageDialog(this,
                    msg + "\n" + ex, title , JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Reached only after a successful connect.
        nRes = 0;
    }

    public void onCancel() {
        nRes = 1;
        setVisible(false);
    }

    public int getResult() {
        return nRes;
    }

    /**
     * The entry being left is saved first. If it fails validation, the previous row is selected
     * again while bCheck is false, so no second call follows, and the fields keep the unsaved
     * input.
     */
    public void selected(int idx) {

        bCheck = false;

        if(selInfo != null) {
            try {
                updateConnectInfo(selInfo);
            } catch(Exception ex) {
                list.setSelectedIndex(selIdx);
                String title = prop.getString("connect.err2.title");
                String msg = prop.getString("connect.err2.message");
                JOptionPane.showMessageDialog(this,
                        msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        String name = (String)model.get(idx);
        // The entry is looked up by its list name, so each row must have a map entry under the
        // same name.
        selInfo = (ConnectInfo)param.mapConnection().get(name);

        VAL_NAME.setValue(name);
        VAL_JAR.setValue(selInfo.getJar());
        VAL_DRV.setValue(selInfo.getDriver());
        VAL_URL.setValue(selInfo.getUrl());
        VAL_USR.setValue(selInfo.getUser());
        VAL_PWD.setValue(selInfo.getPassword());
        VAL_ENC.setValue(selInfo.getEncode());
        VAL_CAT.setValue(selInfo.getCatalog());
        VAL_SCH.setValue(selInfo.getSchema());

        selIdx = idx;
        bAdd = false;
    }

    /**
     * Returns true only when onOk connected before the dialog was hidden.
     */
    public boolean start() {

        setVisible(true);
        if(nRes != 0) {
            return false;
        } else {
            return true;
        }
    }

    public void stop() {}

    public DbAccess getConnection() {
        return db;
    }

    public ConnectInfo getConnectInfo() {
        return conInfo;
    }

    public class ConnectListModel extends DefaultListModel {}
}
