/*
 * Edits a tree of menu resources, where level 0 nodes hold a MenuResource, level 1 nodes a
 * RootMenuResource and level 2 nodes a SubMenuResource. Double-clicks on sub-menu nodes and popup
 * choices both end in swingEvent. swingEvent turns the node level and an action number into an
 * event code and a method name, then posts them to toplevel.doSwingEvent. showOK stores the
 * clicked node as the popup's action source for popupMenuSelected, and selects its row, which the
 * leaf editing methods then act on.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.popup.PopupAdapter;
import jp.co.telranex.util.pooh.simple.SimplePanel;
import jp.co.telranex.util.pooh.simple.SimplePopup;
import jp.co.telranex.visualpooh.MenuResourceTree.NodeInfo;

public class MenuResourceEditor extends SimplePanel {

    private MenuResourceTree menuressTree;
    private NodeInfo resourceNodeInfo;
    private SimplePopup popup = null;
    private NodeInfo menuNodeInfo;

    public MenuResourceEditor() {}

    public boolean createPane() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(5,5,5,5)));
        return true;
    }

    public void initPanel(final VisualPoohDoc doc, MenuResource _res) {
        // menu tree を生成
        menuressTree = new MenuResourceTree();
        menuressTree.createTree(doc,_res);
        add(menuressTree, BorderLayout.CENTER);

        // マウスイベント処理
        menuressTree.getTreeView().addMouseListener(new MouseAdapter(){
            public void mouseReleased(MouseEvent e) {
                menuNodeInfo = null;
                // Only double or later clicks reach menuTreeClicked.
                if (e.getClickCount() >=2) {
                    menuTreeClicked(e);
                }
            }
        });
        try {
            popup = new SimplePopup(toplevel.getPopupResource("MENURESOURCE_EDITOR"));
        }catch (Exception e) {}

        popup.setActionListener(new PopupAdapter() {
            public Component getComponent() {
                return menuressTree.getTreeView();
            }
            public boolean isShowOK(MouseEvent e) { return showOK(e); }
            public void doPopupMenuSelected(Object object) { popupMenuSelected(object); }
        });
    }

    /**
     * Maps a pointer position to the NodeInfo held as the user object of the tree node there, or
     * null when no row lies under the point.
     */
    private NodeInfo getResourceNodeFromLocation(int x, int y) {
        // path→node→info
        TreePath path = menuressTree.getTreeView().getPathForLocation(x, y);
        if (path ==null) return null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        NodeInfo info = (NodeInfo)node.getUserObject();
        return info;
    }
    private void menuTreeClicked(MouseEvent e) {
        NodeInfo info = getResourceNodeFromLocation(e.getX(), e.getY());
        if (info == null) return;
        // Levels 0 and 1 are ignored, so the cast below only sees level 2 nodes. Sub-menu types 1
        // to 4 post action 4, giving event 6004 with doSubMenuAction, and other types do nothing.
        if (info.getLevel() < 2) return;

        // SubMenu をダブルクリック
        switch(((SubMenuResource)info.getInfo()).getType()) {
        case 1:
        case 2:
        case 3:
        case 4:
            swingEvent(info, 4);
        }
    }

    public void closed() {
    }

    public void doSystemBtnClose(WindowEvent e) {
    }

    /**
     * 選択されたトップレベルに応じて、メニュービルド処理を呼び出す
     * @param info
     */
    private void swingEvent(final NodeInfo info, int action) {
        int ev = -1;
        String key = null;
        String md = null;

        // Level 0 maps action 6 to event 2000 and doPoohTreeMenu, and any other action to 5000
        // plus the action. Level 1 uses 5000 plus the action with doRootMenuAction, and level 2
        // uses 6000 plus the action with doSubMenuAction. For example, popup item 3 on a root menu
        // node gives 5003. Any other level leaves ev at -1 and posts nothing.
        switch(info.getLevel()) {
        case 0:
            key = menuressTree.getToplevelTreeName();
            if (action != 6) {
                ev = 5000+action;
                md = "doRootMenuAction";
            } else {
                md = "doPoohTreeMenu";
                ev = 2000;
            }
            break;
        case 1:
            ev = 5000+action;
            key = menuressTree.getToplevelTreeName();
            md = "doRootMenuAction";
            break;
        case 2:
            ev = 6000+action;
            key = menuressTree.getToplevelTreeName();
            md = "doSubMenuAction";
            break;
        }
        if (ev != -1) {
            final int event = ev;
            final String method = md;
            // When the top-level tree name is null, only the event code is sent. Otherwise the
            // array also carries that name, the node's resource, the user object of the tree node
            // recorded in the NodeInfo, and the NodeInfo itself.
            Object[] objects = key != null ? new Object[5] : new Object[1];
            objects[0] = new Integer(ev);
            if (objects.length != 1) {
                objects[1] = key;
                objects[2] = info.getInfo();
                objects[3] = getParentUserObject((DefaultMutableTreeNode)info.getNode());
                objects[4] = info;
            }

            // invokeLater defers the call, so it runs on the event dispatch thread after the
            // current mouse or popup event finishes.
            SwingUtilities.invokeLater(new Runnable() {
                public void run(){
                    toplevel.doSwingEvent(event, method, objects);
                }
            });
        }
    }

    /**
     * 右クリック関連
     */
    public void reload() {
        menuressTree.reload();
    }
    public Object getParentUserObject(DefaultMutableTreeNode parent) {
        return parent != null ? (Object)parent.getUserObject() : null;
    }
    public void removeLeaf() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) menuressTree.getTreeView().getLastSelectedPathComponent();
        menuressTree.removeLeaf(node);
    }
    /**
     * The new node is appended under the selected node, which showOK selects on right-click. Its
     * NodeInfo records that parent, and reload refreshes the view.
     */
    public void addLeaf(int nType, int nLevel, Object object) {
        DefaultMutableTreeNode child = menuressTree.addLeaf(nType, nLevel, object);
        NodeInfo child_info = (NodeInfo) child.getUserObject();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) menuressTree.getTreeView().getLastSelectedPathComponent();
        parent.add(child);
        child_info.setNode(parent);
        reload();
    }
    /**
     * Unlike addLeaf, the child goes into the tree node recorded in the selected entry's NodeInfo,
     * at the given index. For entries added by these methods that node is their parent, so the new
     * entry becomes a sibling.
     */
    public void insertLeaf(int nType, int nLevel, Object object, int index) {
        DefaultMutableTreeNode child = menuressTree.addLeaf(nType, nLevel, object);
        NodeInfo child_info = (NodeInfo) child.getUserObject();
        DefaultMutableTreeNode my = (DefaultMutableTreeNode) menuressTree.getTreeView().getLastSelectedPathComponent();
        if (my==null) return;
        NodeInfo info = (NodeInfo) my.getUserObject();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) info.getNode();
        node.insert(child, index);
        child_info.setNode(node);
        reload();
    }
    /**
     * Selects the row under the pointer and stores its NodeInfo as the popup's action source. It
     * then enables items 0 to 6 by node level and returns true. With no row under the pointer it
     * returns false and changes nothing.
     */
    public boolean showOK(MouseEvent e) {
        NodeInfo info = getResourceNodeFromLocation(e.getX(), e.getY());
        if (info == null) return false;
        popup.setPopupActionSource(info);
        // 選択ツリーエントリを変更
        TreePath path = menuressTree.getTreeView().getPathForLocation(e.getX(), e.getY());
        menuressTree.getTreeView().setSelectionPath(path);

        switch(info.getLevel()) {
        case 0:
            MenuResource res = (MenuResource)info.getInfo();
            // root menu を持ってたら追加不可
            popup.setEnabled(res.rootSize()<= 0, 0);
            popup.setEnabled(false , 1);
            popup.setEnabled(false, 2);
            popup.setEnabled(false, 3);
            popup.setEnabled(false, 4);
            popup.setEnabled(false, 5);
            popup.setEnabled(true, 6);
            break;
        case 1:
            RootMenuResource rmr = (RootMenuResource)info.getInfo();
            popup.setEnabled(false, 0);
            // Item 1 stays enabled only while this root menu has no sub-menus.
            popup.setEnabled(rmr.submenuSize() <= 0, 1);
            popup.setEnabled(true, 2);
            popup.setEnabled(true, 3);
            popup.setEnabled(true, 4);
            popup.setEnabled(true, 5);
            popup.setEnabled(false, 6);
            break;
        case 2:
            SubMenuResource smr = (SubMenuResource)info.getInfo();
            popup.setEnabled(false, 0);
            // Only sub-menus of type 5 or 6 can enable item 1, and only while the root menu's
            // iterator for this node's text returns null.
            if (smr.getType() == 6 || smr.getType() == 5) {
                // 既にmenuが存在するのは追加不可
                if (smr.getRootMenuResource().iterator(info.toString()) == null) {
                    popup.setEnabled(true, 1);
                } else {
                    popup.setEnabled(false, 1);
                }
            } else {
                popup.setEnabled(false, 1);
            }
            popup.setEnabled(true, 2);
            popup.setEnabled(true, 3);
            popup.setEnabled(true, 4);
            popup.setEnabled(true, 5);
            popup.setEnabled(false, 6);
            break;

        }
        return true;
    }
    /**
     * The chosen item's position in the popup becomes the action number, matching the indices
     * enabled in showOK.
     */
    public void popupMenuSelected(Object object) {
        NodeInfo info = (NodeInfo)popup.getPopupActionSource();
        SubMenuResource smr = (SubMenuResource)object;
        int idx = popup.getComponentIndex((javax.swing.JMenuItem)smr.getThis());
        swingEvent(info, idx);
    }

}
