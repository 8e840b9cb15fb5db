/*
 * Writes popup menu definitions as XML: a "gui" document with a menus element holding one menu
 * element per RootMenuResource, each with nested item elements. setAllResource runs the whole
 * sequence: it creates the menus element, iterates the PopupResource, adds each root menu through
 * setPartResource, and prints the file. When setPartResource is called directly, setMenus must
 * come first, since root is null until then.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;
import java.util.Iterator;

import jp.co.telranex.util.pooh.menu.PopupResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * ポップアップメニューリソース出力クラス
 * @see jp.co.telranex.util.pooh.menu.PopupResource
 * @see jp.co.telranex.util.pooh.menu.RootMenuResource
 */
public class OutputPopupResource extends CmnXMLWriter {
	/**
	 * Created by setMenus. Each later setMenus call replaces it, which drops the menus added
	 * before.
	 */
	private Element root = null;
	
    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputPopupResource() throws Exception {
    	
        createDocument("gui");
    }
 
    /**
     * メニューリソースをセットする。
     */
    public void setMenus() {
    	root = createElement("menus");
    	
    }
 
    /**
     * メニューリソースをセットする。
     * @param rmr RootMenuResource
     * @throws Exception
     */
    public void setPartResource(RootMenuResource rmr) throws Exception {
        Element elm = createElement("menu");
        elm.setAttribute("name", rmr.getName());
        
        // The root menu's name is the key for its top-level items, and its menu element carries
        // only the name attribute.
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
     * @param mr PopupResource
     */
    public void setAllResource(String file, PopupResource mr) throws Exception {
    	RootMenuResource rmr;
    	Iterator iterator;
    	
    	// A null PopupResource skips every step, so no menus element is built and no file is
    	// printed.
    	if (mr != null) {
    		iterator = mr.iterator();
    		
    		// Created after the null check and before the loop, so every root menu from the
    		// iterator lands in this one container.
    		setMenus();
        	for (; iterator.hasNext(); ) {
        		rmr = (RootMenuResource) iterator.next();
        		setPartResource(rmr);
        	}
        	writeResource(file);
    	}
    }

    /**
     * Appends to e one item element for each SubMenuResource stored under key in rmr. Types 5 and
     * 6 recurse with the item's name as the new key. For example, a type 6 item named "Sort" gets
     * as children the entries stored under "Sort". A null iterator adds nothing.
     */
    private void subMenu(Element e, RootMenuResource rmr, String key) throws Exception {
    	SubMenuResource info;
    	Element ele;

    	Iterator iterator = rmr.iterator(key);
        if (iterator != null)  {
            for(; iterator.hasNext();) {
            	
            	info = (SubMenuResource) iterator.next();
            	// An element is created for every entry, but types outside 1 to 6 are never
            	// appended and are left out of the output.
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
     * attributes are written only when non-empty, so empty values leave the attribute out.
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
    }
}
