/*
 * Builds a Swing panel that shows the resources of a VisualPoohDoc as a tree: a root, seven
 * category folders (desktop, menu, frame, dialog, popup, toolbar, icon), and one leaf per
 * resource. createTree makes the folders and installs a ResourceTreeModel and
 * ResourceTreeCellRenderer. The create*Leaf methods then walk the document's managers and lists
 * and pass each item to addLeaf with a category code from 1 to 7. addLeaf chooses the folder,
 * label and icon from that code and the resource object, wraps them in a NodeInfo, and reloads the
 * model. addLeaf and removeLeaf use treeView and the folder fields that only createTree sets, so
 * createTree must run first.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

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

import jp.co.telranex.util.pooh.dialog.DialogManager;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameManager;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.MenuManager;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.PopupResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleTree;
import jp.co.telranex.util.pooh.toolbar.ToolbarManager;
import jp.co.telranex.util.pooh.toolbar.ToolbarResource;
import jp.co.telranex.util.window.SizedIcon;

public class PoohResourceTree extends JPanel {

	private DefaultMutableTreeNode toplevelNode;

	private DefaultMutableTreeNode desktopNode;

	private DefaultMutableTreeNode menuNode;

	private DefaultMutableTreeNode frameNode;

	private DefaultMutableTreeNode dialogNode;

	private DefaultMutableTreeNode popupNode;

	private DefaultMutableTreeNode toolbarNode;

	private DefaultMutableTreeNode iconNode; // アイコンファイルを足すときに

	private NodeInfo toplevelFolder = null;

	private NodeInfo desktopFolder = null;

	private NodeInfo frameFolder = null;

	private NodeInfo dialogFolder = null;

	private NodeInfo menuFolder = null;

	private NodeInfo popupFolder = null;

	private NodeInfo toolbarFolder = null;

	private NodeInfo iconFolder = null;

	/**
	 * Null until createTree, so getTreeView and removeLeaf only work after that call.
	 */
	private SimpleTree treeView = null;

	public PoohResourceTree() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public String getName() {
		return "Resource View";
	}

	public void createTree(VisualPoohDoc doc) {

		ResourceTreeCellRenderer rend = new ResourceTreeCellRenderer();

		// NodeInfo takes (level, type, leaf, name). Each folder's type equals the category code
		// that addLeaf's switch uses for it, for example 3 for frame.
		toplevelFolder = new NodeInfo(0, 0, 0, "");
		toplevelNode = new DefaultMutableTreeNode(toplevelFolder);

		desktopFolder = new NodeInfo(1, 1, 0, "desktop");
		desktopNode = new DefaultMutableTreeNode(desktopFolder);
		toplevelNode.add(desktopNode);

		menuFolder = new NodeInfo(1, 2, 0, "menu");
		menuNode = new DefaultMutableTreeNode(menuFolder);
		toplevelNode.add(menuNode);

		frameFolder = new NodeInfo(1, 3, 0, "frame");
		frameNode = new DefaultMutableTreeNode(frameFolder);
		toplevelNode.add(frameNode);

		dialogFolder = new NodeInfo(1, 4, 0, "dialog");
		dialogNode = new DefaultMutableTreeNode(dialogFolder);
		toplevelNode.add(dialogNode);
		
		popupFolder = new NodeInfo(1, 5, 0, "popup");
		popupNode = new DefaultMutableTreeNode(popupFolder);
		toplevelNode.add(popupNode);
		
		toolbarFolder = new NodeInfo(1, 6, 0, "toolbar");
		toolbarNode = new DefaultMutableTreeNode(toolbarFolder);
		toplevelNode.add(toolbarNode);
		
		iconFolder = new NodeInfo(1, 7, 0, "icon");
		iconNode = new DefaultMutableTreeNode(iconFolder);
		toplevelNode.add(iconNode);

		treeView = new SimpleTree(toplevelNode);
		treeView.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeView.setCellRenderer(rend);
		// Installed before the create*Leaf calls because addLeaf casts getModel() to
		// ResourceTreeModel.
		ResourceTreeModel model = new ResourceTreeModel(toplevelNode);
		treeView.setModel(model);

		this.createDesktopLeaf(doc);
		this.createMenuLeaf(doc);
		this.createFrameLeaf(doc);
		this.createDialogLeaf(doc);
		this.createPopupLeaf(doc);
		this.createToolbarLeaf(doc);
		this.createIconLeaf(doc);

		JScrollPane scroller = new JScrollPane();
		JViewport port = scroller.getViewport();
		port.add(treeView);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add("Center", scroller);

		this.add("Center", panel);

		treeView.expandAll();

	}

	/**
	 * Adds seven leaves, all category 1 with sub-index 1 to 7. Each gets "" as its object, and so
	 * an empty label, and doc.getDesktop() as its file name, so only nLeaf tells them apart.
	 */
	public void createDesktopLeaf(VisualPoohDoc doc) {
		this.addLeaf(1, 1, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 2, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 3, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 4, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 5, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 6, doc.getResourceDir(),
				doc.getDesktop(), "");
		this.addLeaf(1, 7, doc.getResourceDir(),
				doc.getDesktop(), "");
	}

	/**
	 * One leaf per MenuResource, in the manager's iteration order, labelled by its menubar name
	 * with sub-index 0. The manager and its iterator are used without a null check.
	 */
	public void createMenuLeaf(VisualPoohDoc doc) {
		MenuManager mManager = doc.getMenuManager();
		Iterator iterator = mManager.iterator();
		while(iterator.hasNext()) {
			MenuResource mr = (MenuResource)iterator.next();
			this.addLeaf(2, 0, doc.getResourceDir(), doc.getMenu(), mr);
		}
	}
	
	public void createFrameLeaf(VisualPoohDoc doc) {
		FrameManager fManager = doc.getFrameManager();
		Iterator iterator = fManager.iterator();
		while(iterator.hasNext()) {
			FrameResource fr = (FrameResource)iterator.next();
			this.addLeaf(3, 0, doc.getResourceDir(), doc.getFrame(), fr);
		}
	}

	public void createDialogLeaf(VisualPoohDoc doc) {
		DialogManager dManager = doc.getDialogManager();
		Iterator iterator = dManager.iterator();
		while(iterator.hasNext()) {
			DialogResource dr = (DialogResource)iterator.next();
			this.addLeaf(4, 0, doc.getResourceDir(), doc.getDialog(), dr);
		}
	}

	/**
	 * A null popup resource or a null iterator adds nothing; otherwise each element is cast to
	 * RootMenuResource and labelled by its name.
	 */
	public void createPopupLeaf(VisualPoohDoc doc) {
		PopupResource pResource = doc.getPopupResource();
		if(pResource != null) {
			Iterator iterator = pResource.iterator();
			if(iterator != null) {
				while(iterator.hasNext()) {
					RootMenuResource rmr = (RootMenuResource)iterator.next();
					this.addLeaf(5, 0, doc.getResourceDir(), doc.getPopup(), rmr);					
				}
			}
			
		}
	}

	/**
	 * Same null guards as the popup branch; each element is cast to ToolbarResource and labelled
	 * by its toolbar name.
	 */
	public void createToolbarLeaf(VisualPoohDoc doc) {
		ToolbarManager tManager = doc.getToolbarManager();
		if(tManager != null) {
			Iterator iterator = tManager.iterator();
			if(iterator != null) {
				while(iterator.hasNext()) {
					ToolbarResource tbr = (ToolbarResource)iterator.next();
					this.addLeaf(6, 0, doc.getResourceDir(), doc.getToolbar(), tbr);
				}
			}
		}
	}

	/**
	 * Walks the Vector by index, and each element must be a String file name. The path is the Pooh
	 * resource directory and the file name is null, so addLeaf loads the icon image from that
	 * directory on disk.
	 */
	public void createIconLeaf(VisualPoohDoc doc) {
		Vector iconResource = doc.getIconResources();
		for(int i = 0; i < iconResource.size(); i++) {
			this.addLeaf(7, 0, 
					doc.getPoohResourceDir(), null, iconResource.get(i));
		}
	}

	/**
	 * DefaultTreeModel throws IllegalArgumentException if the node has no parent, so the node must
	 * already be attached to this tree.
	 */
	public void removeLeaf(DefaultMutableTreeNode node) {
		((ResourceTreeModel)treeView.getModel()).removeNodeFromParent(node);
	}
	
	/**
	 * nType picks the folder and how the label is read from object, for example 3 gives
	 * getFrame_id() of a FrameResource and frame.gif. Types 1 to 6 take their icon from a fixed
	 * classpath image. Type 7 uses the object string as both the label and the icon file under
	 * _path. Any other type leaves _node null, so _node.add throws NullPointerException.
	 */
	public void addLeaf(int nType, int nLeaf, String _path, String _fileName, Object object) {

		String _name = "";
		String _icon = null;
		String _ppath = null;
		DefaultMutableTreeNode _node = null;

		// 1:デスクトップ 2:メニュー 3:フレーム 4:ダイアログ 5:ポップアップ 6:ツールバー 7:アイコン
		switch (nType) {
			case 1:
				_node = desktopNode;
				_name = (String)object;
				_icon = "/resource/desktop.gif";
				break;
				
			case 2:
				_node = menuNode;
				_name = ((MenuResource)object).getMenubar_name();
				_icon = "/resource/menu.gif";
				break;
				
			case 3:
				_node = frameNode;
				_name = ((FrameResource)object).getFrame_id();
				_icon = "/resource/frame.gif";
				break;
				
			case 4:
				_node = dialogNode;
				_name = ((DialogResource)object).getDialog_id();
				_icon = "/resource/dialog.gif";
				break;
				
			case 5:
				_node = popupNode;
				_name = ((RootMenuResource)object).getName();
				_icon = "/resource/menu.gif";
				break;
				
			case 6:
				_node = toolbarNode;
				_name = ((ToolbarResource)object).getToolbar_name();
				_icon = "/resource/toolbar.gif";
				break;
				
			case 7:
				_node = iconNode;
				_name = (String)object;
				// Setting _ppath sends the icon branch below to the File overload, which reads the
				// image from disk instead of the classpath.
				_icon = _name;
				_ppath = _path;
				break;
				
			default:
				break;
		}

		// Level 2 makes the node a leaf for the model and lets the renderer draw its own icon;
		// type and the sub-index are kept on the node.
		NodeInfo info = new NodeInfo(2, nType, nLeaf, _name);

		info.setPath(_path);
		info.setFileName(_fileName);
		// _icon stays null for an unknown type, or for an icon entry whose name is null; the node
		// then keeps the renderer's default icon.
		if (_icon != null) {
			if(_ppath != null) {
				info.setIcon(new File(_ppath, _icon));
			}
			else 
				info.setIcon(_icon);
		}
		DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(info);
		_node.add(leaf);

		((ResourceTreeModel) treeView.getModel()).reload();

		treeView.expandAll();
	}

	/**
	 * level is 0 for the root, 1 for folders and 2 for resources; type is the category code (0 on
	 * the root); leaf is the desktop sub-index, 0 elsewhere.
	 */
	public class NodeInfo {

		String name;
		int level;
		int type;
		int leaf;
		SizedIcon icon;
		String path = null;
		String fileName = null;

		public NodeInfo(int _level, int _type , int _leaf ,String _name) {
			super();
			name = _name;
			level = _level;
			type = _type;
			leaf = _leaf;
		}

		public SizedIcon toIcon() {
			return icon;
		}

		public String toString() {
			return name;
		}

		public int getLevel() {
			return level;
		}
		
		public int getType() {
			return type;
		}

		public int getLeaf() {
			return leaf;
		}
		
		public void setPath(String _path) {
			path = _path;
		}
		
		public void setFileName(String _fileName) {
			fileName = _fileName;
		}

		/**
		 * getResource resolves against NodeInfo's class, so the leading slash makes the path start
		 * at the classpath root. A missing image gives a null URL, which is passed on as it is.
		 */
		public void setIcon(String _icon) {
			URL img = getClass().getResource(_icon);
			
			icon = new SizedIcon(img , 16);
		}

		/**
		 * Any exception while building the URL or the SizedIcon is swallowed, which leaves icon
		 * unchanged, null on a fresh NodeInfo.
		 */
		public void setIcon(File file) {
			try {
				URL img = file.toURL();
				
				icon = new SizedIcon(img , 16);
			} catch(Exception ignore) {}
		}

	}

	public class ResourceTreeModel extends DefaultTreeModel {

		/**
		 * The rule is the same as in the file tree: only level-2 nodes are leaves, so empty
		 * category folders still draw as folders.
		 */
		public boolean isLeaf(Object obj) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
			NodeInfo info = (NodeInfo) node.getUserObject();

			return info.getLevel() > 1;
		}
		
		public void removeNodeFromParent(MutableTreeNode node) {
			System.out.println("remove:"+node);
			super.removeNodeFromParent(node);
		}

		ResourceTreeModel(TreeNode node) {
			super(node);
		}

	}

	public class ResourceTreeCellRenderer extends DefaultTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component c = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			NodeInfo nodeInfo = (NodeInfo) node.getUserObject();

			setBackgroundNonSelectionColor(tree.getBackground());
			// The root and the category folders keep the default folder icons; only resource rows
			// may get their own icon.
			if (nodeInfo.getLevel() < 2)
				return c;

			// When the node has an icon it replaces the default one on this renderer, which is
			// also the component the superclass returned.
			SizedIcon icon = nodeInfo.toIcon();
			if (icon != null) {
				setIcon(icon);
				return this;
			}
			return c;
		}
	}
	
	public JTree getTreeView() {
		return treeView;
	}

}
