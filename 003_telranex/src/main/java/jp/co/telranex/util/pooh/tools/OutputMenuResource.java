/*
 * Writes a menubar definition as XML: a "gui" document holding a named menus element with one menu
 * element per root menu, each containing nested item elements. setMenus must be called first,
 * because root stays null until then and both setPartResource and writeResource use it.
 * setAllResource walks the root menus by index, adds each one through setPartResource, and then
 * prints the file. Submenu contents come from subMenu, which recurses by item name to build nested
 * items.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;
import java.util.Iterator;

import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * メニューリソース出力クラス
 * @see jp.co.telranex.util.pooh.menu.MenuResource
 * @see jp.co.telranex.util.pooh.menu.RootMenuResource
 */
public class OutputMenuResource extends CmnXMLWriter {
	/**
	 * Created by setMenus. Each later setMenus call replaces it, which drops the menus added
	 * before.
	 */
	private Element root = null;
	
    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputMenuResource() throws Exception {
    	
        createDocument("gui");
    }
 
    /**
     * メニューリソースをセットする。
     * @param menubar_name String
     */
    public void setMenus(String menubar_name) {
    	root = createElement("menus");
    	
    	root.setAttribute("name", menubar_name);
    }
 
    /**
     * メニューリソースをセットする。
     * @param mr MenuResource
     * @param index int
     * @throws Exception
     */
    public void setPartResource(MenuResource mr, int index) throws Exception {
        // The index must point to an existing root menu. setAllResource only passes indexes for
        // which getRootMenuResource returned non-null.
        RootMenuResource rmr = mr.getRootMenuResource(index);
        
        Element elm = createElement("menu");
        elm.setAttribute("name", rmr.getName());
        elm.setAttribute("mnemonic", rmr.getSzmnemonic());
        elm.setAttribute("enable", String.valueOf(rmr.getEnabled()));
        elm.setAttribute("menuindex", String.valueOf(rmr.getMenu_index()));
        
        // The root menu's own name is the key for looking up its top-level items.
        subMenu(elm, rmr, rmr.getName());
        
        root.appendChild(elm);
    }
    
    /**
     * メニューリソースの出力
     * @param file String
     * @throws Exception
     */
    public void writeResource(String file) throws Exception {
    	
    	getRoot().appendChild(root);
        printFile(new File(file));
    }
   
    
    /**
     * リソースを全てセットする。
     * @param file String
     * @param mr MenuResource
     */
    public void setAllResource(String file, MenuResource mr) throws Exception {
    	RootMenuResource rmr;
    	int i = 0;
    	
		// The index counts up from 0 until getRootMenuResource returns null. With three root
		// menus, indexes 0, 1 and 2 are written and the loop stops at 3. Each root menu is fetched
		// twice: once here and once inside setPartResource.
		for (rmr = mr.getRootMenuResource(i); rmr != null; i++, rmr = mr.getRootMenuResource(i)) {
			setPartResource(mr, i);
		}
    	writeResource(file);
    }

    /**
     * Appends to e one item element for each SubMenuResource stored under key in rmr. Types 5 and
     * 6 recurse with the item's name as the new key, so nesting follows the name links. For
     * example, a type 5 item named "Edit" gets as children the entries stored under "Edit". A null
     * iterator means the key has no entries, and nothing is added.
     */
    private void subMenu(Element e, RootMenuResource rmr, String key) throws Exception {
    	SubMenuResource info;
    	Element ele;

    	Iterator iterator = rmr.iterator(key);
        if (iterator != null)  {
            for(; iterator.hasNext();) {
            	
            	info = (SubMenuResource) iterator.next();
            	// An element is created for every entry, but types outside 1 to 6 are never
            	// appended, so they are left out of the output.
            	ele = createElement("item");
            	
            	// 1〜3: 項目属性を出力, 4: 種別のみ, 5・6: 名前付きで子要素を再帰出力
            	switch (info.getType()) {
                case 1:
                case 2:
                case 3:
                    elementSet(ele, info);
                    e.appendChild(ele);
                    break;
                case 4:
                    ele.setAttribute("type", info.getSztype());
                    e.appendChild(ele);
                    break;
                case 5:
                    ele.setAttribute("type", info.getSztype());
                    ele.setAttribute("name", info.getName());
                    // The element's children are filled in before the element itself is attached
                    // to its parent.
                    subMenu(ele, rmr, info.getName());
                    e.appendChild(ele);
                	break;
                case 6:
                	ele.setAttribute("type", info.getSztype());
                    ele.setAttribute("name", info.getName());
                    subMenu(ele, rmr, info.getName());
                    e.appendChild(ele);
                	break;
                } 
            }
        }
    }

    /**
     * Name, mnemonic, enable, selected and accelerator are always written. The later string
     * attributes are written only when non-empty, so an empty value leaves the attribute out
     * instead of writing it blank.
     */
    private void elementSet(Element ele, SubMenuResource info) throws Exception {
        ele.setAttribute("name", info.getName());
        ele.setAttribute("mnemonic", info.getSzmnemonic());
        ele.setAttribute("enable", String.valueOf(info.getEnabled()));
        ele.setAttribute("selected", String.valueOf(info.getSelected()));
        ele.setAttribute("accelerator", String.valueOf(info.getAccelerator()));
        if (info.getSztype().length() > 0)
            ele.setAttribute("type", info.getSztype());
        if (info.getSzlistener().length() > 0)
            ele.setAttribute("listener", info.getSzlistener());
        if (info.getSzopen().length() > 0)
            ele.setAttribute("open", info.getSzopen());
        if (info.getSzaction().length() > 0)
            ele.setAttribute("action", info.getSzaction());
        if (info.getLink().length() > 0)
            ele.setAttribute("link", info.getLink());
        if (info.getSzIcon().length() > 0)
            ele.setAttribute("icon", String.valueOf(info.getSzIcon()));
    }
}
