package jp.co.telranex.util.pooh.menu;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.co.telranex.util.pooh.simple.SimpleMenuBar;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * ポップアップメニューのリソースを保持するクラス<br>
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
public class SubMenuResource {

	/** 種別：ノーマルメニュー */
	public static final int MENU_NORMAL = 1;
	
	/** 種別：ラジオメニュー */
	public static final int MENU_RADIO = 2;
	
	/** 種別：チェックメニュー */
	public static final int MENU_CHECK = 3;
	
	/** 種別：セパレータ */
	public static final int MENU_SEPARATOR = 4;
	
	/** 種別：グループ化 */
	public static final int MENU_GROUP = 5;
	
	/** 種別：サブメニュー */
	public static final int MENU_MENU = 6;

	/** アクション：フレーム表示 */
	public static final int ACTION_FRAME_OPEN = 100;
	
	/** アクション：ダイアログ表示 */
	public static final int ACTION_DIALOG_OPEN = 101;
	
	/** アクション：実ロジック処理 */
	public static final int ACTION_LOGIC = 102;

	/** 展開方式：単独展開 */
	public static final int OPEN_SINGLE = 103;
	
	/** 展開方式：複数展開 */
	public static final int OPEN_MULTIPLE = 104;
	
	/** 展開方式：Groupフレーム展開 */
	public static final int OPEN_GROUPFRAME = 105;

	/** リスナー：インスタンス */
	public static final int LISTENER_INSTANCE = 200;
	
	/** リスナー：リフレクション */
	public static final int LISTENER_INVOKE = 201;

	/** DEFAULT ACTION */
	public static final String DEFAULT_ACTION = "jp.co.telranex.util.pooh.action.ActDefault";
	
	/** リスナーの種別判定 */
	private int listener_type;
	
	/** RootMenuResourceへのインデックス値 */
	private int root_index;

	/** 親Hashmap名 */
	private String root_name;

	/** 親メニュー名 */
	private String parent_name;

	/** メニュー名 */
	private String name;

	/** ニーモニック */
	private int mnemonic;

	/** 別途ビジネスロジックのResourceBundle名 */
	private String link;

	/** 有効／無効 */
	private boolean enabled = true;

	/** 選択／非選択 */
	private boolean selected;

  /** アクセラレータ使用フラグ */
  private boolean accelerator = false;
	
	/** メニュー種別 */
	private int type = -1;

	/** アクションの種別 */
	private int action;

	/** 展開方式 */
	private int open;

	/** 種別文字列 */
	private String sztype;

	/** アクション文字列 */
	private String szaction;

	/** オープン文字列 */
	private String szopen;

	/** ニーモニック文字列 */
	private String szmnemonic;

	/** リスナー文字列 */
	private String szlistener = "";

  /** アイコン文字列 */
  private String szIcon = "";
  
	/** 接続するインスタンス */
	private Object listener = null;
  
  /** アイコン */
  private Icon icon = null;
  
	/** Swingのメニューインスタンス */
	private Object menuItem = null;

	/** シンプルメニューインスタンス */
	private SimpleMenuBar.SimpleMenu simpleMenu = null;
  
  /** 親RootMenuResource */
  private RootMenuResource rmr = null;
  
  Toplevel toplevel;

	/**
	 * コンストラクタ
	 */
	public SubMenuResource() {
		super();
	}

	/**
	 * メニュー本体のインスタンスの設定
	 * 
	 * @param m <code>JMenuItem</code>
	 * @see #setSimpleMenu(SimpleMenuBar.SimpleMenu)
	 * @see #getThis()
	 */
	public void setThis(Object m) {
		menuItem = m;
	}

	/**
	 * メニュー本体のインスタンスの設定
	 * 
	 * @param m <code>SimpleMenu</code>
	 * @see #setThis(Object)
	 * @see #getSimpleMenu()
	 */
	public void setSimpleMenu(SimpleMenuBar.SimpleMenu m) {
		simpleMenu = m;
	}

