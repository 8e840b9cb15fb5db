/*
 * Holds the settings of one toolbar item as read from configuration text, loads its images and
 * builds the Swing Action that drives its button. The parser fills it through the string setters.
 * createImageBtn then loads the four images from /resource/ and creates an Action whose click
 * handler swaps the displayed icon and calls the registered ToolbarListener with the button type
 * and selection. SimpleToolbarPane supplies that listener, binds a JToggleButton to the Action and
 * stores the button here, which must happen before the first click because the handler reads it.
 */
package jp.co.telranex.util.pooh.toolbar;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import jp.co.telranex.util.pooh.simple.SimpleToolbarPane;

public class ButtonInfo {

    /**
     * Key under which the Action built here stores this object; SimpleToolbarPane.onEvent reads it
     * back with the same literal.
     */
    public final static String BUTTONINFO_OBJECT = "Pooh.ButtonInfo";

    // ボタンタイプ
    public final static int PUSH_BUTTON = 0;
    public final static int TOGGLE_BUTTON = 1;
    public final static int SEPARATOR = 2;

    /**
     * These match the selected value passed to ToolbarListener.onEvent: 1 when the button is
     * selected, 0 otherwise.
     */
    public final static int BUTTON_OFF = 0;
    public final static int BUTTON_ON = 1;

    public final static int LISTENER_INSTANCE = 0;
    public final static int LISTENER_INVOKE = 1;

    //リスナータイプ
    private int listener_type;
    //リスナーインスタンス
    private Object listener;
    //リスナー
    private String szListener;

    private int btn_index = 0; //位置

    private String name = null; //ボタン名

    private boolean name_show = false; //コンポーネント名を表示させるか否か

    private SimpleToolbarPane tp = null;

    private Icon up = null;
    private Icon roll = null;
    private Icon disable = null;
    private Icon press = null;

    private String szUp = null;
    private String szRoll = null;
    private String szDisable = null;
    private String szPress = null;

    private String szBtnType = null;

    private String tip = null; //tooltip name

    /**
     * Starts as TOGGLE_BUTTON, but setBtnType replaces it with PUSH_BUTTON for unrecognized text,
     * so this default holds only if setBtnType is never called.
     */
    private int btntype = TOGGLE_BUTTON; //tool bar type

    /**
     * Created by createImageBtn or createBtn; setEnabled(boolean), isEnabled and getTooltip use it
     * and need one of those to have run first.
     */
    private Action action = null;

    /**
     * Set by SimpleToolbarPane before the button is added; the Action's click handler reads its
     * selected state.
     */
    private JToggleButton btn = null;

    private ToolbarListener toolbarListener = null;
    private ToolbarResource tr = null;
    private String toolbar_name = null;

    //使用可能ですか？
    private boolean enabled = true;

    private String menuLink = null;

    /**
     * メニューリンクをセット
     * @param link
     */
    public void setMenuLink(String link) {
        menuLink = link;
    }

    /**
     * メニューリンクを取得
     * @return
     */
    public String getMenuLink() {
        return menuLink;
    }

    /**
     * ツールバー名をセット
     * @param name
     */
    public void setToolbar_name(String name) {
        toolbar_name = name;
    }

    /**
     * ToolbarResourceクラスのインスタンスをセット
     * @param resource
     */
    public void setToolbarResource(ToolbarResource resource) {
        tr = resource;
    }

    /**
     * ボタンにポップアップメッセージを与える
     * @param value	ポップアップ文字列
     */
    public void setTip(String value) {
        tip = value;
    }

    /**
     * ボタンのポップアップメッセージを取得
     * @return
     */
    public String getTip() {
        return tip;
    }

    /**
     * ボタン横に文字列を入れるか否かをセット
     * @param value
     */
    public void setNameShow(String value) {
        // Only the exact lowercase text "true" gives true: "TRUE" or an empty string give false.
        // The value must not be null.
        name_show = value.length() > 0 ? value.equals("true") : false;
    }

    /**
     * ボタン横に文字列を入れるか否かを取得
     * @return
     */
    public boolean isNameShow() {
        return name_show;
    }

    /**
     * ボタンをつかえるか使えないかをセット
     * @param value
     */
    public void setEnabled(String value) {
        // Same rule as setNameShow; an empty value turns the true default into false, so an item
        // whose enable text is empty starts disabled.
        enabled = value.length() > 0 ? value.equals("true") : false;
    }

