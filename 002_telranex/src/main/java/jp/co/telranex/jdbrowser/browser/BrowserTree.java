/*
 * Builds a Swing tree of database objects for one catalog and schema. select replaces the model
 * with a root named from the catalog and schema, adds Table, View and Procedure group nodes filled
 * from JDBC DatabaseMetaData, then reloads and expands everything. Each node carries a NodeInfo,
 * and the model decides leafness from its level rather than from the child count. Editing a node
 * label runs an ALTER TABLE ... RENAME TO through the editor listener, using the db connection
 * stored by select, so select must run before any edit.
 */
package jp.co.telranex.jdbrowser.browser;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.jdbrowser.NodeInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.util.BrowserUtil;
import jp.co.telranex.util.db.DbAccess;

public class BrowserTree extends JTree {

    private static final long serialVersionUID = 1L;

    SetupParam param;
    /**
     * db, con, catalog and schema are null until select stores them; the metadata helpers and
     * renameTo read them from here.
     */
    DbAccess db;
    ConnectInfo con;

    String catalog;
    String schema;

    /**
     * Both are replaced on every select call; topNode is the root and the parent of each group
     * node.
     */
    BrowserTreeModel model;
    DefaultMutableTreeNode topNode;

    /**
     * The listener registered here receives the typed label when editing stops; the cast relies on
     * the cell editor being a DefaultTreeCellEditor.
     */
    public BrowserTree(SetupParam param) {
        this.param = param;
        setEditable(true);

        DefaultTreeCellEditor editor = (DefaultTreeCellEditor)getCellEditor();
        editor.addCellEditorListener(
                new EditorListener()
           );
    }

