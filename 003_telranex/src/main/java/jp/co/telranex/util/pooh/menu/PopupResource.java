/*
 * Collects popup root menus by name in a map created on the first add, and a later root with the
 * same name replaces an earlier one. rootSize and lookups treat a missing map as empty, and
 * iterator returns null in that case. Both remove methods read the map directly, so they need an
 * earlier add.
 */
package jp.co.telranex.util.pooh.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopupResource
{
	// ==================================================
	// ===== instance variables
	// ==================================================
	private Map rootMenu = null;

	// ==================================================
	// ===== constructor
	// ==================================================
	public PopupResource()
	{
		super();
	}

	// ==================================================
	// ===== public methods
	// ==================================================

	/**
	 * @return
	 */
	public int rootSize() {

		return rootMenu != null ? rootMenu.size() : 0;
	}

	/**
	 * @param key
	 * @return
	 */
	public RootMenuResource getRootMenuResource(String key) {

		return rootMenu == null ? null :(RootMenuResource) rootMenu.get(key);
	}

	/**
	 * @param resource
	 */
	public void addRootMenu(RootMenuResource resource) {

		if (rootMenu == null)
		{
			rootMenu = new HashMap();
		}
		
		rootMenu.put(resource.getName(),resource);
	}

	/**
	 * @return
	 */
	public Iterator iterator() {
		return rootMenu != null ? rootMenu.values().iterator():null;
	}

	/**
	 * @param fn
	 * @return
	 */
	public boolean isAlive(String fn) {
		return getRootMenuResource(fn) !=null;
	}

	/**
	 * @param resource
	 */
	public void remove(RootMenuResource resource){
		// Removes by the resource's current name, so a resource renamed after it was added leaves
		// its old entry in place.
		rootMenu.remove(resource.getName());
	}

	public void remove(String fn){
		rootMenu.remove(fn);
	}
}
