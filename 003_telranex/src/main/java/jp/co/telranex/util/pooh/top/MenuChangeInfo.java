/*
 * Holds one menu-change logic rule; setting the action also classifies it in int_logic, which
 * Top.menuChange reads with the package-visible fields to decide whether to activate the rule's
 * key.
 */
package jp.co.telranex.util.pooh.top;

/**
 * メニューの状態遷移の情報を保持するクラス。
 *
 */
public class MenuChangeInfo {

    String attribute;
    String property;
    String action;
    String value;
    String key;
    /**
     * Stays 0, LOGIC_BEAN, until setAction runs.
     */
    public int int_logic;
    public static final int LOGIC_BEAN = 0;
    public static final int LOGIC_ACTION = 1;
    public static final int ACTION_SET_VISIBLE = 2;

    public MenuChangeInfo() {
    }

    public void setAttribute(final String _attribute) {
        attribute = _attribute;
    }

    public void setProperty(final String _property) {
        property = _property;
    }

    public void setAction(final String _action) {
        action = _action;
        setInt_logic(action);
    }

    public void setValue(final String _value) {
        value = _value;
    }

    public void setKey(final String _key) {
        key = _key;
    }

    private void setInt_logic(final String _action) {
        // Example: "" gives LOGIC_BEAN, while any non-empty text such as "open" gives
        // LOGIC_ACTION; a null action throws NullPointerException here.
        if (_action.length() <= 0) {
            int_logic = MenuChangeInfo.LOGIC_BEAN;
        } else {
            int_logic = MenuChangeInfo.LOGIC_ACTION;
        }
    }

    public String getAttribute() {
        return attribute;
    }

    public String getProperty() {
        return property;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    private int getInt_logic() {
        return int_logic;
    }

};
