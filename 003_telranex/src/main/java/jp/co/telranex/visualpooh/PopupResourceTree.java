package jp.co.telranex.visualpooh;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.telranex.util.pooh.menu.RootMenuResource;

/**
	ポップアップメニューのツリーを表示します。
	ポップアップ(ルート)を頂点に、その項目を MenuResourceTree と同じ形で表示します。
 */
public class PopupResourceTree extends MenuResourceTree {

/**
	ツリーの名前を返します。
	@return パネルの名前
 */
	public String getName() {
		return "PopupMenu View";
	}
/**
	ユーザーリソースからツリーを生成します。
	@param doc		VisualPoohDoc
	@param _res		ポップアップのリソース
 */
	public void createTree(VisualPoohDoc doc, RootMenuResource _res){
		// The popup itself is the top node, and its items are added beneath it.
		toplevelFolder = new NodeInfo(0, 1, 0, _res);
		toplevelFolder.setIcon("/resource/menu.gif");
		toplevelNode = new DefaultMutableTreeNode(toplevelFolder);
		subMenus(toplevelNode, _res, _res.getName());
		// The view is built only after all nodes are in place.
		createTreeView();
	}
}
