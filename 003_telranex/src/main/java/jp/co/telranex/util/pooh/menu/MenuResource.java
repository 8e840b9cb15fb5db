/*
 * Holds one parsed menu bar: its name, its root menus keyed by Integer position, and the
 * SimpleMenuBar built for it. addRootMenu stores a root under its current menu index and links the
 * root back to this resource. remove and reArreng keep positions contiguous by shifting indexes
 * and re-adding entries. The map is created on the first add.
 */
package jp.co.telranex.util.pooh.menu;

import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.util.pooh.simple.SimpleMenuBar;

public class MenuResource
{
	// ==================================================
	// ===== instance variables
	// ==================================================
	private String menubar_name;
	
	private Map rootMenu = null;
	
	private SimpleMenuBar menuBar = null;

	// ==================================================
	// ===== constructor
	// ==================================================
	public MenuResource()
	{
		super();
	}

	// ==================================================
	// ===== public methods
	// ==================================================
	/**
	 * @param string
	 */
	public void setMenubar_name(String string) {

		menubar_name = string;
	}

	/**
	 * @return
	 */
	public int rootSize() {

		return rootMenu != null ? rootMenu.size() : 0;
	}

	/**
	 * @param bar
	 */
	public void setMenuBar(SimpleMenuBar bar) {

		menuBar = bar;
	}

	/**
	 * @return
	 */
	public String getMenubar_name() {

		return menubar_name;
	}
	
	/**
	 * @return
	 */
	public SimpleMenuBar getMenuBar() {

		return menuBar;
	}


	//	ルートメニュー取得件数
	/**
	 * @return
	 */
	public int getMenuCount() {

		 // Reads the map directly, so it needs at least one earlier addRootMenu.
		 return rootMenu.size();
	}
	
	//    ルートメニュー情報取得
	/**
	 * @param key
	 * @return
	 */
	public RootMenuResource getRootMenuResource(int key) {

		return rootMenu == null ? null :(RootMenuResource) rootMenu.get(new Integer(key));
	}

	/**
	 * @param resource
	 */
	public void addRootMenu(RootMenuResource resource) {

		if (rootMenu == null)
		{
			rootMenu = new HashMap();
		}
		
		// Keyed by the index at the time of the call; after changing an index, the entry needs
		// another add to move.
		rootMenu.put(new Integer(resource.getMenu_index()),resource);
		
		resource.setMenuResource(this);
	}
	
		
	//    サブメニュー情報取得（常に null を返す）
		/**
		 * @param name
		 * @param sub
		 * @return
		 */ 
		public SubMenuResource getSubMenuResource(int name, int sub) {
		
			
			return null;
		}

	public void remove(int key)
	{
		rootMenu.remove(new Integer(key));
		
		
	}

	public void remove(RootMenuResource resource){
		
		// Shifts each later root down one and re-adds it over the previous key, then drops the
		// duplicate last key; removing 1 from 0,1,2 moves root 2 to key 1 and deletes key 2.
		for(int i=resource.getMenu_index()+1;i<rootSize(); i++ ){
			
			RootMenuResource res = getRootMenuResource(i);
			
			res.setMenu_index(res.getMenu_index()-1);
		
			addRootMenu(res);
		}
		
		remove(rootSize()-1);
		
	}
	
	public void reArreng(RootMenuResource resource){
		// An empty bar stores the new root directly; the add after the branch stores it again
		// under the same key.
		if(rootSize() == 0)
		{
			addRootMenu(resource);
		}else{
			
			// Walks from the top down, so each root moves into a free key before its lower
			// neighbour overwrites it; inserting at 1 among 0,1,2 moves 2 to 3, then 1 to 2, then
			// stores the new root at 1.
			for(int i =rootSize()-1;i>= resource.getMenu_index();i-- ){
				
				RootMenuResource res = getRootMenuResource(i);
					
				res.setMenu_index(res.getMenu_index()+1);
				
               addRootMenu(res);
			}
		}
		
	    addRootMenu(resource);
	}
}
