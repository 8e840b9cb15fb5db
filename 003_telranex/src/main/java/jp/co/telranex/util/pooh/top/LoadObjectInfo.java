/*
 * Holds the name and object attributes of one load-object entry as public strings, set by
 * DesktopParser.
 */
package jp.co.telranex.util.pooh.top;

public class LoadObjectInfo {

    public String name;
    public String object_string;

    public String getName() {
        return name;
    }

    public String getObject_string() {
        return object_string;
    }

    public void setName( final String _name ) {
        name = _name;
    }

    public void setObject_string( final String _object ) {
        object_string = _object;
    }
};
