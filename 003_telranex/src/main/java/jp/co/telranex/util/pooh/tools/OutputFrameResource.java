/*
 * Collects frame definitions as frame elements under a frames element and writes them inside a
 * "gui" document. The constructor creates the document and a frames element that is not yet
 * attached. setPartResource adds one frame element per call. writeResource, or setAllResource
 * which calls it, attaches the container to the document root and prints the file, with frames in
 * the order they were added.
 */
package jp.co.telranex.util.pooh.tools;

import java.io.File;

import jp.co.telranex.util.pooh.frame.FrameManager;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Element;

/**
 * フレームリソース出力クラス
 * @see jp.co.telranex.util.pooh.frame.FrameManager
 * @see jp.co.telranex.util.pooh.frame.FrameResource
 */
public class OutputFrameResource extends CmnXMLWriter {
	/**
	 * Container for every frame element: created in the constructor and attached to the document
	 * only when writeResource runs.
	 */
	private Element root = null;
	
    /**
     * コンストラクタ
     * @throws Exception
     */
    public OutputFrameResource() throws Exception {
        createDocument("gui");
        root = createElement("frames");
    }
 
    /**
     * フレームリソースをセットする。
     * @param fr FrameResource
     * @throws Exception
     */
    public void setPartResource(FrameResource fr) throws Exception {
        Element elm = createElement("frame");
        elm.setAttribute("FrameID", fr.getFrame_id());
        elm.setAttribute("FrameName", fr.getFrame_name());
        elm.setAttribute("FrameType", fr.getFrame_type());
        // Position and size values go through String.valueOf, so an x of 120 is written as "120".
        elm.setAttribute("FrameX", String.valueOf(fr.getFrame_x()));
        elm.setAttribute("FrameY", String.valueOf(fr.getFrame_y()));
        elm.setAttribute("FrameSizeW", String.valueOf(fr.getFrame_w()));
        elm.setAttribute("FrameSizeH", String.valueOf(fr.getFrame_h()));
        // The closable, maximizable, resizable and iconifiable flags are written through
        // String.valueOf, so their text matches what the getters return.
        elm.setAttribute("FrameClosable", String.valueOf(fr.getFrame_c()));
        elm.setAttribute("FrameMaximizable", String.valueOf(fr.getFrame_m()));
        elm.setAttribute("FrameResizable", String.valueOf(fr.getFrame_r()));
        elm.setAttribute("FrameIconifiable", String.valueOf(fr.getFrame_i()));
        elm.setAttribute("Panel", fr.getFrame_p());
        elm.setAttribute("Popup", String.valueOf(fr.getFrame_popup()));
        elm.setAttribute("Popupmenu", String.valueOf(fr.getFrame_popup_menu()));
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
     * @param fm FrameManager
     */
    public void setAllResource(String file, FrameManager fm) throws Exception {
    	// Only frames already added through setPartResource reach the file.
    	writeResource(file);
    }
    
}
