/*
 * Builds and shows a Swing tree of a menu resource. The top node is the menu bar, it has one child
 * per root menu, and under each root are the submenu items, nested wherever a group or menu item
 * has children. Every tree node holds a NodeInfo with its level, type, icon and the resource
 * object it stands for. createTree must run first: it fills toplevelNode, then wraps it in a
 * SimpleTree whose model becomes a ResourceTreeModel, so leaf status follows item type. removeLeaf
 * updates the resource and then the model, while addLeaf only builds a detached node; the renderer
 * draws each node with its NodeInfo name and icon.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleTree;
import jp.co.telranex.util.window.SizedIcon;

/**
	メニューのツリーを表示します。
 */
public class MenuResourceTree extends JPanel {

	//ノード(ツリー情報)
	protected DefaultMutableTreeNode toplevelNode;
	//親のフォルダ(Menubar)
	protected NodeInfo toplevelFolder = null;
	//ツリー(表示用)
	protected SimpleTree treeView = null;

/**
	コンストラクタ
 */
	public MenuResourceTree() {
		// Border layout lets the scroll pane added later by createTreeView fill the whole panel.
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
	}
/**
	ツリーの名前を返します。
	@return パネルの名前
 */
	public String getName() {
		return "MenuBar View";
	}
/**
	ユーザーリソースからツリーを生成します。
	@param doc		VisualPoohDoc
	@param _res		メニューリソース
 */
	public void createTree(VisualPoohDoc doc, MenuResource _res){
		//Menubar
		toplevelFolder = new NodeInfo(0, 0, 0, _res);
		// createMenuTree adds children to this node, so the node must exist first; createTreeView
		// runs last so the view is built over the finished structure.
		toplevelNode = new DefaultMutableTreeNode(toplevelFolder);
		createMenuTree(_res);
		createTreeView();
	}
/**
	toplevelNode からツリーの表示を生成します。
 */
	protected void createTreeView(){
		//ツリーレンダラ生成
		ResourceTreeCellRenderer rend = new ResourceTreeCellRenderer();

		treeView = new SimpleTree(toplevelNode);

		//ノードの選択
		treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		treeView.setCellRenderer(rend);
		// The tree was built on toplevelNode, but swapping in this model makes its isLeaf decide
		// by item type rather than by child count.
		ResourceTreeModel model = new ResourceTreeModel(toplevelNode);
		treeView.setModel(model);
		
		JScrollPane scroller = new JScrollPane();
		JViewport port = scroller.getViewport();
		port.add(treeView);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add("Center", scroller);
		add("Center", panel);

		// Expanding after the tree is placed shows every menu level open at once.
		treeView.expandAll();
	}
/**
	ユーザーリソースから各メニューを作成します。
	@param _res		メニューリソース
 */
	private void createMenuTree(MenuResource _res){
		// One root-menu folder is added per entry, in index order; zero roots leave only the menu
		// bar node.
		int c = _res.rootSize();

		for(int i=0; i<c; i++){
			RootMenuResource rmr = _res.getRootMenuResource(i);
			toplevelNode.add(addRootMenuFolder(rmr));
		}
	}
/**
	ルート項目を追加します。
	@param rmr RootMenuResource
	@return DefaultMutableTreeNode
 */

	private DefaultMutableTreeNode addRootMenuFolder(RootMenuResource rmr) {
		//アイコン作成
		NodeInfo folder = new NodeInfo(0, 1, 0, rmr);
		// Root folders always use the menu icon and link back to the top node.
		folder.setIcon("/resource/menu.gif");
		folder.setNode(toplevelNode);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);

		// The root's own name is the parent key, so the first submenu level is the entries whose
		// parent is this root menu.
		subMenus(node, rmr, rmr.getName());
		
		return node;
	}
/**
	サブメニューを作成します。
	@param _node				ノード
	@param _root				RootMenuResource
	@param key					メニュー名(親メニュー)
 */
	protected void subMenus(DefaultMutableTreeNode _node, RootMenuResource _root, String key){
		NodeInfo folder = null;
		DefaultMutableTreeNode node = null;

		// Submenu entries are looked up by parent name, so key selects the children of one menu; a
		// null iterator leaves _node with no children.
		Iterator iterator = _root.iterator(key);
		if(iterator != null){
			while(iterator.hasNext()){
				// A type with no case below is skipped and gets no node.
				SubMenuResource info = (SubMenuResource)iterator.next();
				
				//サブメニュー
				switch(info.getType()){
				case SubMenuResource.MENU_NORMAL:
					// Every node built here gets level 2 and leaf 0, unlike addLeaf, which gives
					// plain items leaf 1.
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/normal.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					_node.add(node);
					break;
				case SubMenuResource.MENU_RADIO:
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/radio.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					_node.add(node);
					break;
				case SubMenuResource.MENU_CHECK:
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/checkbox.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					_node.add(node);
					break;
				case SubMenuResource.MENU_SEPARATOR:
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/separator.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					_node.add(node);
					break;
				case SubMenuResource.MENU_GROUP:
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/group.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					// Groups and menus recurse with their own name as key, so their whole subtree
					// is filled before the node is attached to _node.
					subMenus(node, _root, info.getName());
					_node.add(node);
					break;
				case SubMenuResource.MENU_MENU:
					folder = new NodeInfo(info.getType(), 2, 0, info);
					folder.setIcon("/resource/menu.gif");
					folder.setNode(_node);
					node = new DefaultMutableTreeNode(folder);
					subMenus(node, _root, info.getName());
					_node.add(node);
					break;
				}
			}
		}
	}
