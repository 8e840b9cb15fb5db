/*
 * Extends JTree with a single addition, a method that expands every row at once.
 */
package jp.co.telranex.util.pooh.simple;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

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
        // getRowCount is reread on each pass, so rows exposed by expanding row i are visited later
        // and nested nodes end up expanded too.
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
    }
}
