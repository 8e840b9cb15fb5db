/*
 * Starts a desktop application from a resource package and then acts as the shared hub its parts
 * call back into. run parses the desktop resource, copies product details and newly created load
 * objects into a framework attribute table, creates the start window by class name and, for window
 * type 0, drives it as a SimpleMdiFrame. After that, window calls are dispatched on the window
 * type. Only type 0 does any work; other types do nothing or return null. Two attribute stores are
 * kept: a flat framework table and named groups of user attributes, and both can be read and
 * written through bean properties.
 */
package jp.co.telranex.util.pooh.top;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.apache.commons.beanutils.PropertyUtils;

import jp.co.telranex.util.pooh.frame.FrameManager;
import jp.co.telranex.util.pooh.menu.MenuManager;
import jp.co.telranex.util.pooh.menu.PopupParser;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.prop.PropPageList;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;

public class Toplevel extends Top
{

	private String current_path;
	private String name;

	/**
	 * Maps a group name to its own HashMap of attribute name to value; the outer Hashtable refuses
	 * a null group name.
	 */
	private Map userAttributes = new Hashtable();

	/**
	 * Used by setAttribute, getAttribute, the property helpers and equals. As a Hashtable it
	 * throws NullPointerException for a null key or value, so a null product field in the resource
	 * makes loadProducts fail.
	 */
	private Map frameWorkAttribute = new Hashtable();//フレームワークのアトリビュート

	/**
	 * Set by run and put in front of every name passed to getResource, so run must come first.
	 */
	private String resourcePath = null;

	public static final String VERSION = "version";//バージョンのＫｅｙ
	public static final String URL = "url";
	public static final String COPYRIGHT = "copyligth";
	public static final String PRODUCT = "product";

	public static final String STATUS_BAR = "statusBar";
	public static final String TOOL_BAR = "toolBar";

	/**
	 * Creates a new <code>Toplevel</code> instance.
	 *
	 */
	public Toplevel()
	{
	}

	public void run(String pack) throws Exception
	{
		// Order matters here. The resource must be parsed before loadProducts and loadObjects read
		// it, and the load objects are registered before the window is created, so they are
		// already in the attribute table while the window initialises.
		this.resourcePath = pack;

		current_path = getUserDir();

		DesktopParser parser = new DesktopParser(this, resourcePath);
		super.resource = parser.loadResource();

		loadProducts();
		loadObjects();

		// The start object needs a public no-argument constructor and must implement TopWindow.
		// topWin is inherited, and every later dispatch reads it.
		topWin = (TopWindow) Class.forName(resource.getStart_object()).newInstance();
			switch(topWin.getWindowType())
			{
				// Type 0 is the only case handled: the frame gets this hub, its UI defaults and
				// the start object name before runMDI takes over. Types 1 and 2 are left empty.
				case 0:
					((SimpleMdiFrame)topWin).setToplevel(this);
					((SimpleMdiFrame)topWin).defaultUIResource();
					((SimpleMdiFrame)topWin).initialFrame(resource.getStart_object_name());
					runMDI((SimpleMdiFrame) topWin);
					break;
				case 1:
					break;
				case 2:
					break;
			}
	}

	/**
	 * @param x 有効座標Ｘ
	 * @param y 有効座標Ｙ
	 * @param w 幅
	 * @param h 高さ
	 * @return Rectangle ダイアログの左上頂点とサイズ
	 */
	public Rectangle getPreferredDialogRectangle(int x, int y, int w, int h)
	{
		switch(topWin.getWindowType())
		{
			case 0:
			{
				// トップウィンドウの位置を基準に座標をずらす
				int new_x,new_y;
				// Shifts the requested position by the top window's origin plus fixed offsets of 5
				// and 53. For x=10, y=20 with the window at (100,200), the result is at (115,273),
				// with w and h unchanged. Any type other than 0 returns null.
				new_x = x+((SimpleMdiFrame)topWin).getX() + 5;
				new_y = y+((SimpleMdiFrame)topWin).getY()+53;
				return new Rectangle(new_x,new_y,w,h);
			}
		}
		return null;
	}

