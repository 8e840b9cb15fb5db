/*
 * Builds a Swing popup menu, either from an array of label and mnemonic pairs or by walking a
 * RootMenuResource tree, and passes item clicks back to the owner. createPopupMenu recurses by key
 * and turns each SubMenuResource into a plain item, a radio item, a check item, a separator, an
 * inline ButtonGroup or a nested SimplePopSubMenu. Items added directly to this menu are indexed
 * by label in items. actionPerformed uses that index to find the resource and hands it to the
 * owner's doAction, so the resource-based constructors need a SimplePopup as the listener.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;

/**
 * 表示されるメニューが生成されるクラスです。<br>
 * (ユーザに意識させない為)<br>
 *
 */
public class SimplePopupMenu extends JPopupMenu implements ActionListener {
	/**
	 * Row recorded by the owner before showing, -1 until set; SimplePopup stores 0,
	 * SimpleSheetAction stores the row under the mouse.
	 */
	private int selectedRow= -1;
	private String name = null;
	/**
	 * Set only by the resource-based constructors; the array constructor leaves it null because
	 * its items report to l directly.
	 */
	public ActionListener actListener = null;
	/**
	 * Label to SubMenuResource for items added straight to this menu; submenu items are not
	 * recorded, and a repeated label replaces the earlier entry.
	 */
	public Map items = new HashMap();

	/**
	 * ActionListenerが適用された処理中に選択されたメニューの
	 * 状態に従ったメニューを表示する為のPopupMenuクラスを
	 * 生成します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param l SimplePopupのポインタ
	 * @param m SimpleMenuItemInfoの配列
	 */
	public SimplePopupMenu( ActionListener l, Object[][] m ) {
		// Each row holds a String label at index 0 and an Integer mnemonic at index 1; other types
		// fail the casts with ClassCastException.
		for ( int i=0; i<m.length; i++ ) {
			JMenuItem menuItem = new JMenuItem((String)m[i][0],((Integer)m[i][1]).intValue());
			menuItem.addActionListener(l);
			add(menuItem);
		}
	}

	/**
	 * ActionListenerが適用された処理中に選択されたメニューの
	 * 状態に従ったメニューを表示する為のPopupMenuクラスを
	 * 生成します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param l    SimplePopupのポインタ
	 * @param _res MenuResourceのポインタ
	 */
	public SimplePopupMenu( ActionListener l, RootMenuResource _res ) {
		// Starts the walk with the resource's own name as key, this menu as target, and no submenu
		// or group.
		createPopupMenu(l,_res.getName(),this,null,null,_res);
		actListener = l;
	}

	/**
	 * ActionListenerが適用された処理中に選択されたメニューの
	 * 状態に従ったメニューを表示する為のPopupMenuクラスを
	 * 生成します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param l      SimplePopupのポインタ
	 * @param parser FrameResourceのポインタ
	 */
	public SimplePopupMenu( ActionListener l, FrameResource parser ) {
		// Same walk as the RootMenuResource constructor, rooted at the parser's key map.
		createPopupMenu(l,parser.getKeyMap().getName(),this,null,null,parser.getKeyMap());
		actListener = l;
	}

