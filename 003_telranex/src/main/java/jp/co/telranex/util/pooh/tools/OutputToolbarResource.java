/*
 * Writes toolbar definitions as XML: a "gui" document with a toolbars element holding one toolbar
 * element per ToolbarResource, each with one item element per button. setToolbars must run before
 * setToolbar or writeResource, since root is null until then. setAllResource calls setToolbars
 * first, then feeds every toolbar from the manager, then prints the file.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;
import java.util.Iterator;

import jp.co.telranex.util.pooh.toolbar.ButtonInfo;
import jp.co.telranex.util.pooh.toolbar.ToolbarManager;
import jp.co.telranex.util.pooh.toolbar.ToolbarResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * ツールバーリソース出力クラス
 * @see jp.co.telranex.util.pooh.toolbar.ToolbarManager
 * @see jp.co.telranex.util.pooh.toolbar.ToolbarResource
 */
public class OutputToolbarResource extends CmnXMLWriter {
	/**
	 * Created by setToolbars. Each later setToolbars call replaces it, which drops the toolbars
	 * added before.
	 */
	private Element root = null;
	
    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputToolbarResource() throws Exception {
    	
        createDocument("gui");
    }
 
    /**
     * ツールバーリソースをセットする。
     */
    public void setToolbars() {
    	root = createElement("toolbars");
    	
    }
 
    /**
     * ツールバーリソースをセットする。
     * @param tbr ToolbarResource
     * @throws Exception
     */
    public void setToolbar(ToolbarResource tbr) throws Exception {
        Element elm = createElement("toolbar");
        elm.setAttribute("name", tbr.getToolbar_name());
        
        // Buttons are read by index from 0 to rootSize() - 1, so a toolbar with no buttons yields
        // an empty toolbar element.
        for (int i = 0; i < tbr.rootSize(); i++) {
            elementSet(elm, tbr.getButtonInfo(i));
        }
        
        root.appendChild(elm);
    }
    
    /**
     * ツールバーリソースの出力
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
     * @param mr ToolbarManager
     */
    public void setAllResource(String file, ToolbarManager mr) throws Exception {
    	ToolbarResource tbr;
    	Iterator iterator;
    	
		// Runs before the null checks, so a null manager or a null iterator still produces a file
		// containing an empty toolbars element.
		setToolbars();
    	if (mr != null) {
    		iterator = mr.iterator();
    		if (iterator != null) {
            	for (; iterator.hasNext(); ) {
            		tbr = (ToolbarResource) iterator.next();
                    setToolbar(tbr);
            	}
    		}
    	}
    	writeResource(file);
    }

    /**
     * Builds one item element for a button and appends it to the toolbar element e. The four icon
     * attributes are always written, while listener and menu-link are written only when non-empty.
     */
    private void elementSet(Element e, ButtonInfo info) throws Exception {
        Element ele = createElement("item");
        ele.setAttribute("name", info.getName());
        ele.setAttribute("enable", String.valueOf(info.getEnabled()));
        ele.setAttribute("showname", String.valueOf(info.isNameShow()));
        ele.setAttribute("type", info.getSzBtnType());
        ele.setAttribute("roll-icon", info.getSzRollIcon());
        ele.setAttribute("up-icon", info.getSzUpIcon());
        ele.setAttribute("press-icon", info.getSzPressedIcon());
        ele.setAttribute("disable-icon", info.getSzDisabledIcon());
        if (info.getSzListener().length() > 0)
            ele.setAttribute("listener", info.getSzListener());
        if (info.getMenuLink().length() > 0)
            ele.setAttribute("menu-link", info.getMenuLink());

        // The button index is written last, as a decimal string, after the optional attributes.
        ele.setAttribute("index", String.valueOf(info.getBtn_index()));

        e.appendChild(ele);
    }    
}