	/**
	 * @param x 有効座標Ｘ
	 * @param y 有効座標Ｙ
	 * @param w 幅
	 * @param h 高さ
	 * @return Rectangle フレームの左上頂点とサイズ
	 */
	public Rectangle getPreferredFrameRectangle(int x, int y, int w, int h)
	{
		switch(topWin.getWindowType())
		{
			case 0:
			{
				int new_x,new_y,new_w,new_h;

				// -1 in any argument lets the frame choose that value. The default x and y are
				// computed from the w and h passed in, even when those are -1 themselves. For (-1,
				// 30, 400, -1) the result is (getFrame_x(400), 30, 400, getFrame_h()).
				new_x = x==-1?((SimpleMdiFrame)topWin).getFrame_x(w):x;
				new_y = y==-1?((SimpleMdiFrame)topWin).getFrame_y(h):y;

				new_w = w==-1?((SimpleMdiFrame)topWin).getFrame_w():w;
				new_h = h==-1?((SimpleMdiFrame)topWin).getFrame_h():h;
				return new Rectangle(new_x,new_y,new_w,new_h);
			}
		}
		return null;
	}

	/***************************************************************************
	 * プロダクトのロード
	 **************************************************************************/
	private void loadProducts() throws Exception
	{
		// Each product field is stored under its public key constant, so other parts read it with,
		// for example, getAttribute(VERSION).
		setAttribute(VERSION, resource.getProducts().getVersion());
		setAttribute(URL, resource.getProducts().getUrl());
		setAttribute(COPYRIGHT, resource.getProducts().getCopyright());
		setAttribute(PRODUCT, resource.getProducts().getProduct());
	}

	/***************************************************************************
	 * データ部のロード
	 **************************************************************************/
	private void loadObjects() throws Exception
	{
		Object d;
		Iterator iterator = resource.getLoadObjects().iterator();

		while (iterator.hasNext())
		{
			LoadObjectInfo d_top = (LoadObjectInfo) iterator.next();
			// Each entry's class needs a public no-argument constructor and a public setToplevel
			// method whose parameter type is exactly the runtime class of this object. Otherwise
			// getMethod throws NoSuchMethodException and run stops, although the object is already
			// stored as an attribute.
			d = Class.forName(d_top.getObject_string()).newInstance();
			setAttribute(d_top.getName(), d);


			Class[] clazz =
			{this.getClass()};
			Method m = d.getClass().getMethod("setToplevel", clazz);
			Object[] params =
			{this};
			m.invoke(d, params);
		}
	}

	public void removePropertyPage(String attribute_name, String title) throws Exception //保留
	{
	}

	public void removeAllPropertyPage(String attribute_name) throws Exception //保留
	{
	}

	public void setPropertyPage(String attribute_name, Object page) throws Exception
	{
		// Pages for one attribute name are collected in a PropPageList created on the first call.
		// Any other type stored under that name causes a ClassCastException.
		PropPageList o = (PropPageList) getAttribute(attribute_name);

		if (o == null)
		{
			o = new PropPageList();
			o.add(page);
			setAttribute(attribute_name, o);
		}
		else
		{
			o.add(page);
		}
	}

	/**
	 * 属性から属性名を検索して、オブジェクトを削除します
	 *
	 * @param attribute_name
	 * @throws Exception
	 */
	public void removeAttribute(String attribute_name) throws Exception
	{
		frameWorkAttribute.remove(attribute_name);
	}

	/**
	 * 属性を割り当てます
	 *
	 * @param attribute_name
	 *            属性名
	 * @param obj_value
	 *            属性値
	 * @throws Exception
	 */
	public void setAttribute(String attribute_name, Object obj_value) throws Exception
	{
		frameWorkAttribute.put(attribute_name, obj_value);
	}

	/**
	 * 属性から参照名を検索して、オブジェクトを戻します
	 * @param attribute
	 * @return 属性値
	 */
	public Object getAttribute(String attribute)
	{
		Object obj_value;
		// Returns null when nothing is stored under the name.
		obj_value = frameWorkAttribute.get(attribute);
		return obj_value;
	}

	/**
	 * 属性から参照プロパティーに対象オブジェクトをセットします
	 *
	 * @param attribute_name
	 * @param property
	 * @param obj_value
	 * @throws Exception
	 */
	public void setProperty(String attribute_name, String property, Object obj_value) throws Exception
	{
		Object obj;
		obj = frameWorkAttribute.get(attribute_name);
		// The attribute must exist; a missing one gives PropertyUtils a null bean and the call
		// throws.
		PropertyUtils.setProperty(obj, property, obj_value);
	}

