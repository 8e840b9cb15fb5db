/*
 * Turns a DesktopResource into an XML document rooted at "desktop" and writes it to a file. The
 * constructor creates the document. writeResource builds three child elements from the resource,
 * appends them in the order products, desktop-attri, desktop-parts, and then prints the file.
 * setAllResource only forwards to writeResource.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telranex.util.pooh.top.DesktopPartsInfo;
import jp.co.telranex.util.pooh.top.DesktopResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * デスクトップリソース生成
 * @see jp.co.telranex.util.xml.CmnXMLWriter
 */
public class OutputDesktopResource extends CmnXMLWriter {

    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputDesktopResource() throws Exception {
    	createDocument("desktop");
    }
    /**
     * リソースの出力
     * @param file String
     * @param fr DesktopResource
     * @throws Exception
     */
    public void writeResource(String file, DesktopResource fr) throws Exception {
    	
    	// All three elements are attached to the document root before printFile runs, so the
    	// printed file holds the full tree.
    	getRoot().appendChild(setProducts(fr));
    	getRoot().appendChild(setDesktop_attribute(fr));
    	getRoot().appendChild(setDesktop_parts(fr));
        printFile(new File(file));
    }
   
    /**
     * Element setDesktop_parts
     * @param fr DesktopResource
     * @return
     */
    private Element setDesktop_parts(DesktopResource fr) {
    	// Adds one parts element for each DesktopPartsInfo, in list order, and an empty list
    	// leaves desktop-parts with no children.
    	Element root = createElement("desktop-parts");
    	
    	LinkedList list = fr.getDesktopPartsLists();
    	Iterator iterator = list.iterator();
    	while (iterator.hasNext()) {
    		Element ele = createElement("parts");
    		DesktopPartsInfo info = (DesktopPartsInfo) iterator.next();
    		
    		setAttribute(ele, "type", info.getType());
    		// 種別ごとに出力する属性を切り替える
    		if (info.getInt_type() == 0) {
    			setAttribute(ele, "key", info.getKey());
    		} else if (info.getInt_type() == 1) {
    			// Int type 1 writes barcount as a decimal string. Any int type other than 0 or 1
    			// gets only the type attribute.
    			setAttribute(ele, "barcount", String.valueOf(info.getBarcount()));
    		} 
    				
    		root.appendChild(ele);
    	}
    	
    	return root;
    }
    
    /**
     * Element setDesktop_attribute
     * @param fr DesktopResource
     * @return
     */
    private Element setDesktop_attribute(DesktopResource fr) {
    	Element root = createElement("desktop-attri");
    	
    	setAttribute(root, "name", fr.getStart_object_name());
    	setAttribute(root, "object", fr.getStart_object());
    		
    	return root;
    }
    
    /**
     * Element setProducts
     * @param fr DesktopResource
     * @return
     */
    private Element setProducts(DesktopResource fr) {
    	Element root = createElement("products");
    	
    	// getProducts() is dereferenced on each of these four lines, so the resource must hold a
    	// non-null products object here.
    	setAttribute(root, "version", fr.getProducts().getVersion());
    	setAttribute(root, "url", fr.getProducts().getUrl());
    	setAttribute(root, "copyright", fr.getProducts().getCopyright());
    	setAttribute(root, "product", fr.getProducts().getProduct());
    	
    	return root;
    }
    /**
     * XMLリソースを全てセットする。
     * @param file String
     * @param fm DesktopResource
     */
    public void setAllResource(String file, DesktopResource fm) throws Exception {
    	// Delegates to writeResource with the same arguments and adds no elements of its own.
    	writeResource(file, fm);
    }
    
}
