package jp.co.telranex.util.pooh.top;

/**
 * Standalone holder with the same fields as DesktopResource.Products; the two types are not
 * interchangeable.
 */
public class Products {

    String version;
    String url;
    String copyright;
    String product;

    public Products() {
    }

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
