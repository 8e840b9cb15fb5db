package jp.co.telranex.util.pooh.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * メニューバーのリソースを保持するクラス<br>
 * 
 * <pre>
 * このクラスは、以下に対して使用してられています。
 * RootMenuResource
 *   | +-- SubMenuResource
 *   |         
 *   | +-- SubMenuResource
 *   |         | +-- SubMenuResource
 *   |           +-- SubMenuResource      
 *   |         | +-- SubMenuResource
 * </pre>
 */
public class RootMenuResource {

	/** メニューバーのインデックス */
	private int menu_index = 0;

	/** メニューバー名 */
	private String menubar_name;

	/** メニュー表示名 */
	private String name;

	/** メニューバーのニーモニック */
	private int mnemonic;

	/** メニューバーのニーモニック文字列 */
	private String szmnemonic;

	/** 有効/無効 */
	private boolean enabled = true;

	/** サブメニューを保持するHashMap */
	private Map subKeys = null;

	/** 親ResourceBundle */
	private MenuResource mr = null;

	/**
	 * コンストラクタ
	 */
	public RootMenuResource() {
		super();
	}

	/**
	 * 親ResourceBundle の設定
	 * 
	 * @param _mr ResourceBundle
	 * @see #getMenuResource()
	 */
	public void setMenuResource(MenuResource _mr) {
		mr = _mr;
	}

	/**
	 * メニューバー名の設定
	 * 
	 * @param name メニューバー名
	 * @see #getMenubar_name()
	 */
	public void setMenubar_name(String name) {
		menubar_name = name;
	}

	/**
	 * メニュー表示名の設定<br>
	 * 
	 * @param _name メニュー表示名
	 * @see #getName()
	 */
	public void setName(String _name) {
		name = _name;
	}

	/**
	 * ニーモニックの設定<br>
	 * 
	 * @param name ニーモニック
	 * @see #getMnemonic()
	 * @see #getSzmnemonic()
	 */
	public void setMnemonic(String name) {
		// Only the first character becomes the mnemonic key code; an empty string throws here,
		// unlike SubMenuResource, which falls back to 0.
		mnemonic = name.charAt(0);
		szmnemonic = name;
	}

	/**
	 * 有効/無効の設定<br>
	 * 
	 * @param _enable true:有効/false:無効
	 * @see #getEnabled()
	 */
	public void setEnabled(String _enable) {
		// An empty value counts as "true", so a blank attribute leaves the menu enabled. Any other
		// text than exactly "true", such as "TRUE" or "yes", disables it.
		if (_enable.length() <= 0) {
			_enable = "true";
		}

		enabled = (_enable.equals("true") ? true : false);
	}

	/**
	 * メニューバーのインデックスの設定<br>
	 * 
	 * @param index <code>MenuResource</code>でのインデックス
	 * @see #getMenu_index()
	 */
	public void setMenu_index(int index) {
		menu_index = index;
	}

	/**
	 * ResourceBundle の取得<br>
	 * 
	 * @return ResourceBundle
	 * @see #setMenuResource(MenuResource)
	 */
	public MenuResource getMenuResource() {
		return mr;
	}

	/**
	 * メニューバーのインデックスの取得<br>
	 * 
	 * @return <code>MenuResource</code>でのインデックス
	 * @see #setMenu_index(int)
	 */
	public int getMenu_index() {
		return menu_index;
	}

	/**
	 * メニューバー名の取得<br>
	 * 
	 * @return メニューバー名
	 * @see #setMenubar_name(String)
	 */
	public String getMenubar_name() {
		return menubar_name;
	}

	/**
	 * メニュー表示名の取得<br>
	 * 
	 * @return メニュー表示名
	 * @see #setName(String)
	 */
	public String getName() {
		return name;
	}

	/**
	 * ニーモニックの取得<br>
	 * 
	 * @return ニーモニック
	 * @see #setMnemonic(String)
	 */
	public int getMnemonic() {
		return mnemonic;
	}

	/**
	 * ニーモニックの取得<br>
	 * 
	 * @return ニーモニック
	 * @see #setMnemonic(String)
	 */
	public String getSzmnemonic() {
		return szmnemonic;
	}

	/**
	 * 有効/無効の取得<br>
	 * 
	 * @return true:有効/false:無効
	 * @see #setEnabled(String)
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * サブメニューの数を求める<br>
	 * 
	 * @return サブメニュー数
	 */
	public int submenuSize() {
		return ((subKeys != null) ? subKeys.size() : 0);
	}

	/**
	 * サブメニューを追加<br>
	 * 
	 * @param parent Hashmapのキー（親SubMenuResource）
	 * @param resource サブメニューリソース
	 */
	public void addSubMenu(String parent, Object resource) {
		// The map is created lazily, so submenuSize, iterator and indexOf must treat a null map as
		// empty.
		if (subKeys == null) {
			subKeys = new HashMap();
		}

		// This overload stores the resource directly under the key. Every other method casts the
		// value to LinkedList, so storing anything else here breaks them.
		subKeys.put(parent, resource);
	}

