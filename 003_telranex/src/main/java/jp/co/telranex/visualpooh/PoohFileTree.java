/*
 * Builds a Swing panel that shows a VisualPoohDoc's project files as a three-branch tree: a root
 * holding source, resource and "other" folder nodes, each holding one leaf per file. createTree
 * builds the root and folders, installs a FileTreeModel and FileTreeCellRenderer on a SimpleTree,
 * and then calls addLeaf once per document file. Every node carries a NodeInfo whose level (0
 * root, 1 folder, 2 file) decides in the model whether the node is a leaf. addLeaf reads the
 * folder fields and the tree's model, which only createTree sets, so createTree must run first.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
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

import jp.co.telranex.util.pooh.simple.SimpleTree;

public class PoohFileTree extends JPanel {

	/**
	 * These folder nodes and their NodeInfo objects stay null until createTree runs, and addLeaf
	 * attaches its leaves to sourceNode, resourceNode or otherNode.
	 */
	private DefaultMutableTreeNode toplevelNode; // トップレベルノード

	private DefaultMutableTreeNode sourceNode; // ソースフォルダ

	private DefaultMutableTreeNode resourceNode; // リソースフォルダ

	private DefaultMutableTreeNode otherNode; // その他ファイル

	private NodeInfo toplevelFolder = null; // トップレベルノード

	private NodeInfo sourceFolder = null; // ソースフォルダ

	private NodeInfo resourceFolder = null; // リソースフォルダ

	private NodeInfo otherFolder = null; // その他ファイル

	/**
	 * Null until createTree, so getTreeView returns null before that call.
	 */
	private SimpleTree treeView = null;

	public PoohFileTree() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public JTree getTreeView() {
		return treeView;
	}

	public String getName() {
		return "File View";
	}

	/**
	 * The folder NodeInfos get empty names, and the default renderer labels a node with its user
	 * object's toString, so the root and the three folder rows show blank text.
	 */
	public void createTree(VisualPoohDoc doc) {

		FileTreeCellRenderer rend = new FileTreeCellRenderer();

		toplevelFolder = new NodeInfo(0, "");
		toplevelNode = new DefaultMutableTreeNode(toplevelFolder);

		sourceFolder = new NodeInfo(1, "");
		sourceNode = new DefaultMutableTreeNode(sourceFolder);
		toplevelNode.add(sourceNode);

		resourceFolder = new NodeInfo(1, "");
		resourceNode = new DefaultMutableTreeNode(resourceFolder);
		toplevelNode.add(resourceNode);

		otherFolder = new NodeInfo(1, "");
		otherNode = new DefaultMutableTreeNode(otherFolder);
		toplevelNode.add(otherNode);

		treeView = new SimpleTree(toplevelNode);
		treeView.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeView.setCellRenderer(rend);
		// The model must be in place before the addLeaf calls below, because addLeaf casts
		// getModel() to FileTreeModel to reload it.
		FileTreeModel model = new FileTreeModel(toplevelNode);
		treeView.setModel(model);

		// 1:ソース 2:リソース 3:その他
		addLeaf(1, doc.getSourceDir(), doc
				.getMainSource());
		addLeaf(1, doc.getSourceDir(), doc
				.getWindowSource());
		addLeaf(2, doc.getResourceDir(), doc
				.getDesktop());
		addLeaf(2, doc.getResourceDir(), doc.getMenu());
		addLeaf(2, doc.getResourceDir(), doc
				.getToolbar());
		addLeaf(2, doc.getResourceDir(), doc
				.getFrame());
		addLeaf(2, doc.getResourceDir(), doc
				.getDialog());
		addLeaf(2, doc.getResourceDir(), doc
				.getPopup());
		addLeaf(3, doc.getShellDir(), doc.getRunWindows());
		addLeaf(3, doc.getShellDir(), doc.getRunUnix());
		addLeaf(3, doc.getBuildXMLDir(), doc
				.getBuildXML());
		addLeaf(3, doc.getManifestDir(), doc
				.getManifest());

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
	 * Type 1 picks the source folder, 2 the resource folder and 3 the other folder; any other
	 * value leaves node null, and node.add then throws NullPointerException. For example,
	 * addLeaf(2, dir, menuFile) puts a level-2 leaf labelled menuFile under resourceNode. Each
	 * call reloads the whole model and expands it again, so building the twelve leaves in
	 * createTree reloads twelve times.
	 */
	public void addLeaf(int nType, String _path, String _name) {

		DefaultMutableTreeNode node = null;

		// 1:ソース 2:リソース 3:その他
		switch (nType) {
		case 1:
			node = sourceNode;
			break;
		case 2:
			node = resourceNode;
			break;
		case 3:
			node = otherNode;
			break;

		default:
			break;
		}

		// Level 2 makes FileTreeModel report this node as a leaf; the file name becomes the label
		// and the directory is kept apart in path.
		NodeInfo info = new NodeInfo(2, _name);
		info.setPath(_path);

		DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(info);
		node.add(leaf);

		((FileTreeModel) treeView.getModel()).reload();

		treeView.expandAll();
	}

	/**
	 * toString returns name, which is the text the default renderer shows for the node.
	 */
	public class NodeInfo {

		String name;
		int level;
		ImageIcon icon;
		String path = null;

		public NodeInfo(int _level, String _name) {
			super();
			name = _name;
			level = _level;
		}

		public ImageIcon toIcon() {
			return icon;
		}

		public String toString() {
			return name;
		}

		public int getLevel() {
			return level;
		}

		public void setPath(String _path) {
			path = _path;
		}

		public String getPath() {
			return path;
		}

	}

	public class FileTreeModel extends DefaultTreeModel {

		/**
		 * Levels 0 and 1 are never leaves, so an empty folder still draws as a folder. Every
		 * node's user object must be a NodeInfo, or the cast throws ClassCastException.
		 */
		public boolean isLeaf(Object obj) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
			NodeInfo info = (NodeInfo) node.getUserObject();

			return info.getLevel() > 1;
		}

		/**
		 * Prints the node to standard output before the normal removal and event firing.
		 */
		public void removeNodeFromParent(MutableTreeNode node) {
			System.out.println("remove:" + node);
			super.removeNodeFromParent(node);
		}

		FileTreeModel(TreeNode node) {
			super(node);
		}

	}

	/**
	 * Keeps the default label and icon but sets the non-selected background to the tree's own
	 * background, so unselected rows match the tree.
	 */
	public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component c = super.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			NodeInfo nodeInfo = (NodeInfo) node.getUserObject();

			setBackgroundNonSelectionColor(tree.getBackground());

			return c;
		}
	}

}