	/**
	 * 自インスタンスの取得
	 * 
	 * @return menuItem
	 * @see #setThis(Object)
	 */
	public Object getThis() {
		return menuItem;
	}

	/**
	 * 自インスタンスの取得
	 * 
	 * @return <code>SimpleMenuBar.SimpleMenu</code>
	 * @see #setSimpleMenu(SimpleMenuBar.SimpleMenu)
	 */
	public SimpleMenuBar.SimpleMenu getSimpleMenu() {
		return simpleMenu;
	}
  
  /**
   * 親RootMenuResourceの設定
   * 
   * @param _rmr 親RootMenuResource
   * @see #getRootMenuResource()
   */
  public void setRootMenuResource(RootMenuResource _rmr) {
    rmr = _rmr;
  }
  
  /**
   * アクセラレータ使用のフラグ
   * 
   * @param a 空文字列または"false"のときは使用しない
   * @see #getAccelerator()
   */
  public void setAccelerator(String a) {
    // An empty string or exactly "false" turns accelerators off; any other value, including "no",
    // turns them on.
    if(a.length() <= 0) {
      accelerator = false;
    } else {
      accelerator = !a.equals("false");
    }
  }

  /**
   * アイコンの設定
   * 
   * @param _icon アイコンイメージ
   * @see #getIcon()
   * @see #getSzIcon()
   */
  public void setIcon(String _icon) { 
    szIcon = _icon;
    
    // The icon is loaded from the classpath under /resource/; for example "open.gif" resolves to
    // "/resource/open.gif". An empty string leaves any previously set icon unchanged. A missing
    // resource gives a null URL, which the ImageIcon constructor rejects.
    if(szIcon.length() > 0) {
      String ic = "/resource/" + szIcon;
      URL img = getClass().getResource(ic);
      
      icon = new ImageIcon(img);
    }
  }

	/**
	 * RootMenuResourceへのインデックス値の設定<br>
	 * 
	 * @param index <code>MenuResource</code>でのインデックス
	 * @see #getRoot_index()
	 */
	public void setRoot_index(int index) {
		root_index = index;
	}

	/**
	 * 親の<code>RootMenuResource</code>がもつメニュー名の設定
	 * 
	 * @param name メニュー名
	 * @see #getRoot_name()
	 */
	public void setRoot_name(String name) {
		root_name = name;
	}

	/**
	 * 親のSubMenuResourceがもつメニュー名の設定
	 * 
	 * @param name 親のメニュー表示名
	 * @see #getParent_name()
	 * @see RootMenuResource#getSubMenuResource(String,int)
	 */
	public void setParent_name(String name) {
		parent_name = name;
	}

	/**
	 * 自メニュー表示名の設定
	 * 
	 * @param _name 自メニュー表示名
	 * @see #getName() 
	 * @see RootMenuResource#getSubMenuResource(String,String)
	 */
	public void setName(String _name) {
		name = _name;
	}

	/**
	 * ニーモニックの設定<br>
	 * 
	 * @param name ニーモニック
	 * @see #getMnemonic()
	 */
	public void setMnemonic(String name) {
		// An empty string gives mnemonic 0, meaning no mnemonic key, instead of throwing.
		mnemonic = ((name.length() > 0) ? name.charAt(0) : 0);
		szmnemonic = name;
	}

	/**
	 * 有効/無効の設定
	 * 
	 * @param _enable true:有効/false:無効
	 * @see #getEnabled()
	 */
	public void setEnabled(String _enable) {
		if (_enable.length() <= 0) {
			_enable = "true";
		}

		enabled = (_enable.equals("true") ? true : false);
	}

	/**
	 * 選択/非選択の設定<br>
	 * 
	 * @param select true:有効/false:無効
	 * @see #setType(String)
	 */
	public void setSelected(String select) {
		// An empty value counts as "false"; only exactly "true" selects the item.
		if (select.length() <= 0) {
			select = "false";
		}

		selected = (select.equals("true") ? true : false);
	}