    /**
     * ボタンをつかえるか使えないかを取得
     * @return
     */
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * ボタン横に表示する文字列を設定
     * @param value
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * ボタンに表示する文字列を取得
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * マウスロールオーバーした際のイメージを取得
     * @return
     */
    public Icon getRollIcon() {
        // Falls back to the up image when no rollover image was loaded, so a missing rollover
        // image shows the up image instead.
        return roll == null ? up : roll;
    }

    /**
     * Disable時のイメージを取得
     * @return
     */
    public Icon getDisabledIcon() {
        return disable;
    }

    /**
     * マウスプレス時のイメージを取得
     * @return
     */
    public Icon getPressedIcon() {
        return press == null ? up : roll;
    }

    /**
     * UP時のイメージを取得
     * @return
     */
    public Icon getUpIcon() {
        return up;
    }

    /**
     * resourceパッケージからイメージを読み込む
     * @param _icon
     * @return
     */
    private Icon getIcon(String _icon) {

        // An empty name gives no icon; otherwise the name is resolved under /resource/ from the
        // classpath root, since a leading slash makes Class.getResource absolute, e.g. "open.gif"
        // becomes "/resource/open.gif".
        if (_icon.length() > 0) {
            String ic = "/resource/" + _icon;

            URL img = getClass().getResource(ic);

            return new ImageIcon(img);
        }
        return null;
    }

    /**
     * マウスロールオーバーした際のイメージを設定
     * @param _roll
     */
    public void setRollIcon(String _roll) {
        szRoll = _roll;
    }

    /**
     * Disable時のイメージを設定
     * @param _disable
     */
    public void setDisabledIcon(String _disable) {
        szDisable = _disable;
    }

    /**
     * マウスプレス時のイメージを設定
     * @param _press
     */
    public void setPressedIcon(String _press) {
        szPress = _press;
    }

    /**
     * UP時のイメージを設定
     * @param _up
     */
    public void setUpIcon(String _up) {
        szUp = _up;
    }

    /**
     * マウスロールオーバーした際のイメージ名を取得
     * @return
     */
    public String getSzRollIcon() {
        return szRoll;
    }

    /**
     * Disable時の画像名を取得
     * @return
     */
    public String getSzDisabledIcon() {
        return szDisable;
    }

    /**
     * マウスプレス時のイメージ名を取得
     * @return
     */
    public String getSzPressedIcon() {
        return szPress;
    }

    /**
     * UP時のイメージ名を取得
     * @return
     */
    public String getSzUpIcon() {
        return szUp;
    }

    /**
     * ToolbarのイメージをresourceフォルダよりIconイメージとして読み込む
     */
    public void createIcon() {

        // Each icon is loaded from its own configured image name.
        Icon iUp = getIcon(szUp);
        Icon iRoll = getIcon(szRoll);
        Icon iPress = getIcon(szPress);
        Icon iDisable = getIcon(szDisable);

        // All four images are loaded before any field changes, so a load that throws leaves the
        // previous icons in place.
        up = iUp;
        roll = iRoll;
        press = iPress;
        disable = iDisable;
    }

    /**
     * リスナーを取得
     * @return
     */
    public String getSzListener() {
        return szListener;
    }

    /**
     * リスナーをセット
     * @param value
     */
    public void setListener(String value) {

        szListener = value;

        // A leading '@' selects LISTENER_INVOKE; any other text, including an empty one, selects
        // LISTENER_INSTANCE, e.g. "@open" gives 1 and "open" gives 0.
        if (value.length() > 0) {
            if (value.charAt(0) != '@') {
                listener_type = LISTENER_INSTANCE;
            } else {
                listener_type = LISTENER_INVOKE;
            }
        } else {
            listener_type = LISTENER_INSTANCE;
        }
    }

    /**
     * ロールオーバーIconのイメージがあるか否かを取得
     * @return
     */
    public boolean isRollIcon() {
        return roll != null;
    }

    /**
     * Disabled時のIconイメージがあるか否かを取得
     * @return
     */
    public boolean isDisabledIcon() {
        return disable != null;
    }

    /**
     * 押下時のIconイメージがあるか否かを取得
     * @return
     */
    public boolean isPressedIcon() {
        return press != null;
    }

    /**
     * ボタンUP時のIconイメージがあるか否かを取得
     * @return
     */
    public boolean isUpIcon() {
        return up != null;
    }