	/**
	 * MenuResourceのkeyで指定されたメニューを生成します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param l      SimplePopupのポインタ
	 * @param key    メニューリソースのキーマッピングに適用された名前
	 * @param _menu  メニューアイテムの入っているシステムメニューへのポインタ
	 * @param _sub   メニューアイテムの入っているサブメニューへのポインタ
	 * @param _group 自分を持っているメニューグループへのポインタ
	 * @param _res   MenuResourceへのポインタ
	 */
	@SuppressWarnings("deprecation")
	public void createPopupMenu(ActionListener l,String key, SimplePopupMenu _menu,SimplePopSubMenu _sub,javax.swing.ButtonGroup _group, RootMenuResource _res){
		// Yields the entries listed under key; groups and submenus recurse with their own name as
		// the key.
		Iterator iterator = _res.iterator(key);
		while ( iterator.hasNext() ) {
			SubMenuResource info = (SubMenuResource)iterator.next();

			// 1:メニュー 2:ラジオ 3:チェック 4:セパレータ 5:グループ 6:サブメニュー
			switch ( info.getType() ) {
			// Exactly one of _menu and _sub is non-null: the top level passes this menu, while
			// submenu walks pass null plus the submenu.
			case 1:
				JMenuItem menuItem = new JMenuItem(info.getName(), info.getMnemonic() );
				menuItem.setEnabled(info.getEnabled());
				if (_menu != null) {
					_menu.add(menuItem);
					items.put(info.getName(),info);
					menuItem.addActionListener(_menu);
				}
				else {
					_sub.add(menuItem);
					menuItem.addActionListener(_sub);
				}
				info.setThis(menuItem);
				break;
			// The radio item joins a ButtonGroup only when built inside a type 5 walk.
			case 2:
				JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(info.getName());
				rbMenuItem.setSelected(info.getSelected());
				rbMenuItem.setMnemonic(info.getMnemonic());
				rbMenuItem.setEnabled(info.getEnabled());
				if ( _group != null ) {
					_group.add(rbMenuItem);
				}
				if (_menu != null) {
					_menu.add(rbMenuItem);
					items.put(info.getName(),info);
					rbMenuItem.addActionListener(_menu);
				}
				else {
					_sub.add(rbMenuItem);
					rbMenuItem.addActionListener(_sub);
				}
				info.setThis(rbMenuItem);
				break;
			case 3:
				JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem(info.getName());
				cbMenuItem.setSelected(info.getSelected());
				cbMenuItem.setMnemonic(info.getMnemonic());
				cbMenuItem.setEnabled(info.getEnabled());
				if (_menu != null) {
					_menu.add(cbMenuItem);
					items.put(info.getName(),info);
					cbMenuItem.addActionListener(_menu);
				}
				else {
					_sub.add(cbMenuItem);
					cbMenuItem.addActionListener(_sub);
				}
				info.setThis(cbMenuItem);
				break;
			case 4:
				if (_menu != null) {
					_menu.addSeparator();
				}
				else {
					_sub.addSeparator();
				}
				break;
			case 5:
				// Group members are read under this entry's name into the same target, so they
				// appear inline and their radio items share this group.
				javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
				createPopupMenu(l, info.getName(), _menu, _sub, group,_res);
				break;
			// Filled before being attached; its items listen to the submenu, whose actionPerformed
			// reports the submenu's own resource.
			case 6:
				SimplePopupMenu.SimplePopSubMenu m = new SimplePopupMenu.SimplePopSubMenu(info.getName(), info);
				createPopupMenu(l, info.getName(), null, m, null, _res);
				if (_menu != null) {
					_menu.add(m);
				}
				else {
					_sub.add(m);
				}
				break;
			// Unknown types are skipped without adding anything.
			default:
				break;
			}
		}
	}

	/**
	 * 選択された文書の属性に従ったメニューを表示します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param e MouseEvent
	 */
	public void showpopup(MouseEvent e) {
		JComponent component = (JComponent)e.getComponent();
		// Anything other than a popup trigger shows nothing.
		if ( e.isPopupTrigger() ) {
			// コンポーネントの右端からはみ出す場合は左側に表示する
			int w=e.getX()+this.getWidth();
			// Example: menu width 120, component width 300, click at x 250 gives 370 > 300, so the
			// menu opens at 130.
			int x =(w>component.getWidth())?e.getX()-this.getWidth():e.getX();
			show(component,x,e.getY());
		}
	}

	/**
	 * 選択された場所にメニューを表示します。<br>
	 * 本クラスはユーザでは使用できません。<br>
	 *
	 * @param component JCOMPONENT
	 * @param x X座標
	 * @param y Y座標
	 * @param _selectedRow 選択された行
	 */
	public void showpopup(Component component,int x,int y,int _selectedRow){
		// _selectedRow is not stored; selectedRow keeps its previous value.
		show(component,x,y);
	}

	public void setSelectedRow(int _selectedRow) {
		selectedRow = _selectedRow;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	protected class SimplePopSubMenu extends JMenu implements ActionListener {
		public SubMenuResource info;
		public Object getListener() {
			return info.getListener();
		}
		public int getListener_type() {
			return info.getListener_type();
		}
		public SimplePopSubMenu( String _name, SubMenuResource _info ) {
			super( _info.getName() );
			setMnemonic(_info.getMnemonic());
			setEnabled(_info.getEnabled());
			info = _info;
		}
		public void actionPerformed(ActionEvent e) {
			((SimplePopup)actListener).doAction(info);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// If no item in this menu had that label, info is null when passed on.
		String text = ((JMenuItem)e.getSource()).getText();
		SubMenuResource info = (SubMenuResource)items.get(text);
		((SimplePopup)actListener).doAction(info);
	}
}
