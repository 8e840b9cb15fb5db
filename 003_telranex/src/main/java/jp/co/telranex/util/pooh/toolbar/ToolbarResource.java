/*
 * Holds one toolbar's ButtonInfo entries in a map keyed by each entry's index and builds the pane
 * for them. Lookups and createToolbar go by index from 0 up to the entry count, so indices must
 * stay contiguous. remove and reArreng shift neighbouring indices to keep them that way, and each
 * added entry gets a back reference to this resource.
 */
package jp.co.telranex.util.pooh.toolbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.util.pooh.simple.SimpleToolbarPane;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * ツールバーのボタン情報のリスト
 */
public class ToolbarResource {

    // ツールバー名
    private String toolbar_name;

    private Map rootMenu = null;

    private SimpleToolbarPane toolBar = null;

    public ToolbarResource() {
        super();
    }

    public void setToolbar_name(String name) {
        toolbar_name = name;
    }

    public int rootSize() {
        return rootMenu != null ? rootMenu.size() : 0;
    }

    public void setToolbarBar(SimpleToolbarPane bar) {
        toolBar = bar;
    }

    public String getToolbar_name() {
        return toolbar_name;
    }

    public SimpleToolbarPane getToolbar() {
        return toolBar;
    }

    public int getToolbarCount() {
        return rootMenu.size();
    }

    public ButtonInfo getButtonInfo(int key) {
        return rootMenu == null ? null : (ButtonInfo) rootMenu.get(new Integer(key));
    }

    public void addButtonInfo(ButtonInfo resource) {

        if (rootMenu == null) {
            rootMenu = new HashMap();
        }
        // A second entry with the same index replaces the first; the shifting in remove and
        // reArreng relies on this overwrite.
        rootMenu.put(new Integer(resource.getBtn_index()), resource);

        resource.setToolbarResource(this);

    }

    public void remove(ButtonInfo resource) {

        // E.g. with indices 0 to 4, removing index 1 moves entries 2, 3 and 4 down to 1, 2 and 3,
        // overwriting the removed one, then drops the now duplicate key 4.
        for (int i = resource.getBtn_index() + 1; i < rootSize(); i++) {
            ButtonInfo res = getButtonInfo(i);
            res.setBtn_index(res.getBtn_index() - 1);
            addButtonInfo(res);
        }
        remove(rootSize() - 1);
    }

    public void reArreng(ButtonInfo resource) {
        if (rootSize() == 0) {
            addButtonInfo(resource);
        } else {
            // E.g. with indices 0 to 2, inserting at 1 moves 2 to 3 and then 1 to 2, working from
            // the top so nothing is overwritten, before the new entry takes key 1.
            for (int i = rootSize() - 1; i >= resource.getBtn_index(); i--) {
                ButtonInfo res = getButtonInfo(i);
                res.setBtn_index(res.getBtn_index() + 1);
                addButtonInfo(res);
            }
        }
        addButtonInfo(resource);
    }

    public Iterator iterator() {
        return rootMenu != null ? rootMenu.values().iterator() : null;
    }

    public void remove(int key) {
        rootMenu.remove(new Integer(key));
    }

    public void createToolbar(Toplevel toplevel) throws Exception {
        toolBar = new SimpleToolbarPane(toplevel);

        for (int i = 0; i < rootSize(); i++) {
            toolBar.createButton(getButtonInfo(i));
        }

    }

}
