/*
 * Keeps a registry of loaded menu definitions keyed by menu bar name, in one HashMap that every
 * method shares. Each createMenu variant that takes a file name builds a MenuParser for the same
 * Toplevel and loads one MenuResource. It then attaches a new SimpleMenuBar and stores the
 * resource under its menubar name, so a later definition with the same name replaces an earlier
 * one. loadResourceAll registers every definition in a file without building bars. closed walks
 * the stored values and closes the bars that exist.
 */
package jp.co.telranex.util.pooh.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.util.pooh.simple.SimpleMenuBar;
import jp.co.telranex.util.pooh.top.Toplevel;

public class MenuManager
{
	
	/**
	 * Raw map from menubar name to value; add accepts any Object, but closed casts every value to
	 * MenuResource.
	 */
	Map menuMap = new HashMap();
	Toplevel toplevel =null;
	
	public MenuManager(Toplevel _toplevel)
	{
		toplevel = _toplevel;
	}

	/**
	 * @param fn
	 * @param frame
	 */
	public void add(String fn, Object frame) {

		menuMap.put(fn, frame);
	}

	public void clear()
	{
		menuMap.clear();
	}

	/**
	 * @param fn
	 * @return
	 */
	public Object get(String fn)
	{
		return menuMap.get(fn);
	}
	
	/**
	 * @param fn
	 * @throws Exception 
	 */
	public Object createMenu(String fn) throws Exception {

		MenuParser parser = new MenuParser(toplevel);
		MenuResource menuResource = parser.loadResource(fn);
		// The bar is attached before add, so the stored entry already carries it when closed runs
		// later.
		menuResource.setMenuBar(new SimpleMenuBar(toplevel, menuResource));
		add(menuResource.getMenubar_name(), menuResource);
		return menuResource;
	}
	
	public Object createMenu(String fn, String path) throws Exception {

		MenuParser parser = new MenuParser(toplevel);
		MenuResource menuResource = parser.loadResource(fn, path);
		menuResource.setMenuBar(new SimpleMenuBar(toplevel, menuResource));
		add(menuResource.getMenubar_name(), menuResource);
		return menuResource;
	}
	
	public Object createMenu(String fn, String path, String resType) throws Exception {

		MenuParser parser = new MenuParser(toplevel);
		MenuResource menuResource = parser.loadResource(fn, path, resType);
		menuResource.setMenuBar(new SimpleMenuBar(toplevel, menuResource));
		add(menuResource.getMenubar_name(), menuResource);
		return menuResource;
	}
	
	/**
	 * Only attaches a bar to a resource the caller holds; the resource is not put in the map, so
	 * isAlive and closed do not see it.
	 */
	public void createMenu( MenuResource menuResource) throws Exception {

		menuResource.setMenuBar(new SimpleMenuBar(toplevel, menuResource));
	}
	
	public void removeAll(){
		menuMap.clear();
	}

	public void remove(String fn) {

		menuMap.remove(fn);
	}
	public void loadResourceAll(String path, String resType) throws Exception{
		MenuParser parser = new MenuParser(toplevel);
		MenuResource[] mrs = parser.loadResourceAll(path, resType);
		
		// Entries with equal names overwrite each other, and no bar is attached here, so closed
		// skips these entries until a bar is set on them.
		for(int i = 0;i< mrs.length;i++){
			add(mrs[i].getMenubar_name(),mrs[i]);
		}
		
		}
	
	/**
	 * @param fn
	 * @return
	 */
	public boolean isAlive(String fn) {

		// A name stored with a null value also reports false, because get cannot tell it from an
		// absent key.
		return get(fn) != null;
	}
	
	public Iterator iterator(){
		return menuMap.values().iterator();
	}

	public void closed() {
		// Assumes every stored value is a MenuResource; a bare value throws here, and an entry
		// whose bar is not set yet is skipped.
		for (Iterator i = menuMap.values().iterator(); i.hasNext();)
		{
			MenuResource info = (MenuResource) i.next();
			SimpleMenuBar menu = info.getMenuBar();
			
			if (menu != null) {
				menu.closed();
			}
		}
		
	}
	
}
