/*
 * Builds a Swing toolbar from ButtonInfo entries and sends each click to the menu item named by
 * the entry's menu link. createButton has the entry build its Action and register this pane as its
 * listener, then adds either a separator or a JToggleButton bound to that Action. Clicks come back
 * through onEvent, which reads the ButtonInfo stored on the Action and walks the root and sub menu
 * resources held by the Toplevel. It then hands the item it resolves to that item's listener,
 * either directly or through Toplevel.invoke.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.pooh.menu.IMenuAction;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.toolbar.ButtonInfo;
import jp.co.telranex.util.pooh.toolbar.ToolbarListener;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * ツールバーでツールバーイベントを受け取って処理するクラス。
 */
public class SimpleToolbarPane extends JToolBar implements ToolbarListener {

    //	 Toplevelインスタンス
    Toplevel toplevel;

    /**
     * Shared by every button of every pane: a one-pixel margin on each side keeps icon buttons
     * compact.
     */
    static Insets zeroInsets = new Insets(1, 1, 1, 1);

    /**
     * コンストラクタ。
     * @param _toplevel	Toplevelインスタンス
     */
    public SimpleToolbarPane(Toplevel _toplevel) {
        toplevel = _toplevel;
    }

    /**
     * ボタンを作成する。
     * @param bInfo
     * @throws Exception
     */
    public void createButton(ButtonInfo bInfo) throws Exception {
        // Order matters: createImageBtn loads the icons and creates the Action that getAction
        // returns below, and registering this pane as listener is what makes a click reach
        // onEvent.
        bInfo.createImageBtn();
        bInfo.setToolbarListener(this);
        addButton(bInfo, bInfo.getAction());
    }

    //Add a separator or toggle button to the toolbar
    private void addButton(ButtonInfo bInfo, Action a) {

        // SEPARATOR adds only a gap; PUSH_BUTTON and TOGGLE_BUTTON both become a JToggleButton,
        // and the Action deselects push buttons after each click.
        switch (bInfo.getBtnType()) {
        case ButtonInfo.SEPARATOR:
            addSeparator();
            break;
        default:
            JToggleButton tb =
                new JToggleButton("", (Icon) a.getValue(Action.SMALL_ICON));
            tb.setMargin(zeroInsets); // ボタンのマージン
            tb.setText(null); // テキストを表示しない
            tb.setEnabled(a.isEnabled());
            tb.setToolTipText(bInfo.getTooltip());
            // setAction copies the Action's name, icon, tooltip and enabled state onto the button,
            // so a label appears beside the icon only when showname was "true".
            tb.setAction(a);
            tb.setRolloverIcon(bInfo.getRollIcon());
            tb.setRolloverSelectedIcon(bInfo.getRollIcon());

            if (bInfo.isDisabledIcon()) {
                tb.setDisabledIcon(bInfo.getDisabledIcon());
            }

            tb.setPressedIcon(bInfo.getPressedIcon());

            // The Action reads this button when clicked, so it must be stored before the button
            // can be pressed.
            bInfo.setButton(tb);
            bInfo.setToolBarPanel(this);
            add(tb);
        }
    }

    @Override
    public void onEvent(
        Action action,
        ActionEvent event,
        int btnType,
        int selected) {
        SubMenuResource smr = null;
        ButtonInfo bInfo = (ButtonInfo) action.getValue("Pooh.ButtonInfo");

        String mLink = bInfo.getMenuLink();

        // A link is colon separated: the first token picks a root menu by index and each later
        // token a child index, e.g. "1:3:0" looks up root 1, then its child 3, then possibly child
        // 0 of that. A link holding only a root index leaves smr null, so the click does nothing.
        if (mLink.length() > 0) {
            //  menu-linkがある場合はそのメニューを呼び出し
            String[] szIndex = CmnString.getStringToken(mLink, ":");
            int idx = Integer.valueOf(szIndex[0]);
            RootMenuResource rmr = toplevel.getRootMenuResource(idx);
            String name = rmr.getName();

            // name:index:index...の場合の対応
            for (int i = 1; i < szIndex.length; i++) {
                smr = rmr.getSubMenuResource(name, Integer.valueOf(szIndex[i]).intValue());

                if (smr.getType() == 6
                    || smr.getType() == 5) {
                    name = smr.getName();
                } else {
                    break;
                }
            }

            if (smr != null) {
                // 呼び出すリスナ
                Object listener = smr.getListener();

                if (smr.getType() == 3
                    || smr.getType() == 2) {
                    //this is checkbox or radio menu
                    ((JMenuItem) smr.getThis()).setSelected(
                        !((JMenuItem) smr.getThis()).isSelected());
                }

                if (listener != null) {
                    // For listener type 200 the listener receives the item's position inside its
                    // menu, found by comparing each menu entry with the item's component.
                    if (smr.getListener_type() == 200) {

                        for (int i = 0;
                            i < smr.getSimpleMenu().getItemCount();
                            i++) {
                            if (smr.getSimpleMenu().getItem(i)
                                == smr.getThis()) {
                                ((IMenuAction) listener).setParent(toplevel);
                                ((IMenuAction) listener).doAction(
                                    smr,
                                    event,
                                    i);
                            }
                        }

                    } else {
                        try {
                            // The item is stored on the Toplevel under CURRENT_MENU_ACTION before
                            // invoke runs; any exception from the call is printed and not
                            // rethrown.
                            toplevel.setAttribute(
                                "CURRENT_MENU_ACTION",
                                smr);
                            toplevel.invoke(listener, smr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
        }
    }
}