/**
	ノードを消去します。
	@param node	ノード
 */
	public void removeLeaf(DefaultMutableTreeNode node){
		//NodeInfoを取得
		NodeInfo info = (NodeInfo)node.getUserObject();
		// Level 2 items are removed from their root resource under their parent name; any other
		// level is treated as a root menu and removed from the menu resource.
		if(info.getLevel() == 2){
			SubMenuResource smr = (SubMenuResource)info.getInfo();
			RootMenuResource rmr = smr.getRootMenuResource();
			//サブメニューリソースを削除する
			rmr.remove(smr.getParent_name(), smr);
		}else{
			RootMenuResource rmr = (RootMenuResource)info.getInfo();
			MenuResource mr = rmr.getMenuResource();
			//ルートメニューリソースを削除する
			mr.remove(rmr);
		}

		//ノードを削除する
		ResourceTreeModel model = (ResourceTreeModel)treeView.getModel();
		// The resource is changed first; this call then detaches the node and fires the removal
		// event so the view drops it, and it throws if the node has no parent.
		model.removeNodeFromParent(node);
	}
/**
	ノードを作成します。
	@param nType	タイプ(NORMAL,RADIO等)
	@param nLevel	階層(1:ルートメニュー/2:サブメニュー)
	@param obj		リソースから取得した追加するオブジェクト
	@return 作成したノード(DefaultMutableTreeNode)
 */
	public DefaultMutableTreeNode addLeaf(int nType, int nLevel, Object obj){
		// The node is returned detached: the caller must insert it into the tree model and its
		// resource.
		DefaultMutableTreeNode _node = null;
		NodeInfo info = null;
		
		// An nLevel other than 1 or 2 returns null; an unmatched nType at level 2 yields a node
		// whose user object is null.
		switch(nLevel){
		// Root menus get leaf 0, the menu icon and a link to the top node.
		case 1: //RootMenu(PopUp)の場合
			RootMenuResource rmr = (RootMenuResource)obj;
			int _leaf = 0;
			String _icon = "/resource/menu.gif";
			info = new NodeInfo(nType, nLevel, _leaf, obj);
			info.setIcon(_icon);
			info.setNode(toplevelNode);
			_node = new DefaultMutableTreeNode(info);
			break;
		case 2: //リーフ(SubMenu)の場合
			SubMenuResource smr = (SubMenuResource)obj;

			switch(nType){
			case SubMenuResource.MENU_NORMAL:
				// Plain items get leaf 1 while groups and menus get leaf 0 as branches; no node
				// link is set at this level.
				info = new NodeInfo(nType, nLevel, 1, smr);
				info.setIcon("/resource/normal.gif");
				break;
			case SubMenuResource.MENU_RADIO:
				info = new NodeInfo(nType, nLevel, 1, smr);
				info.setIcon("/resource/radio.gif");
				break;
			case SubMenuResource.MENU_CHECK:
				info = new NodeInfo(nType, nLevel, 1, smr);
				info.setIcon("/resource/checkbox.gif");
				break;
			case SubMenuResource.MENU_SEPARATOR:
				info = new NodeInfo(nType, nLevel, 1, smr);
				info.setIcon("/resource/separator.gif");
				break;
			case SubMenuResource.MENU_GROUP:
				//グループは枝として作成する
				info = new NodeInfo(nType, nLevel, 0, smr);
				info.setIcon("/resource/group.gif");
				break;
			case SubMenuResource.MENU_MENU:
				//メニューは枝として作成する
				info = new NodeInfo(nType, nLevel, 0, smr);
				info.setIcon("/resource/menu.gif");
				break;
			}	
			
			_node = new DefaultMutableTreeNode(info);
			break;
		}

		return _node;
	}
/**
	再描画します。
 */
	public void reload(){
		//再描画
		ResourceTreeModel model = (ResourceTreeModel)treeView.getModel();
		// reload fires a structure change from the root, which collapses the tree, so expandAll is
		// needed again after it.
		model.reload();

		//ツリーを広げる
		treeView.expandAll();
	}