    /**
     * ボタンタイプのセット
     * @param value
     */
    public void setBtnType(String value) {

        szBtnType = value;

        // Matching is exact and case-sensitive; the raw text is kept in szBtnType, and anything
        // not listed, such as "push", becomes PUSH_BUTTON.
        if (value.equals("SEPARATOR")) {
            btntype = SEPARATOR;

        } else if (value.equals("PUSH_BUTTON")) {
            btntype = PUSH_BUTTON;

        } else if (value.equals("TOGGLE_BUTTON")) {
            btntype = TOGGLE_BUTTON;

        } else {
            btntype = PUSH_BUTTON;

        }
    }

    /**
     * ボタンタイプを文字列で取得する
     * @return
     */
    public String getSzBtnType() {
        return szBtnType;
    }

    /**
     * ボタンタイプを数字(int)で取得する
     * @return
     */
    public int getBtnType() {
        return btntype;
    }

    /**
     * ボタン位置を取得する
     * @return
     */
    public int getBtn_index() {
        return btn_index;
    }

    /**
     * ボタン位置をセットする
     * @param i
     */
    public void setBtn_index(int i) {
        btn_index = i;
    }

    /**
     * SimpleToolbarPaneクラスのインスタンスをセットする
     * @param p
     */
    public void setToolBarPanel(SimpleToolbarPane p) {
        tp = p;
    }

    /**
     * ボタンを生成
     *
     */
    public void createBtn() {

        // This action swaps SMALL_ICON between press and up, and it reads btn, so setButton must be
        // called before the first click.
        action = new AbstractAction(name, up) {

            public void actionPerformed(ActionEvent e) {

                if (btntype == TOGGLE_BUTTON) {
                    if (btn.isSelected())
                        putValue(Action.SMALL_ICON, press);
                    else
                        putValue(Action.SMALL_ICON, up);

                } else {
                    putValue(Action.SMALL_ICON, up);
                    btn.setSelected(false);
                }

                if (toolbarListener != null)
                    toolbarListener.onEvent(
                        action,
                        e,
                        btntype,
                        (btn.isSelected() ? 1 : 0));
            }
        };
        // Unlike createImageBtn, this variant always labels the Action with the name, uses the
        // name as tooltip and loads no icons, so up is whatever createIcon last loaded.
        action.putValue(BUTTONINFO_OBJECT, this);
        action.putValue(Action.SHORT_DESCRIPTION, getName());

        action.setEnabled(getEnabled());
    }

    // Iconを表示するボタンを生成
    public void createImageBtn() {

        // The Action gets an empty label unless showname was true, so by default the button shows
        // only its icon.
        String n = (isNameShow() ? name : "");

        // Icons must be loaded before the Action is created because its constructor takes up as
        // the initial icon.
        createIcon();

        action = new AbstractAction(n, up) {

            public void actionPerformed(ActionEvent e) {
                // A toggle button shows the pressed image while selected and the up image
                // otherwise.
                if (btntype == TOGGLE_BUTTON) {
                    if (btn.isSelected())
                        putValue(Action.SMALL_ICON, press);
                    else
                        putValue(Action.SMALL_ICON, up);

                } else {
                    // A push button is deselected right after the click, so it springs back and
                    // always reports selected as 0 below.
                    putValue(Action.SMALL_ICON, up);
                    btn.setSelected(false);
                }

                // The listener sees the state after the icon swap: for a toggle, 1 when now
                // selected and 0 when not.
                if (toolbarListener != null)
                    toolbarListener.onEvent(
                        action,
                        e,
                        btntype,
                        (btn.isSelected() ? 1 : 0));
            }
        };
        action.setEnabled(getEnabled());
        action.putValue(Action.SHORT_DESCRIPTION, getTip());
        // Stores this object on the Action so a listener receiving only the Action can recover the
        // full button settings.
        action.putValue(BUTTONINFO_OBJECT, this);
    }

    /**
     * Actionを取得
     * @return
     */
    public Action getAction() {
        return action;
    }

    /**
     * ボタンをセットする
     * @param value
     */
    public void setButton(JToggleButton value) {
        btn = value;
    }

    /**
     * Changes the Action rather than the enabled field, so the button bound to that Action
     * follows; the string form of setEnabled only sets the initial value.
     */
    public void setEnabled(boolean value) {
        action.setEnabled(value);
    }

    public boolean isEnabled() {
        return action.isEnabled();
    }

    public void setToolbarListener(ToolbarListener lis) {
        toolbarListener = lis;
    }

    /**
     * Tooltip情報を返す
     * @return	Tooltip
     */
    public String getTooltip() {
        // Reads the tooltip from the Action, which holds tip after createImageBtn but name after
        // createBtn.
        return (String) action.getValue(Action.SHORT_DESCRIPTION);
    }

}
