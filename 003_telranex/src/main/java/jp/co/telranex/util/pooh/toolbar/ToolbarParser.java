/*
 * Reads toolbar definitions from either a properties-style file or an XML document and turns them
 * into ToolbarResource objects holding ButtonInfo entries. Each public load method picks the
 * loader: a format setting that is null, empty or "xml" selects LoadXML, and any other value
 * selects LoadProperty. The setting comes from the Toplevel unless resType is passed. Both loaders
 * do all their work in the constructor. They walk the toolbars, toolbar and item elements and
 * either keep just the toolbar whose name equals fn or, when fn is null, collect every toolbar
 * into a ToolbarManager; the caller then reads the result from a getter.
 */
package jp.co.telranex.util.pooh.toolbar;

import java.io.File;
import java.net.URL;

import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ToolbarParser {

    //Toplevelインスタンス
    Toplevel toplevel;

    //default action
    public final static String DEFAULT_ACTION =
        "jp.co.telranex.util.pooh.action.ActToolbarDefault";

    public ToolbarParser(Toplevel _toplevel) {
        toplevel = _toplevel;
    }

    /**
     * ツールバー情報を読み込む
     * @param fn
     * @return
     * @throws Exception
     */
    public ToolbarResource loadResource(String fn) throws Exception {

        //パラメータ取得
        String p = toplevel.getPoohResource();
        // E.g. a setting of "prop" selects LoadProperty while "xml" or an unset value selects
        // LoadXML; the check is case-sensitive, so "XML" also goes to LoadProperty.
        if (p != null && p.length() > 0 && !p.equals("xml")) {
            //プロパティから取得
            LoadProperty parser = new LoadProperty(fn);
            return parser.getToolbarResource();
        } else {
            //XMLから取得
            LoadXML parser = new LoadXML(fn);
            return parser.getToolbarResource();
        }
    }

    /**
     * Same choice as above, but the file is read from path; fn still names the toolbar to keep.
     */
    public ToolbarResource loadResource(String fn, String path) throws Exception {
        //パラメータ取得
        String p = toplevel.getPoohResource();
        if (p != null && p.length() > 0 && !p.equals("xml")) {
            //プロパティから取得
            LoadProperty parser = new LoadProperty(fn, path);
            return parser.getToolbarResource();
        } else {
            //XMLから取得
            LoadXML parser = new LoadXML(fn, path);
            return parser.getToolbarResource();
        }
    }

    /**
     * Here the format comes from resType instead of the Toplevel setting.
     */
    public ToolbarResource loadResource(String fn, String path, String resType)
        throws Exception {
        if (resType != null && resType.length() > 0 && !resType.equals("xml")) {
            //プロパティから取得
            LoadProperty parser = new LoadProperty(fn, path);
            return parser.getToolbarResource();
        } else {
            //XMLから取得
            LoadXML parser = new LoadXML(fn, path);
            return parser.getToolbarResource();
        }
    }

    /**
     * 全部読み込み
     * @param path
     * @return
     * @throws Exception
     */
    public ToolbarManager loadResourceAll(String path, String resType)
        throws Exception {
        // Passing null as fn makes the loader collect every toolbar; if the file has none, the
        // manager is never created and null is returned.
        if (resType != null && resType.length() > 0 && !resType.equals("xml")) {
            //プロパティから取得
            LoadProperty parser = new LoadProperty(null, path);
            return parser.getToolbarManager();
        } else {
            //XMLから取得
            LoadXML parser = new LoadXML(null, path);
            return parser.getToolbarManager();
        }
    }

    /**
     * プロパティファイルからツールバーを読み込む
     */
    private class LoadProperty extends CmnPropParser {

        private ToolbarResource menuResource = null;

        private ToolbarManager tManager = null;

        /**
         * Name of the toolbar to keep, or null to keep all; assigned before parse runs because
         * parse reads it.
         */
        private String fn;

        public LoadProperty(String _fn) throws Exception {
            fn = _fn;
            // Without a path the file name is the Toplevel resource path followed by
            // ".FRAME-INF.toolbar".
            parse(parseFile(toplevel.getResourcePath() + ".FRAME-INF.toolbar"));
        }

        public LoadProperty(String _fn, String _path) throws Exception {
            fn = _fn;
            parse(parseFile(_path));
        }

        /**
         * A null root is reported as an exception. With fn set, the first matching toolbar is
         * built and parsing stops, so later toolbars with the same name are ignored; if none
         * matches, getToolbarResource returns null.
         */
        public void parse(ELM root) throws Exception {
            if (root == null) {
                throw new Exception("not tag <menus>");
            }
            ELM[] e = getSpecificELMsByELM(root, "toolbars");
            for (int i = 0; i < e.length; i++) {
                ELM[] c = getSpecificELMsByELM(e[i], "toolbar");
                for (int j = 0; j < c.length; j++) {
                    String name =
                        getAttributeByELM(c[j], "name");
                    if (fn != null) {
                        if (name.equals(fn)) {
                            menuResource = new ToolbarResource();
                            menuResource.setToolbar_name(name);
                            doRootMenu(c[j]);
                            return;
                        }
                    } else {
                        // The manager is created only once a toolbar is found, and a later toolbar
                        // with an existing name replaces the earlier one in it.
                        if (tManager == null) {
                            tManager = new ToolbarManager();
                        }
                        // A fresh resource per toolbar; menuResource must be set before
                        // doRootMenu, which copies its name into every button.
                        menuResource = new ToolbarResource();
                        menuResource.setToolbar_name(name);
                        doRootMenu(c[j]);
                        tManager.addToolbarResource(menuResource);

                    }
                }
            }
        }

        public ToolbarResource getToolbarResource() {
            return menuResource;
        }

        public ToolbarManager getToolbarManager() {
            return tManager;
        }

        /**
         * Turns each item element into a ButtonInfo using the attribute names shown, e.g. "type",
         * "up-icon" and "menu-link"; attribute text goes straight to the string setters, so their
         * rules on empty text apply.
         */
        private void doRootMenu(ELM element) throws Exception {

            ELM[] e = getSpecificELMsByELM(element, "item");

            for (int i = 0; i < e.length; i++) {
                ButtonInfo rootMenu = new ButtonInfo();
                rootMenu.setToolbar_name(menuResource.getToolbar_name());
                rootMenu.setName(getAttributeByELM(e[i], "name"));
                rootMenu.setNameShow(getAttributeByELM(
                    e[i],
                    "showname"));
                rootMenu.setBtnType(getAttributeByELM(e[i], "type"));
                rootMenu.setEnabled(getAttributeByELM(e[i], "enable"));
                rootMenu.setTip(getAttributeByELM(e[i], "tip"));
                rootMenu.setRollIcon(getAttributeByELM(
                    e[i],
                    "roll-icon"));
                rootMenu.setUpIcon(getAttributeByELM(e[i], "up-icon"));
                rootMenu.setPressedIcon(getAttributeByELM(
                    e[i],
                    "press-icon"));
                rootMenu.setDisabledIcon(getAttributeByELM(
                    e[i],
                    "disable-icon"));
                rootMenu.setListener(
                    getAttributeByELM(e[i], "listener"));
                rootMenu.setMenuLink(
                    getAttributeByELM(e[i], "menu-link"));

                // The index is the item's position in this toolbar, starting at 0, and is set
                // before addButtonInfo because the resource keys entries by it; createToolbar
                // later adds buttons in this order.
                rootMenu.setBtn_index(i);

                menuResource.addButtonInfo(rootMenu);
            }
        }
    }

    /**
     * XMLファイルからツールバーを読み込む
     */
    private class LoadXML extends CmnXMLParser {

        private ToolbarResource menuResource = null;

        private ToolbarManager tManager = null;

        private String fn;

        public LoadXML(String _fn) throws Exception {
            // Without a path the document comes from the URL that toplevel.getResource returns for
            // "FRAME-INF.toolbar" and "xml".
            URL url = toplevel.getResource("FRAME-INF.toolbar", "xml");
            toplevel.getPoohCharset();
            fn = _fn;

            // The inner parse from CmnXMLParser turns the stream into a Document, and the outer
            // call is this class's parse(Document).
            parse(parse(url.openStream()));

        }

        public LoadXML(String _fn, String _path) throws Exception {
            fn = _fn;
            parse(parseFile(new File(_path)));
        }

        /**
         * Mirrors LoadProperty.parse on the DOM: the search starts at the document's root element,
         * and the same fn rules and null results apply.
         */
        public void parse(Document doc) throws Exception {
            if (doc == null) {
                throw new Exception("not tag <menus>");
            }
            Element[] e =
                getSpecificElementsByNode(doc.getDocumentElement(), "toolbars");
            for (int i = 0; i < e.length; i++) {
                Element[] c = getSpecificElementsByNode(e[i], "toolbar");
                for (int j = 0; j < c.length; j++) {
                    String name =
                        getAttributeByElement(c[j], "name");
                    if (fn != null) {
                        if (name.equals(fn)) {
                            menuResource = new ToolbarResource();
                            menuResource.setToolbar_name(name);
                            doRootMenu(c[j]);
                            return;
                        }
                    } else {
                        if (tManager == null) {
                            tManager = new ToolbarManager();
                        }
                        menuResource = new ToolbarResource();
                        menuResource.setToolbar_name(name);
                        doRootMenu(c[j]);
                        tManager.addToolbarResource(menuResource);
                    }
                }
            }
        }

        public ToolbarResource getToolbarResource() {
            return menuResource;
        }

        public ToolbarManager getToolbarManager() {
            return tManager;
        }

        /**
         * Reads the same item attributes as LoadProperty.doRootMenu, so both file formats fill
         * ButtonInfo the same way.
         */
        private void doRootMenu(Element element) throws Exception {

            Element[] e = getSpecificElementsByNode(element, "item");

            for (int i = 0; i < e.length; i++) {
                ButtonInfo rootMenu = new ButtonInfo();
                rootMenu.setToolbar_name(menuResource.getToolbar_name());
                rootMenu.setName(getAttributeByElement(e[i], "name"));
                rootMenu.setNameShow(
                    getAttributeByElement(e[i], "showname"));
                rootMenu.setBtnType(getAttributeByElement(e[i], "type"));
                rootMenu.setEnabled(
                    getAttributeByElement(e[i], "enable"));
                rootMenu.setTip(getAttributeByElement(e[i], "tip"));
                rootMenu.setRollIcon(
                    getAttributeByElement(e[i], "roll-icon"));
                rootMenu.setUpIcon(
                    getAttributeByElement(e[i], "up-icon"));
                rootMenu.setPressedIcon(
                    getAttributeByElement(e[i], "press-icon"));
                rootMenu.setDisabledIcon(
                    getAttributeByElement(e[i], "disable-icon"));
                rootMenu.setListener(
                    getAttributeByElement(e[i], "listener"));
                rootMenu.setMenuLink(
                    getAttributeByElement(e[i], "menu-link"));

                // Same per-toolbar numbering from 0 as the properties loader.
                rootMenu.setBtn_index(i);

                menuResource.addButtonInfo(rootMenu);
            }
        }
    }
}