/**
	メニューツリー用のリソース
 */
	public class NodeInfo {
		//階層(0:メニューバー/1:ルートメニュー/2:サブメニュー)
		int level;
		//タイプ(1:NORMAL/2:RADIO...等)
		int type;
		//リーフ情報
		int leaf;
		//メニューアイコン
		SizedIcon icon = null;
		//アイコン/クラスの実行時のパス
		String path = null;
		//アイコン/クラスのファイルネーム
		String fileName = null;
		//情報
		Object info = null;
		//親の情報
		Object parent = null;
		//ノード
		Object node = null;


		//コンストラクタ
		public NodeInfo(int _type, int _level, int _leaf, Object _info) {
			// Icon, parent and node stay null until their setters are called.
			level = _level;
			type = _type;
			leaf = _leaf;
			info = _info;
		}
		//アイコンを返します。
		public SizedIcon toIcon() { return icon; }
		//名前を返します。
		public String toString() { return getName(); }
		//階層を返します。
		public int getLevel() { return level; }
		//タイプを返します。
		public int getType() { return type; }
		//リーフを返します。
		public int getLeaf() { return leaf; }
		//親の情報を設定します。
		public void setParent(Object _parent) { parent = _parent; }
		//ノードを設定します。
		public void setNode(Object _node) { node = _node; }
		//アイコンを設定します。
		public void setIcon(String _icon){
			// The leading slash makes the path resolve from the class-path root rather than this
			// package.
			URL img = getClass().getResource(_icon);
			icon = new SizedIcon(img, 16);
		}
		//アイコンを変更します。
		public void changeIcon(int type){
			// A type with no case keeps the current icon.
			switch(type){
			case SubMenuResource.MENU_NORMAL:
				setIcon("/resource/normal.gif");
				break;
			case SubMenuResource.MENU_RADIO:
				setIcon("/resource/radio.gif");
				break;
			case SubMenuResource.MENU_CHECK:
				setIcon("/resource/checkbox.gif");
				break;
			case SubMenuResource.MENU_SEPARATOR:
				setIcon("/resource/separator.gif");
				break;
			case SubMenuResource.MENU_GROUP:
				setIcon("/resource/group.gif");
				break;
			case SubMenuResource.MENU_MENU:
				setIcon("/resource/menu.gif");
				break;
			}
		}
		//ノードを返します。
		public Object getNode() { return node; }
		//情報を返します。
		public Object getInfo() { return info; }
		//親を返します。
		public Object getParentInfo() { return parent; }

		//名前を返します。
		public String getName() {
			// The name is picked by level: menu bar name, root menu name or submenu name; any
			// other level yields an empty string, and JTree shows this text through toString.
			switch(getLevel()) {
			case 0:
				return((MenuResource)info).getMenubar_name();
			case 1:
				return((RootMenuResource)info).getName();
			case 2:
				// This branch reads the type from the resource, not the stored field.
				if(((SubMenuResource)info).getType() == 4){
					return "\ufffd\ufffd\ufffd\u0465\uc87c\ufffd\ufffd";
				}else{
					if(type == 5){
						return ((SubMenuResource)info).getName();
					}else{
						return ((SubMenuResource)info).getName();
					}
				}
			}

			return("");
		}
	}

/**
	ツリーモデル
 */
	public class ResourceTreeModel extends DefaultTreeModel {
	//コンストラクタ
	ResourceTreeModel(TreeNode node){
		super(node);
	}
/**
	ノードが葉であるかどうかを確認
	@param obj	ノード
	@return 葉であるかどうか(true:葉/false:枝)
 */
	public boolean isLeaf(Object obj) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
		NodeInfo info = (NodeInfo) node.getUserObject();

		// Leaf status comes only from the type: the four plain item types are leaves, and every
		// other type shows as a branch even when it has no children.
		switch (info.getType()) {
			case SubMenuResource.MENU_NORMAL:
			case SubMenuResource.MENU_RADIO:
			case SubMenuResource.MENU_CHECK:
			case SubMenuResource.MENU_SEPARATOR:
				return (true);
			default:
				return (false);
		}
	}
/**
	ツリーからノードを消去する。
	@param node	消去するノード
 */
	public void removeNodeFromParent(MutableTreeNode node){
			// Passes straight through to DefaultTreeModel, which detaches the node and notifies
			// listeners.
			super.removeNodeFromParent(node);
	}
	} // end of ResourceTreeModel

/**
	ツリーのノードを表示するためのクラス。
 */
	public class ResourceTreeCellRenderer extends DefaultTreeCellRenderer {
	//ノードの表示用コンポーネントを返します。
	public Component getTreeCellRendererComponent(
		JTree tree, Object value, boolean selected, boolean expanded,
		boolean leaf, int row, boolean hasFocus) {

		// The superclass call sets the label text from the node's toString, which NodeInfo routes
		// to getName, plus the selection colours.
		Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		NodeInfo nodeInfo = (NodeInfo)node.getUserObject();

		//非選択時の背景色をツリーの背景色にする
		setBackgroundNonSelectionColor(tree.getBackground());

		// Non-selected cells take the tree's background; a stored icon replaces the default folder
		// or leaf icon, and without one the default stays.
		SizedIcon icon = nodeInfo.toIcon();
		if (icon != null) {
			setIcon(icon);
			return this;
		} else
			return c;
	}

	} // end of ResourceTreeCellRenderer

	//ツリーを返す。
	public JTree getTreeView() { return treeView; }
	//ルートを返す。
	public String getToplevelTreeName() { return toplevelFolder.toString(); }
	//ノードを返す。
	public DefaultMutableTreeNode getToplevelTreeNode() { return toplevelNode; }
}
