package jp.co.telranex.util.pooh.simple;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree拡張クラス。
 * 
 * <p>
 * JTreeを単純にラップしているだけで、独自の情報・処理は
 * ツリーの展開以外に盛り込んでいない。
 */
public class SimpleTree extends JTree {

    /**
     * コンストラクタ。このJTreeが持つルートNodeを指定する。
     * 
     * @param node JTreeノード
     */
    public SimpleTree(TreeNode node) {
        super(node);
    }

    /**
     * 全部のツリーを展開するメソッド。
     * 
     */
    public void expandAll() {
        // Rows are read once before expanding. Paths that expansion reveals later are not in this
        // array, so deeper levels may stay closed.
        TreePath[] all = getPathBetweenRows(0, getRowCount());
        for (int i = 0; i < all.length; i++)
            expandPath(all[i]);
    }
}