	/**
	 * 別途ビジネスロジックのResourceBundle名の設定
	 * 
	 * @param _link 別途ビジネスロジックのBundle名
	 * @see #getLink()
	 */
	public void setLink(String _link) {
		link = _link;
	}

	/**
	 * メニュー種別の設定
	 * 
	 * @param _type "normal" 通常ポップアップ(デフォルト)<br>
	 *        "radio" ラジオ形式ポップアップ<br>
	 *        "check" チェック形式ポップアップ<br>
	 *        "separator" セパレータ<br>
	 *        "group" 同グループによるポップアップ<br>
	 *        "menu" 子メニューを持つ形式のポップアップ
   *        
	 * @see #getType()
	 * @see #setSelected(String)
	 */
	public void setType(String _type) {
		// Matching is case-sensitive, and any unknown text maps to MENU_NORMAL. The raw text is
		// still kept in sztype, so getSztype can disagree with getType.
		if (_type.equals("normal")) {
			type = MENU_NORMAL;
		} else if (_type.equals("radio")) {
			type = MENU_RADIO;
		} else if (_type.equals("check")) {
			type = MENU_CHECK;
		} else if (_type.equals("separator")) {
			type = MENU_SEPARATOR;
		} else if (_type.equals("group")) {
			type = MENU_GROUP;
		} else if (_type.equals("menu")) {
			type = MENU_MENU;
		} else {
			type = MENU_NORMAL;
		}

		sztype = _type;
	}

	/**
	 * アクション種別の設定
	 * 
	 * @param _action "logic" 通常ポップアップ(デフォルト)<br>
	 *        "frameOpen" フレームを開く<br>
	 *        "dialogOpen" ダイアログを開く
	 *        
	 * @see #getAction()
	 */
	public void setAction(String _action) {
		// Unknown values fall back to ACTION_LOGIC, while the raw text is kept in szaction.
		if (_action.equals("logic")) {
			action = ACTION_LOGIC;
		} else if (_action.equals("frameOpen")) {
			action = ACTION_FRAME_OPEN;
		} else if (_action.equals("dialogOpen")) {
			action = ACTION_DIALOG_OPEN;
		} else {
			action = ACTION_LOGIC;
		}

		szaction = _action;
	}

	/**
	 * 展開方法の設定
	 * <ul>
	 * <li>"single" 単独起動(デフォルト)</li>
	 * <li>"multiple" 複数起動</li>
	 * </ul>
	 */
	public void setOpen(String _open) {
		// Anything other than "multiple" means OPEN_SINGLE. OPEN_GROUPFRAME is never produced
		// here.
		if (_open.equals("multiple")) {
			open = OPEN_MULTIPLE;
		} else if (_open.equals("single")) {
			open = OPEN_SINGLE;
		} else {
			open = OPEN_SINGLE;
		}

		szopen = _open;
	}

	/**
	 * 接続するリスナの設定
	 * <ul>
	 * <li>@から始まるときはリフレクションメソッド</li>
	 * <li>それ以外はインスタンス</li>
	 * </ul>
	 * @throws Exception
	 */
	public void setListener(Toplevel _toplevel, String _listener) throws Exception {
    toplevel = _toplevel;
		szlistener = _listener;
		if (szlistener.length() > 0) {
			// A leading '@' marks a method name to be looked up on the Toplevel. Otherwise the
			// text is a class name, and empty text selects DEFAULT_ACTION when the listener is
			// resolved.
			if (szlistener.charAt(0) != '@') {
				listener_type = LISTENER_INSTANCE;
			} else {
				listener_type = LISTENER_INVOKE;
			}
		} else {
			listener_type = LISTENER_INSTANCE;
		}
	}

	/**
	 * アイコンの取得
	 * 
	 * @return アイコン
	 */
  public Icon getIcon() {
    return icon;
  }
  
	/**
	 * リスナーの種類を取得
	 * 
	 * @return listener_type
	 * @see #setListener(Toplevel, String)
	 */
	public int getListener_type() {
		return listener_type;
	}

  /**
   * 親RootMenuResourceの取得
   * 
   * @return RootMenuResource
   * @see #setRootMenuResource(RootMenuResource)
   */
  public RootMenuResource getRootMenuResource() {
    return rmr;
  }
  
