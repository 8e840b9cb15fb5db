/*
 * Collects what DesktopParser reads from a desktop definition: the start object and its name, a
 * Products block, and three LinkedLists of parts, menu-change rules and load objects kept in
 * insertion order. The list getters hand back the live lists themselves, so Top iterates exactly
 * what the add methods appended.
 */
package jp.co.telranex.util.pooh.top;

import java.util.LinkedList;

/**
 * Desktopリソースを保持するクラス。
 *
 */
public class DesktopResource {

    private String start_object;
    private String start_object_name;
    /**
     * Created up front so the parser can call its setters without a null check; this is the inner
     * Products class below, which inside this class shadows the top-level Products of the same
     * package.
     */
    private Products products = new Products();

    // DesktopPartsInfo
    private LinkedList desktopLists  = new LinkedList();

    // MenuChangeInfo
    private LinkedList menuChangeLists = new LinkedList();

    // LOAD-OBJECT
    private LinkedList loadObjects = new LinkedList();

    /**
     * DesktopResourceクラスの構成要素 Products。
     */
    public class Products {

        String version;
        String url;
        String copyright;
        String product;

        public void setVersion(final String _version) {
            version = _version;
        }

        public void setUrl(final String _url) {
            url  = _url;
        }

        public void setCopyright(final String _copyright) {
            copyright = _copyright;
        }

        public void setProduct(final String _product) {
            product = _product;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getProduct() {
            return product;
        }
    };

    public void setStart_object(final String _start_object) {
        start_object = _start_object;
    }

    public void setStart_object_name(final String _start_object_name) {
        start_object_name = _start_object_name;
    }

    public String getStart_object() {
        return start_object;
    }

    public String getStart_object_name() {
        return start_object_name;
    }

    /**
     * DesktopPartsInfoのLinkListを取得する。
     */
    public LinkedList getDesktopPartsLists() {

        // Returns the list itself, not a copy, so changes made through it show in this resource.
        return desktopLists;
    }

    /**
     * MenuChangeInfoのLinkListを取得する。
     */
    public LinkedList getMenuChangeLists() {

        return menuChangeLists;
    }

    /**
     * LoadObjectInfoのLinkListを取得する。
     */
    public LinkedList getLoadObjects() {

        return loadObjects;
    }

    /**
     * Productsを取得する。
     */
    public Products getProducts() {

        return products;
    }

    /**
     * Desktop Partsリソースを追加する。
     */
    public void addDesktop(final DesktopPartsInfo info) {

        // Appends at the end, so list order is the order in which the parser met the entries.
        desktopLists.add( info );
    }

    /**
     * メニューの状態遷移リソースを追加する。
     */
    public void addMenu(final MenuChangeInfo info) {

        menuChangeLists.add( info );
    }

    /**
     * Load Objectリソースを追加する。
     */
    public void addLoadObject(final LoadObjectInfo info) {

        loadObjects.add( info );
    }

}
