/*
 * Collects dialog definitions as dialog elements under a dialogs element and writes them inside a
 * "gui" document. The constructor creates the document and a dialogs element that is not yet
 * attached. Callers add dialogs one at a time with setPartResource, then call writeResource or
 * setAllResource. That call attaches the container to the document root and prints the file, with
 * dialogs in the order they were added.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;

import jp.co.telranex.util.pooh.dialog.DialogManager;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * ダイアログリソース出力クラス
 * @see jp.co.telranex.util.pooh.dialog.DialogManager
 * @see jp.co.telranex.util.pooh.dialog.DialogResource
 */
public class OutputDialogResource extends CmnXMLWriter {
	/**
	 * Container for every dialog element: created in the constructor and attached to the document
	 * only when writeResource runs.
	 */
	private Element root = null;
	
    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputDialogResource() throws Exception {
        createDocument("gui");
        root = createElement("dialogs");
    }
 
    /**
     * ダイアログリソースをセットする。
     * @param dr DialogResource
     * @throws Exception
     */
    public void setPartResource(DialogResource dr) throws Exception {
        Element elm = createElement("dialog");
        elm.setAttribute("DialogID", dr.getDialog_id());
        elm.setAttribute("DialogName", dr.getDialog_name());
        elm.setAttribute("DialogType", dr.getDialog_type());
        // Position and size values go through String.valueOf, so a width of 400 is written as
        // "400".
        elm.setAttribute("DialogX", String.valueOf(dr.getDialog_x()));
        elm.setAttribute("DialogY", String.valueOf(dr.getDialog_y()));
        elm.setAttribute("DialogSizeW", String.valueOf(dr.getDialog_w()));
        elm.setAttribute("DialogSizeH", String.valueOf(dr.getDialog_h()));
        // DialogClosed is always written as an empty string, whatever the resource holds.
        elm.setAttribute("DialogClosed", "");
        elm.setAttribute("DialogStyle", String.valueOf(dr.getDialog_style()));
        elm.setAttribute("Panel", dr.getDialog_p());
        elm.setAttribute("DialogResize", String.valueOf(dr.getDialog_resize()));
        elm.setAttribute("DialogBTN", dr.getDialog_btn());
        elm.setAttribute("DialogButtons", String.valueOf(dr.getDialog_btns()));
        elm.setAttribute("ButtonPane", dr.getDialog_btnp());
        root.appendChild(elm);
    }
    
    /**
     * リソースの出力
     * @param file String
     * @throws Exception
     */
    public void writeResource(String file) throws Exception {
    	
    	getRoot().appendChild(root);
        printFile(new File(file));
    }
   
    
    /**
     * XMLリソースを全てセットする。
     * @param file String
     * @param dm DialogManager
     */
    public void setAllResource(String file, DialogManager dm) throws Exception {
    	// Only dialogs already added through setPartResource reach the file.
    	writeResource(file);
    }
    
}