	/**
	 * サブメニューを追加<br>
	 * 
	 * @param resource サブメニューリソース
	 * @see #remove(String, Object)
	 * @see #getSubMenuResource(String,String)
	 */
	public void addSubMenu(SubMenuResource resource) {
		if (subKeys == null) {
			subKeys = new HashMap();
		}

		// Children are grouped by parent name: each key maps to the ordered list of items shown
		// under that parent.
		LinkedList list = (LinkedList) subKeys.get(resource.getParent_name());
		if (list == null) {
			list = new LinkedList();
		}

		// The back-reference is set before insertion, so every stored child points to this root.
		resource.setRootMenuResource(this);
		list.add(resource);

		subKeys.put(resource.getParent_name(), list);
	}

	/**
	 * サブメニューをインデックスを指定して追加<br>
	 * 
	 * @param resource サブメニューリソース
	 * @param index 追加位置
	 * @see #addSubMenu(SubMenuResource)
	 */
	public void addSubMenu(SubMenuResource resource, int index) {
		if (subKeys == null) {
			subKeys = new HashMap();
		}

		LinkedList list = (LinkedList) subKeys.get(resource.getParent_name());
		if (list == null) {
			list = new LinkedList();
		}

		resource.setRootMenuResource(this);
		// LinkedList.add(index, ...) throws when the index is below 0 or above the current list
		// size. For a new parent only 0 is accepted.
		list.add(index, resource);

		subKeys.put(resource.getParent_name(), list);
	}

	/**
	 * サブメニューのイテレータを求める<br>
	 * 
	 * @param key Hashmapのキー（親SubMenuResource）
	 * @return イテレータ
	 * @see #getSubMenuResource(String,String)
	 */
	public Iterator iterator(String key) {
		// Returns null, not an empty iterator, when the parent has no children; callers must check
		// for null.
		Iterator itr = null;

		if (subKeys != null) {
			if (((LinkedList) subKeys.get(key)) != null) {
				itr = ((LinkedList) subKeys.get(key)).iterator();
			}
		}

		return itr;
	}

	/**
	 * インデックスを取得<br>
	 * 
	 * @param key Hashmapのキー（親SubMenuResource）
	 * @param o 検索する要素
	 * @return インデックス位置
	 */
	public int indexOf(String key, Object o) {
		int rc = -1;

		if (subKeys != null) {
			if (((LinkedList) subKeys.get(key)) != null) {
				rc = ((LinkedList) subKeys.get(key)).indexOf(o);
			}
		}

		return rc;
	}

	/**
	 * 指定したインスタンスを削除<br>
	 * 
	 * @param key Hashmapのキー（親SubMenuResource）
	 * @param o 削除するサブメニューリソース
	 * @see #addSubMenu(SubMenuResource)
	 */
	public void remove(String key, Object o) {
		if (subKeys != null) {
			LinkedList list = ((LinkedList) subKeys.get(key));

			if (list != null) {
				list.remove(o);

				if (list.size() <= 0) {
					// The empty list is removed by the child's parent name, not by the key. This
					// assumes the key equals o's parent name, and o must be a SubMenuResource.
					subKeys.remove(((SubMenuResource) o).getParent_name());
				}
			}
		}
	}

	/**
	 * サブメニューを返す<br>
	 * 
	 * @param parent 親のメニュー表示名
	 * @param item 子メニューのLinkedListのインデックス
	 * @return 見つかったサブメニューリソース
	 * @see #addSubMenu(SubMenuResource)
	 */
	public SubMenuResource getSubMenuResource(String parent, int item) {
		// Unlike the other lookups, there is no null check on the map, so calling this before any
		// submenu is added throws NullPointerException. An index outside the list throws
		// IndexOutOfBoundsException.
		LinkedList list = (LinkedList) subKeys.get(parent);

		return ((list != null) ? (SubMenuResource) (list.get(item)) : null);
	}

	/**
	 * サブメニューを返す<br>
	 * 
	 * @param parent 親のメニュー表示名
	 * @param item 子メニューのメニュー表示名
	 * @return 見つかったサブメニューリソース
	 * @see #getSubMenuResource(String,int)
	 */
	public SubMenuResource getSubMenuResource(String parent, String item) {
		SubMenuResource obj = null;
		Iterator itr = iterator(parent);

		// 子メニューを持たない親
		if (itr == null) {
			return null;
		}

		while (itr.hasNext()) {
			obj = (SubMenuResource) itr.next();

			// Separators are skipped before the name comparison, so a separator never matches and
			// its name is never read.
			if (obj.getType() == SubMenuResource.MENU_SEPARATOR) {
				continue;
			}

			// Items are matched by display name, so with duplicate names the first one found in
			// depth-first order wins.
			if (obj.getName().equals(item)) {
				return obj;
			}

			switch (obj.getType()) {
			// Group falls through to menu, so both kinds are searched recursively, with the
			// child's own name as the parent key.
			case SubMenuResource.MENU_GROUP:

			case SubMenuResource.MENU_MENU:
				obj = getSubMenuResource(obj.getName(), item);

				if (obj != null) {
					return obj;
				}
				break;

			default:

				continue;
			}
		}

		return null;
	}
}
