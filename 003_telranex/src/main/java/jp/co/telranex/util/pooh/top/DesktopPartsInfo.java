/*
 * Holds one parts entry from the desktop definition, turning the type string into int_type and the
 * barcount string into an int as they are set; Top.runMDI reads the public fields directly.
 */
package jp.co.telranex.util.pooh.top;

/**
 * Desktop PartsのFrame-INF情報を保持するクラス。
 *
 */
public class DesktopPartsInfo {

    public String type = null;
    public String resource = null;
    public String object = null;
    public String key = null;
    /**
     * Defaults to 0, which is MENU_BAR, so a type string matching none of the three names leaves
     * the entry treated as a menu bar.
     */
    public int int_type = 0;
    public int barcount = 0;

    public static final int MENU_BAR = 0;
    public static final int STATUS_BAR = 1;
    public static final int TOOL_BAR = 2;

    public void setType(final String _type) {
        type = _type;
        setInt_type(type);
    }

    public void setResource(final String _resource) {
        resource = _resource;
    }

    public void setObject(final String _object) {
        object = _object;
    }

    public void setKey(final String _key) {
        key = _key;
    }

    public void setBarcount(final String _barcount) {
        // An empty string gives 1; otherwise Integer.valueOf parses it, so "3" gives 3 and
        // non-numeric text throws NumberFormatException.
        if (_barcount.length() <= 0) {
        	barcount = 1;
        } else {
        	barcount = Integer.valueOf(_barcount).intValue();
        }
    }

    private void setInt_type(final String _typestr) {
        if (_typestr.equals("menuBar")) {
        	int_type = MENU_BAR;
        } else if (_typestr.equals("statusBar")) {
            int_type = STATUS_BAR;
        } else if (_typestr.equals("toolBar")) {
            int_type = TOOL_BAR;
        }
    }

    public String getType() {
        return type;
    }

    public String getResource() {
        return resource;
    }

    public String getObject() {
        return object;
    }

    public String getKey() {
        return key;
    }

    public int getInt_type() {
        return int_type;
    }

    public int getBarcount() {
        return barcount;
    }

};