  /**
   * アクセラレータ使用のフラグの取得
   * 
   * @return アクセラレータを使用するときはtrue
   * @see #setAccelerator(String)
   */
  public boolean getAccelerator() {
    return accelerator;
  }

	/**
	 * RootMenuResourceへのインデックス値の取得
	 * 
	 * @return root_index
	 * @see #setRoot_index(int)
	 */
	public int getRoot_index() {
		return root_index;
	}

	/**
	 * 親の<code>RootMenuResource</code>がもつメニュー名の取得<br>
	 * 
	 * @return root_name
	 * @see #setRoot_name(String)
	 */
	public String getRoot_name() {
		return root_name;
	}

	/**
	 * 親のSubMenuResourceがもつメニュー名の取得<br>
	 * 
	 * @return parent_name
	 * @see #setParent_name(String)
	 * @see RootMenuResource#getSubMenuResource(String,int)
	 */
	public String getParent_name() {
		return parent_name;
	}

	/**
	 * 自メニュー表示名取得
	 * 
	 * @return name
	 * @see #setName(String)
	 */
	public String getName() {
		return name;
	}

	/**
	 * 別途ビジネスロジックのResourceBundle名の取得<br>
	 * 
	 * @return ResourceBundle名
	 * @see #setLink(String)
	 */
	public String getLink() {
		return link;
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
	 * 選択/非選択の取得<br>
	 * 
	 * @return true:有効/false:無効
	 * @see #setSelected(String)
	 */
	public boolean getSelected() {
		return selected;
	}

	/**
	 * メニュー種別の取得<br>
	 * 
	 * @return メニュー種別
	 * @see #setType(String)
	 */
	public int getType() {
		return type;
	}

	/**
	 * アクションの種別の取得
	 * 
	 * @return action
	 * @see #setAction(String)
	 */
	public int getAction() {
		return action;
	}

	/**
	 * 展開方式の取得
	 * 
	 * @return open
	 * @see #setOpen(String)
	 */
	public int getOpen() {
		return open;
	}

	/**
	 * ニーモニックの取得
	 * 
	 * @return mnemonic
	 * @see #setMnemonic(String)
	 */
	public int getMnemonic() {
		return mnemonic;
	}

	/**
	 * リスナーのインスタンスまたはリフレクションメソッドの取得
	 * @return listener
	 */
	public Object getListener() {
		try {
			// The listener is resolved once and cached. Later calls to setListener do not clear
			// the cache, so a new value is ignored after the first successful resolution.
			if (listener == null) {
				if (listener_type != LISTENER_INVOKE) {
					if (szlistener.length() > 0) {
						// The class is created through its no-argument constructor.
						listener = Class.forName(szlistener).newInstance();
					} else {
						listener = Class.forName(DEFAULT_ACTION).newInstance();
					}
				} else {
					// The '@' is stripped before the lookup; for example "@doSave" looks up
					// "doSave".
					listener = toplevel.getMethod(szlistener.substring(1));
				}
			}
		} catch (Exception e) {}

		return listener;
	}

	/**
	 * メニュー種別の取得<br>
	 * 
	 * @return sztype
	 */
	public String getSztype() {
		return sztype;
	}

	/**
	 * アクション種別の取得
	 * 
	 * @return szaction
	 */
	public String getSzaction() {
		return szaction;
	}

	/**
	 * 展開方式の取得
	 * 
	 * @return szopen
	 */
	public String getSzopen() {
		return szopen;
	}

	/**
	 * ニーモニックの取得
	 * 
	 * @return szmnemonic
	 */
	public String getSzmnemonic() {
		return szmnemonic;
	}

	/**
	 * リスナー文字列の取得
	 * 
	 * @return szlistener
	 */
	public String getSzlistener() {
		return szlistener;
	}
  
  /**
   * アイコン文字列の取得
   * 
   * @return szIcon
   */
  public String getSzIcon() {
    return szIcon;
  }
}