    /**
     * Expects the last path component to be a DefaultMutableTreeNode holding a NodeInfo.
     */
    protected NodeInfo getNodeInfo(TreePath path) {
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)path.getLastPathComponent();
        NodeInfo info = (NodeInfo)node.getUserObject();
        return info;
    }

    /**
     * Returns null when the pixel position is not over any row.
     */
    protected DefaultMutableTreeNode getNode(int x, int y) {
        TreePath path = getPathForLocation(x, y);
        if(path == null) {
            return null;
        }

        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)path.getLastPathComponent();
        return node;
    }

    protected NodeInfo getNodeInfo(int x, int y) {
        DefaultMutableTreeNode node =
            getNode(x, y);

        if(node == null) {
            return null;
        }

        NodeInfo info = (NodeInfo)node.getUserObject();
        return info;
    }

    public void select(DbAccess db,
                       ConnectInfo con,
                       String catalog,
                       String schema)
                       throws Exception {
        String name = BrowserUtil.getName(catalog, schema);
        NodeInfo info = new NodeInfo(name);
        topNode = new DefaultMutableTreeNode(info);
        model = new BrowserTreeModel(topNode);
        setModel(model);

        // Stored before the queries below because the helpers pass catalog, schema and con from
        // these fields.
        this.db = db;
        this.con = con;
        this.catalog = catalog;
        this.schema = schema;

        DatabaseMetaData meta = db.getConnection().getMetaData();
        // The call order fixes the order of the groups under the root: tables, views, procedures.
        selectTable(meta);
        selectView(meta);
        selectProcedure(meta);

        // reload tells the tree about the whole structure built above; expandAll then opens every
        // group.
        model.reload();
        expandAll();
    }

    protected void selectTable(DatabaseMetaData meta) throws Exception {
        NodeInfo info = new NodeInfo(NodeInfo.Type.TABLE, "Table");
        DefaultMutableTreeNode nodeType = new DefaultMutableTreeNode(info);
        topNode.add(nodeType);

        // The second slot stays an empty string unless system objects are requested, in which case
        // the system type of the same kind is queried too.
        String[] types = {"TABLE", ""};

        if(param.isIncludeSystem()) {
            types[1] = "SYSTEM TABLE";
        }

        select(meta, types, nodeType, NodeInfo.Type.TABLE);
    }

    protected void selectView(DatabaseMetaData meta) throws Exception {
        NodeInfo info = new NodeInfo(NodeInfo.Type.VIEW, "View");
        DefaultMutableTreeNode nodeType = new DefaultMutableTreeNode(info);
        topNode.add(nodeType);

        String[] types = {"VIEW", ""};

        if(param.isIncludeSystem()) {
            types[1] = "SYSTEM VIEW";
        }

        select(meta, types, nodeType, NodeInfo.Type.VIEW);
    }

    /**
     * getTables with a null name pattern returns every object of the given types in the stored
     * catalog and schema; each row becomes a child node with its own catalog, schema and name.
     */
    protected void select(DatabaseMetaData meta,
                          String[] types,
                          DefaultMutableTreeNode nodeType,
                          NodeInfo.Type type)
                          throws Exception {
        ResultSet rset = meta.getTables(catalog, schema, null, types);

        while(rset.next()) {
            NodeInfo info = new NodeInfo(type, con,
                                         rset.getString("TABLE_CAT"),
                                         rset.getString("TABLE_SCHEM"),
                                         rset.getString("TABLE_NAME"));
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
            nodeType.add(node);
        }
    }

    /**
     * unique=false keeps non-unique indexes, and each node is named table.index, for example
     * ORDERS.IX1.
     */
    protected void selectIndex(DatabaseMetaData meta, String table) throws Exception {
        NodeInfo info = new NodeInfo(NodeInfo.Type.INDEX, "Index");
        DefaultMutableTreeNode nodeType = new DefaultMutableTreeNode(info);
        topNode.add(nodeType);

        ResultSet rset = meta.getIndexInfo(catalog, schema, table, false, false);

        while(rset.next()) {
            info = new NodeInfo(NodeInfo.Type.INDEX, con,
                    rset.getString("TABLE_CAT"),
                    rset.getString("TABLE_SCHEM"),
                    rset.getString("TABLE_NAME") + "." +
                    rset.getString("INDEX_NAME"));
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
            nodeType.add(node);
        }
    }

    /**
     * Adds a Procedure group and one child per procedure in the stored catalog and schema.
     */
    protected void selectProcedure(DatabaseMetaData meta) throws Exception {
        NodeInfo info = new NodeInfo(NodeInfo.Type.PROCEDURE, "Procedure");
        DefaultMutableTreeNode nodeType = new DefaultMutableTreeNode(info);
        topNode.add(nodeType);

        ResultSet rset = meta.getProcedures(catalog, schema, null);

        while(rset.next()) {
            info = new NodeInfo(NodeInfo.Type.PROCEDURE, con,
                    rset.getString("PROCEDURE_CAT"),
                    rset.getString("PROCEDURE_SCHEM"),
                    rset.getString("PROCEDURE_NAME"));
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
            nodeType.add(node);
        }
    }

    class EditorListener implements CellEditorListener {
        public void editingCanceled(ChangeEvent ev) {}

        public void editingStopped(ChangeEvent ev) {
            DefaultTreeCellEditor editor =
                (DefaultTreeCellEditor)getCellEditor();

            try {
                // When the rename throws, the transaction is rolled back and the node keeps its
                // old name.
                renameTo((String)editor.getCellEditorValue());
            } catch(Exception ex) {
                try {db.rollback();} catch(Exception e) {}
            }

            editor.cancelCellEditing();
        }
    }

    /**
     * Works on the selected node, which is the one being edited; an unchanged name returns before
     * any SQL runs.
     */
    protected void renameTo(String newName) throws Exception {
        NodeInfo info = getNodeInfo(getSelectionPath());

        if(info.getName().equals(newName)) {
            return;
        }

        // Both names are put into the SQL as quoted identifiers.
        String quote = db.getConnection().getMetaData().getIdentifierQuoteString();
        String sql = "ALTER TABLE " + BrowserUtil.quoteName(quote, info.getName())
                   + " RENAME TO " + BrowserUtil.quoteName(quote, newName);
        db.execute(sql);
        db.commit();

        // Updated only after commit, so a failed statement leaves the node showing the old name.
        info.setName(newName);
    }

    public void removeAll() {
        TreePath[] all = getPathBetweenRows(0, getRowCount());
        removeSelectionPaths(all);
        model.reload();
    }

    /**
     * getRowCount is read again on each pass, so rows revealed by expanding earlier rows are
     * expanded too and the whole tree ends up open.
     */
    public void expandAll() {
        for(int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
    }

    class BrowserTreeModel extends DefaultTreeModel {

        private static final long serialVersionUID = 1L;

        BrowserTreeModel(TreeNode node) {
            super(node);
        }

        @Override
        public boolean isLeaf(Object obj) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
            NodeInfo info = (NodeInfo)node.getUserObject();

            if(info.getLevel() != NodeInfo.Level.LEAF) {
                return false;
            } else {
                return true;
            }
        }
    }
}