	/**
	 * 属性から参照プロパティーの値を取得して戻します
	 *
	 * @param attribute_name
	 * @param property
	 * @return プロパティーの値、失敗した場合null
	 */
	public Object getProperty(String attribute_name, String property)
	{
		Object obj;
		Object obj_value = null;
		// Unlike setProperty, failures such as an unknown attribute or property are printed and
		// reported as null, so a null result can also mean the property itself holds null.
		try
		{
			obj = frameWorkAttribute.get(attribute_name);
			obj_value = PropertyUtils.getProperty(obj, property);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return obj_value;
	}

	public void setUserAttribute(String name, String attribute_name, Object attribute) throws Exception
	{
		// The inner map is created on the first value for a group and put back on every call.
		Map map = (Map) userAttributes.get(name);

		if (map == null)
		{
			map = new HashMap();
		}

		map.put(attribute_name, attribute);
		userAttributes.put(name, map);
	}

	public Object getUserAttribute(String name, String attribute_name) throws Exception
	{
		Map map = (Map) userAttributes.get(name);
		// The group must already exist: an unknown name leaves map null and this line throws
		// NullPointerException. A known group with an unknown attribute returns null.
		return map.get(attribute_name);
	}

	public void removeUserAttribute(String name, String attribute_name) throws Exception
	{
		Map map = (Map) userAttributes.get(name);
	// Removing from an unknown group is silently ignored.
	if (map != null)
		{
			map.remove(attribute_name);
		}
	}

	public void removeAllUserAttribute(String name) throws Exception
	{
		// Drops the whole group together with every attribute in it.
		userAttributes.remove(name);
	}

	public void seUsertProperty(String name, String attribute_name, String property, Object obj_value) throws Exception
	{
		Map map = (Map) userAttributes.get(name);
		// An unknown group makes the call do nothing, but a known group with a missing attribute
		// passes null to PropertyUtils, which throws.
		if (map != null)
		{
			Object obj = map.get(attribute_name);
			PropertyUtils.setProperty(obj, property, obj_value);
		}
	}

	public Object getUserProperty(String name, String attribute_name, String property)
	{
		Object obj_value = null;

		try
		{
			Map map = (Map) userAttributes.get(name);

			// null is returned both for an unknown group and, through the catch, for any failed
			// property read.
			if (map == null)
			{
				return null;

			}
			else
			{
				Object obj = map.get(attribute_name);
				obj_value = PropertyUtils.getProperty(obj, property);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return obj_value;
	}

	public void createDialog(String name) throws Exception
	{
		// Like the other dispatchers below, only window type 0 acts; any other type does nothing
		// or returns null.
		switch(topWin.getWindowType())
		{
			case 0:
				((SimpleMdiFrame)topWin).createDialog(name);
				break;
			case 1:
				break;
			case 2:
				break;
		}
	}

	/**
	 * @param Cmp コンポーネント
	 * @throws Exception
	 */
	public void addWindow(JComponent Cmp) throws Exception
	{
		switch(topWin.getWindowType())
		{
			case 0:
				((SimpleMdiFrame)topWin).getDesktopPane().add(Cmp);
				break;
			case 1:
				break;
			case 2:
				break;
		}
	}

	/**
	 * Casts without checking the window type, so it needs a SimpleMdiFrame top window and throws
	 * ClassCastException otherwise.
	 */
	public void createFrame(String name) throws Exception
	{
		((SimpleMdiFrame)topWin).createFrame(name);
	}

	public void createFrame() throws Exception
	{
		((SimpleMdiFrame)topWin).createFrame();
	}
	public void exit()
	{
		switch(topWin.getWindowType())
		{
			case 0:
				((SimpleMdiFrame)topWin).exit();
				break;
			case 1:
				break;
			case 2:
				break;
		}
	}

	public FrameManager getFrameManager()
	{
		switch(topWin.getWindowType())
		{
			case 0:
				return ((SimpleMdiFrame)topWin).getFrameManager() ;
			case 1:
				return null;
			case 2:
				return null;
		}
		return null;
	}
	public MenuManager getMenuManager() throws Exception
	{
		switch(topWin.getWindowType())
		{
			case 0:
				return ((SimpleMdiFrame)topWin).getMenuManager() ;
			case 1:
				return null;
			case 2:
				return null;
		}
		return null;
	}
	public void initializ() throws Exception
	{
		switch(topWin.getWindowType())
		{
			// Repeats the start frame setup with the same start object name run used, then
			// refreshes the menus through menuChange.
			case 0:
				((SimpleMdiFrame)topWin).initialFrame(resource.getStart_object_name());
				menuChange();
				break;
			case 1:
				break;
			case 2:
				break;
		}
	}
	public Window getTopWindow()
	{
		switch(topWin.getWindowType())
		{
			case 0:
			// The frame itself serves as the window and as the parent component for dialogs such
			// as warningDialog.
			return (SimpleMdiFrame)topWin;
			case 1:
			return null;
			case 2:
			return null;
		}
		return null;
	}
	public Component getParentComponent()
	{
		switch(topWin.getWindowType())
		{
			case 0:
			return (SimpleMdiFrame)topWin;
			case 1:
			return null;
			case 2:
			return null;
		}
		return null;
	}
	public JMenuBar getMenuBar()
	{
		switch(topWin.getWindowType())
		{
			case 0:
			return ((SimpleMdiFrame)topWin).getJMenuBar() ;
			case 1:
			return null;
			case 2:
			return null;
		}
		return null;
	}
	public RootMenuResource getRootMenuResource(int idx)
	{
		switch(topWin.getWindowType())
		{
			case 0:
			return ((SimpleMdiFrame)topWin).getRootMenuResource(idx);
			case 1:
			return null;
			case 2:
			return null;
		}
		return null;
	}


	/**
	 * ワークパス（最上位）を取得する(現在の場所)
	 *
	 */
	public static String getUserDir()
	{
		String user_dir;
		// Reads the JVM working directory on every call; run keeps it in current_path.
		user_dir = System.getProperty("user.dir") ;
		return user_dir;
	}


	/**
	 * TopWindowを返します
	 * @return トップウィンドウ
	 */
	public TopWindow getFrame()
	{
		// null until run creates the window. Every dispatcher above dereferences it, so none of
		// them may be called before run.
		return topWin;
	}

	public URL getResource(String name,String ext) throws Exception
	{
		ClassLoader lo = this.getClass().getClassLoader() ;
		// Builds a class-path location from the dotted resource path and name, and adds the
		// extension only after the dots are replaced so its own dot stays. With resourcePath a.b,
		// name img.open and ext gif, the lookup is a/b/img/open.gif; a resource that is not found
		// gives null.
		name = resourcePath + "." + name;

		name = name.replace('.', '/');
		URL fname = lo.getResource(name + "." + ext) ;

		return fname;
	}

	@Override
	public boolean equals(String attribute_name, String property, String cmp) throws Exception
	{
		Object obj;
		Object obj_value;
		// Compares string forms, so a property holding the number 5 equals cmp "5". A null
		// property value throws NullPointerException, and a missing attribute makes PropertyUtils
		// throw.
		obj = frameWorkAttribute.get(attribute_name);
		obj_value = PropertyUtils.getProperty(obj, property);
		return cmp.equals(obj_value.toString());
	}

	public String getResourcePath()
	{
		return resourcePath;
	}

	public boolean warningDialog(String mes, String cap, Object[] optionArray, int select_flag)
	{
		// The option at select_flag is the initial choice, so select_flag must be a valid index
		// into optionArray. The result is true only when the first option is picked (index 0,
		// which equals YES_OPTION); closing the dialog gives -1 and therefore false.
		int n = JOptionPane.showOptionDialog(getParentComponent(), mes, cap,
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,
				optionArray, optionArray[select_flag]);
		return (n == JOptionPane.YES_OPTION);
	}

	/**
	 * ポップアップファイルからポップアップリソースを取得する。
	 *
	 * @param url
	 * @return ポップアップリソース
	 * @throws Exception
	 */
	public RootMenuResource getPopupResource(String url) throws Exception
	{
		// A new parser is built on every call with this hub passed in, so nothing is cached
		// between popup files.
		PopupParser parser = new PopupParser(this);
		return parser.loadResource(url);
	}
}
