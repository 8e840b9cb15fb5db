/*
 * Builds a Swing menu bar from a MenuResource: each root menu becomes a SimpleMenu, filled
 * recursively from the sub-menu resources listed under a key, and every built item, group or menu
 * is stored back into its resource. Each SimpleMenu listens to its own items. It maps a click back
 * to its SubMenuResource by root name and item text, then dispatches either to an IMenuAction with
 * the item index or through Toplevel.invoke. The shared listener flag set by setListenerEnabled
 * turns this dispatch off or on for all menus at once.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import jp.co.telranex.util.pooh.menu.IMenuAction;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * メニューバー
 *
 */
public class SimpleMenuBar extends JMenuBar {
  MenuResource menuResource = null;
  Toplevel     toplevel     = null;
  /**
   * Read by every SimpleMenu in actionPerformed; while false, clicks do nothing.
   */
  boolean listener = true;
  /**
   * コンストラクタです。
   *
   * @param _toplevel トップレベルクラス
   * @param _resource メニューリソースクラス
   */
  public SimpleMenuBar(Toplevel _toplevel, MenuResource _resource) {
    menuResource = _resource;
    toplevel     = _toplevel;

    // メニュー生成
    for (int i = 0; i < menuResource.getMenuCount(); i++){
      RootMenuResource root = menuResource.getRootMenuResource(i);
      SimpleMenu simpleMenu = new SimpleMenu(root);

      subMenus(root.getName(), simpleMenu, null, root);

      add(simpleMenu);
    }
  }

  public void closed() {
  }

  /**
   * 監視フラグを設定します
   *
   * @param b  true:監視フラグON、false:監視フラグOFF
   */
  public void setListenerEnabled(boolean b) {
    listener = b;
  }

  /**
   * サブメニュー
   *
   * @param key キー
   * @param _menu メニュー
   * @param _group ボタングループ
   * @param _root ルートメニュー
   */
  public void subMenus(String key, SimpleMenu _menu, ButtonGroup _group, RootMenuResource _root){
    // key selects which children to read: a root name at the top level, or a group or submenu name
    // when recursing; a null iterator adds nothing.
    Iterator iterator = _root.iterator(key);
    if (iterator != null) {
      while (iterator.hasNext()) {
        SubMenuResource info = (SubMenuResource)iterator.next();
        JMenuItem menuItem;

        switch (info.getType()) {
          case 1:  //メニューアイテム
            if (info.getIcon() == null) {
              menuItem = new JMenuItem(info.getName(), info.getMnemonic());
            } else {
              menuItem = new JMenuItem(info.getName(), info.getIcon());
              menuItem.setMnemonic(info.getMnemonic());
            }
            menuItem.setEnabled(info.getEnabled());
            // The accelerator reuses the mnemonic key combined with Ctrl.
            if (info.getAccelerator()) {
              menuItem.setAccelerator(KeyStroke.getKeyStroke(info.getMnemonic(), InputEvent.CTRL_MASK));
            }
            _menu.add(menuItem);
            menuItem.addActionListener((ActionListener) _menu);
            info.setThis(menuItem);
            info.setSimpleMenu(_menu);
            break;

          case 2:  //ラジオボタンメニュー
            JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(info.getName());
            rbMenuItem.setSelected(info.getSelected());
            rbMenuItem.setMnemonic(info.getMnemonic());
            rbMenuItem.setEnabled(info.getEnabled());
            rbMenuItem.addActionListener((ActionListener) _menu);
            if (_group != null) _group.add(rbMenuItem);
            _menu.add(rbMenuItem);
            info.setThis(rbMenuItem);
            info.setSimpleMenu(_menu);
            break;

          case 3:  //チェックボタンメニュー
            JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem(info.getName());
            cbMenuItem.setSelected(info.getSelected());
            cbMenuItem.setMnemonic(info.getMnemonic());
            cbMenuItem.setEnabled(info.getEnabled());
            cbMenuItem.addActionListener((ActionListener) _menu);
            _menu.add(cbMenuItem);
            info.setThis(cbMenuItem);
            info.setSimpleMenu(_menu);
            break;

          case 4:  //区切り線
            _menu.addSeparator();
            info.setSimpleMenu(_menu);
            break;

          case 5:  //選択メニュー
            ButtonGroup group = new ButtonGroup();
            // Type 5 recurses into the same menu with a new ButtonGroup, so its radio children
            // appear inline but mutually exclusive; the group itself is stored as the entry's
            // object.
            subMenus(info.getName(), _menu, group, _root);
            info.setThis(group);
            info.setSimpleMenu(_menu);
            break;

          case 6:  //サブメニュー
            // Type 6 builds a nested SimpleMenu that listens to its own items; the group is reset
            // to null inside it.
            SimpleMenu m1 = new SimpleMenu(info, _root);
            subMenus(info.getName(), m1, null, _root);
            info.setSimpleMenu(m1);
            _menu.add(m1);
            break;

        }
      }
    }
  }

  /**
   * シンプルメニュークラス
   *
   */
  public class SimpleMenu extends JMenu implements ActionListener {
    private RootMenuResource root = null;
    private JMenuItem menuItem = null;
    private String name;
    /**
     * コンストラクタです。
     *
     * @param _root ルートメニューリソース
     */
    public SimpleMenu(RootMenuResource _root) {
      super(_root.getName());
      name = _root.getName();
      setMnemonic(_root.getMnemonic());
      setEnabled(_root.getEnabled());
      root = _root;
    }

    /**
     * コンストラクタです。
     *
     * @param _sub サブメニューリソース
     * @param _root ルートメニューリソース
     */
    public SimpleMenu(SubMenuResource _sub, RootMenuResource _root) {
      super(_sub.getName());
      name = _sub.getName();
      setMnemonic(_sub.getMnemonic());
      setEnabled(_sub.getEnabled());
      root = _root;
    }

    public void actionPerformed(ActionEvent ae) {
      if(!listener) {
        return;
      }
      // The resource is found by the root's name and the clicked item's text, so the visible menu
      // text acts as the lookup key.
      SubMenuResource sub = root.getSubMenuResource(root.getName(),
          ((JMenuItem)ae.getSource()).getText());
      Object action = sub.getListener();

      if (action != null) {
        // 200:IMenuActionによる処理
        if (sub.getListener_type() == 200) {
          // The index passed to doAction counts every component in this menu, separators included:
          // with Item A, a separator and Item B, clicking B passes 2. A source not found in this
          // menu is ignored.
          for (int i = 0; i < getItemCount(); i++) {
            if (ae.getSource() == getItem(i)) {
              ((IMenuAction) action).setParent(toplevel);
              ((IMenuAction) action).doAction(sub, ae, i);
              return;
            }
          }
        }
        else {
          try {
            // The resource is stored under CURRENT_MENU_ACTION before invoke, so the invoked code
            // can read it from the Toplevel; exceptions are printed.
            toplevel.setAttribute("CURRENT_MENU_ACTION", sub);
            toplevel.invoke(action, sub);
          } catch(Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
