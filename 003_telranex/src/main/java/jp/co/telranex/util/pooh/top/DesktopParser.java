/*
 * Builds a DesktopResource from a desktop definition, read either as a property-format resource
 * through CmnPropParser or as an XML document through CmnXMLParser. The loadResource overloads
 * pick the reader and return its result at once, because each reader does all its parsing in its
 * constructor. Both readers fill the resource in the same order: start object and products from
 * the first matching elements, then desktop parts, load objects and menu-change logic, each
 * appended in document order. The inner readers use the outer toplevel and resourcePath fields,
 * which the constructor sets.
 */
package jp.co.telranex.util.pooh.top;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DesktopParser {

    /**
     * Prefix for the property resource that the no-argument LoadProperty reads; neither the XML
     * reader nor loadResource(path, resType) uses it.
     */
    private String resourcePath = null;
    /**
     * Supplies the format setting for the no-argument loadResource and the URL that the
     * no-argument XML reader opens.
     */
    private Toplevel toplevel;

    /**
     * コンストラクタ。
     */
    public DesktopParser(Toplevel _toplevel, String _resourcePath) {
        toplevel = _toplevel;
        resourcePath = _resourcePath;
    }

    /**
     * Desktopリソースを読み込む。
     */
    public DesktopResource loadResource() throws Exception {
        // Any non-empty value other than exactly "xml" selects the property reader; null, "" or
        // "xml" select XML, so "prop" and even "XML" in capitals go to LoadProperty.
        String p = toplevel.getPoohResource();
        if (p != null && p.length() > 0 && !p.equals("xml")) {
            LoadProperty parser = new LoadProperty();
            return parser.getDesktopResource();
        } else {
            LoadXML parser = new LoadXML();
            return parser.getDesktopResource();
        }
    }

    /**
     * Desktopリソースを読み込む。
     */
    public DesktopResource loadResource(String path, String resType) throws Exception {
        // Same rule as the no-argument form but applied to resType, with path handed straight to
        // the reader instead of being built from resourcePath or looked up through toplevel.
        if (resType != null && resType.length() > 0 && !resType.equals("xml")) {
            LoadProperty parser = new LoadProperty(path);
            return parser.getDesktopResource();
        } else {
            LoadXML parser = new LoadXML(path);
            return parser.getDesktopResource();
        }
    }

    /**
     * LoadPropertyクラス。
     */
    private class LoadProperty extends CmnPropParser {

        private DesktopResource resource = null;

        /**
         * コンストラクタ。
         */
        public LoadProperty() throws Exception{

            // Names the property resource by suffixing the outer resourcePath, so "app" becomes
            // "app.FRAME-INF.desktop".
            String _path = resourcePath + ".FRAME-INF.desktop";
            // Parsing happens here in the constructor, so getDesktopResource is ready as soon as
            // the object exists.
            ELM root = parseFile(_path);
            parse(root);
        }

        /**
         * コンストラクタ。
         */
        public LoadProperty(String _path) throws Exception{

            ELM root = parseFile(_path);
            parse(root);
        }

        /**
         * DesktopResourceを取得する。
         */
        public DesktopResource getDesktopResource() {

            return resource;
        }

        /**
         * リソースをパースする。
         */
        private void parse(ELM root) throws Exception {

            ELM[] e = null;

            // Start object and products are set only for a non-null root; the resource is created
            // here, so the later do* steps append to this instance.
            if (root != null) {
                resource = new DesktopResource();

                // At least one desktop-attri element must exist, as e[0] is read directly; any
                // further ones are ignored.
                e = getSpecificELMsByELM(root, "desktop-attri");
                resource.setStart_object(getAttributeByELM(e[0], "object"));
                resource.setStart_object_name(getAttributeByELM(e[0], "name"));

                // products is optional: with none found, the Products object DesktopResource
                // creates up front keeps null fields; with several, only the first counts.
                e = getSpecificELMsByELM(root, "products");
                if (e.length > 0) {
                    resource.getProducts().setVersion(getAttributeByELM(e[0], "version"));
                    resource.getProducts().setUrl(getAttributeByELM(e[0], "url"));
                    resource.getProducts().setCopyright(getAttributeByELM(e[0], "copyright"));
                    resource.getProducts().setProduct(getAttributeByELM(e[0], "product"));
                }
            }

            // These run after the header so they append to the resource made above; each keeps
            // document order within its own list.
            doDesktopParts(root);
            doLoadObject(root);
            doMenuChange(root);
        }

        /**
         * Desktop PartsのFrame-INFをパースする。
         */
        private void doDesktopParts(ELM doc) throws Exception {

            // Every parts element inside every desktop-parts block becomes one DesktopPartsInfo,
            // so two blocks of two parts each give four entries.
            ELM[] e = getSpecificELMsByELM(doc, "desktop-parts");
            for (int i = 0; i < e.length; i++) {
                ELM[] f = getSpecificELMsByELM(e[i], "parts");
                for (int j = 0; j < f.length; j++) {
                    DesktopPartsInfo info = new DesktopPartsInfo();

                    // setType must run before the getInt_type test below, because it is what maps
                    // the type string to int_type.
                    info.setType(getAttributeByELM(f[j], "type"));
                    info.setResource(getAttributeByELM(f[j], "resource"));
                    info.setObject(getAttributeByELM(f[j], "object"));
                    info.setKey(getAttributeByELM(f[j], "key"));
                    // barcount is read only for statusBar entries; menu and tool bar entries keep
                    // 0, and an empty attribute becomes 1 inside setBarcount.
                    if (info.getInt_type() == DesktopPartsInfo.STATUS_BAR)
                    	info.setBarcount(getAttributeByELM(f[j], "barcount"));

                    resource.addDesktop(info);
                }
            }
        }

        /**
         * Load-objectのFrame-INFをパースする。
         */
        private void doLoadObject(ELM doc) throws Exception {

            // Each load-object element found becomes one LoadObjectInfo holding its name and
            // object attributes.
            ELM[] e = getSpecificELMsByELM(doc, "load-object");
            for (int i = 0; i < e.length; i++) {
                LoadObjectInfo info = new LoadObjectInfo();

                info.setName(getAttributeByELM(e[i], "name"));
                info.setObject_string(getAttributeByELM(e[i], "object"));

                resource.addLoadObject(info);
            }
        }

        /**
         * Menu Change(メニューの状態遷移)をパースする。
         */
        private void doMenuChange(ELM doc) throws Exception {

            ELM[] e = getSpecificELMsByELM(doc, "menu-change");
            for (int i = 0; i < e.length; i++) {
                ELM[] f = getSpecificELMsByELM(e[i], "logic");
                for (int j = 0; j < f.length; j++) {

                    MenuChangeInfo info = new MenuChangeInfo();
                    info.setAttribute(getAttributeByELM(f[j], "attribute"));
                    info.setProperty(getAttributeByELM(f[j], "property"));
                    // setAction also sets int_logic: an empty action marks the rule LOGIC_BEAN,
                    // any other text LOGIC_ACTION.
                    info.setAction(getAttributeByELM(f[j], "action"));
                    info.setValue(getAttributeByELM(f[j], "value"));
                    info.setKey(getAttributeByELM(f[j], "key"));

                    resource.addMenu(info);
                }
            }
        }
    }

    /**
     * LoadXMLクラス。
     */
    @SuppressWarnings ("deprecation")
    private class LoadXML extends CmnXMLParser {

        private DesktopResource resource = null;

        /**
         * コンストラクタ。
         */
        public LoadXML() throws Exception{

            // Unlike the property reader, the name is fixed and resourcePath is not used;
            // toplevel.getResource resolves it with the "xml" kind into a URL.
            String _path = "FRAME-INF.desktop";
            URL url = toplevel.getResource(_path, "xml");
            toplevel.getPoohCharset();

            // parse(in) is the inherited stream overload yielding a Document, which the private
            // parse(Document) below turns into the resource.
            InputStream in = url.openStream();
            Document root = parse(in);
            parse(root);
        }

        /**
         * コンストラクタ。
         */
        public LoadXML(String _path) throws Exception{

            // Here the path is read as a file on disk through java.io.File, not as a resource
            // looked up through toplevel.
            Document root = parseFile(new File(_path));
            parse(root);
        }

        /**
         * リソースをパースする。
         */
        private void parse(Document doc) throws Exception {

            Element[] e = null;

            if (doc != null) {
                resource = new DesktopResource();

                // The document element stands in as the root for every search; the first
                // desktop-attri element is required, products is optional.
                e = getSpecificElementsByNode(doc.getDocumentElement(), "desktop-attri");
                resource.setStart_object(getAttributeByElement(e[0], "object"));
                resource.setStart_object_name(getAttributeByElement(e[0], "name"));

                e = getSpecificElementsByNode(doc.getDocumentElement(), "products");
                if (e.length > 0) {
                    resource.getProducts().setVersion(getAttributeByElement(e[0], "version"));
                    resource.getProducts().setUrl(getAttributeByElement(e[0], "url"));
                    resource.getProducts().setCopyright(getAttributeByElement(e[0], "copyright"));
                    resource.getProducts().setProduct(getAttributeByElement(e[0], "product"));
                }
            }

            doDesktopParts(doc);
            doLoadObject(doc);
            doMenuChange(doc);
        }

        /**
         * DesktopResourceを取得する。
         */
        public DesktopResource getDesktopResource() {

            return resource;
        }

        /**
         * Desktop PartsのFrame-INFをパースする。
         */
        private void doDesktopParts(Document doc) throws Exception {

            Element[] e = getSpecificElementsByNode(doc.getDocumentElement(), "desktop-parts");
            for (int i = 0; i < e.length; i++) {
                Element[] f = getSpecificElementsByNode(e[i], "parts");
                for (int j = 0; j < f.length; j++) {
                    DesktopPartsInfo info = new DesktopPartsInfo();

                    info.setType(getAttributeByElement(f[j], "type"));
                    info.setResource(getAttributeByElement(f[j], "resource"));
                    info.setObject(getAttributeByElement(f[j], "object"));
                    info.setKey(getAttributeByElement(f[j], "key"));
                    if (info.getInt_type() == DesktopPartsInfo.STATUS_BAR)
                    	info.setBarcount(getAttributeByElement(f[j], "barcount"));

                    resource.addDesktop(info);
                }
            }
        }

        /**
         * Load-objectのFrame-INFをパースする。
         */
        private void doLoadObject(Document doc) throws Exception {

            Element[] e = getSpecificElementsByNode(doc.getDocumentElement(), "load-object");
            for (int i = 0; i < e.length; i++) {
                LoadObjectInfo info = new LoadObjectInfo();

                info.setName(getAttributeByElement(e[i], "name"));
                info.setObject_string(getAttributeByElement(e[i], "object"));

                resource.addLoadObject(info);
            }
        }

        /**
         * Menu Change(メニューの状態遷移)をパースする。
         */
        private void doMenuChange(Document doc) throws Exception {

            // One MenuChangeInfo per logic element in each menu-change block, appended in order
            // for Top.menuChange.
            Element[] e = getSpecificElementsByNode(doc.getDocumentElement(), "menu-change");
            for (int i = 0; i < e.length; i++) {
                Element[] f = getSpecificElementsByNode(e[i], "logic");
                for (int j = 0; j < f.length; j++) {

                    MenuChangeInfo info = new MenuChangeInfo();
                    info.setAttribute(getAttributeByElement(f[j], "attribute"));
                    info.setProperty(getAttributeByElement(f[j], "property"));
                    info.setAction(getAttributeByElement(f[j], "action"));
                    info.setValue(getAttributeByElement(f[j], "value"));
                    info.setKey(getAttributeByElement(f[j], "key"));

                    resource.addMenu(info);
                }
            }
        }
    }
}
