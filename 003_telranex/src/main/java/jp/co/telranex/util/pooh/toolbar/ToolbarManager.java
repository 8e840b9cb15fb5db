/*
 * Keeps loaded toolbars in a map keyed by toolbar name, created on the first add; adding a second
 * resource with the same name replaces the first.
 */
package jp.co.telranex.util.pooh.toolbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ToolbarManager {

    // ツールバー名をキーとしたToolbarResource
    private Map rootMenu = null;

    public ToolbarManager() {

    }

    public int rootSize() {
        return (rootMenu != null ? rootMenu.size() : 0);
    }

    public ToolbarResource getToolbarResource(String key) {
        return (rootMenu == null ? null : (ToolbarResource) rootMenu.get(key));
    }

    public void addToolbarResource(ToolbarResource resource) {

        if (rootMenu == null) {
            rootMenu = new HashMap();
        }
        rootMenu.put(resource.getToolbar_name(), resource);
    }

    /**
     * Returns null rather than an empty iterator when nothing was ever added, so callers must
     * check.
     */
    public Iterator iterator() {
        return (rootMenu != null ? rootMenu.values().iterator() : null);
    }

    public boolean isAlive(String fn) {
        return getToolbarResource(fn) == null ? false : true;
    }

    public void remove(ToolbarResource resource) {
        rootMenu.remove(resource.getToolbar_name());
    }

    public void remove(String fn) {
        rootMenu.remove(fn);
    }

}
