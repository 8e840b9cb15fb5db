/*
 * Loads resource/pooh.properties through the class loader on construction and turns a
 * DesktopResource into window parts: runMDI builds a menu, status or tool bar per parts entry,
 * applies the menu-change rules, then enters mainLoop. The resource and topWin fields are not
 * assigned here and must be set before these run, and a subclass implements equals to judge each
 * rule. The reflection helpers act only when topWin reports TYPE_MDI, casting it to
 * SimpleMdiFrame.
 */
package jp.co.telranex.util.pooh.top;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;

/**
 * topクラス。
 *
 */
public abstract class Top {

    protected Properties poohResource = new Properties();
    protected DesktopResource resource;
    protected TopWindow topWin;
    protected static final String MENU_RESOURCE = "jp.co.telranex.util.pooh.menu.SubMenuResource";

    /**
     * コンストラクタ。
     */
    public Top() {
        try {
            // プロパティを読み込む。
            ClassLoader loader = this.getClass().getClassLoader();
            // A missing file makes getResource return null, so openStream throws; the exception is
            // printed and the properties stay empty, leaving every getter below returning null.
            URL url = loader.getResource("resource/pooh.properties");
            poohResource.load(url.openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPoohResource() {
        return poohResource.getProperty("pooh.resource");
    }

    public String getPoohPath() {
        return poohResource.getProperty("pooh.resource.path");
    }

    public String getPoohCharset() {
        return poohResource.getProperty("pooh.resource.charset");
    }

    /**
     * MDI(メニュー/ツールバー/ステータスバー)のサブルーチン。
     */
    protected void runMDI(SimpleMdiFrame topW) throws Exception {

        LinkedList list = resource.getDesktopPartsLists();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            DesktopPartsInfo d = (DesktopPartsInfo)iterator.next();
            switch (d.int_type) {
            case DesktopPartsInfo.MENU_BAR:
                // When rules exist, activation is left to menuChange after all parts are built.
                topW.createMenu(d.key);
                // 切替用のリソースが無い場合のみ、初期のメニュー生成
                if (resource.getMenuChangeLists().size() == 0)
                	setMenu(d.key);
                break;
            case DesktopPartsInfo.STATUS_BAR:
                topW.createStatusBar(d.barcount);
                break;
            case DesktopPartsInfo.TOOL_BAR:
                topW.createToolBar(d.key);
                break;
            }
        }
        // Runs after every bar is created, so a rule can activate any menu built above; mainLoop
        // comes last.
        menuChange();

        topW.mainLoop();
    }

    /**
     * メニュー切替処理のサブルーチン。
     */
    protected void menuChange() throws Exception {

        LinkedList list = resource.getMenuChangeLists();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            MenuChangeInfo d = (MenuChangeInfo)iterator.next();
            switch (d.int_logic) {
            case MenuChangeInfo.LOGIC_BEAN:
            	// Each rule whose equals check holds calls setMenu with its key, in list order, so
            	// several matches each activate a menu in turn.
            	if (equals(d.attribute, d.property, d.value))
            		setMenu(d.key);
                break;
            case MenuChangeInfo.LOGIC_ACTION:
                // 現在Actionでは機能未サポート
                break;
            default:
                System.out.println("Property error!!");
                break;
            }
        }
    }

    /**
     * Methodクラスの取得処理のサブルーチン。
     */
    public Object getMethod(String name) throws Exception
    {
        Method method;

        Class params[] = new Class[1];

        try {
	        // Finds a public method of topWin's runtime class with this name and one
	        // SubMenuResource parameter; lookup failures are printed and rethrown, and non-MDI
	        // windows get null.
	        switch (topWin.getWindowType()) {
	        case TopWindow.TYPE_MDI:
	        	Class _cls = ((SimpleMdiFrame)topWin).getClass();
	        	params[0] = Class.forName(MENU_RESOURCE);
	        	method = _cls.getMethod(name, params);
	        	break;
	        default:
	        	return null;
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }

        return method;
    }

    /**
     * Swing部品のリスナー呼び出し処理のサブルーチン。
     */
    public void invoke(Object action) {
        try {
            Object objects[];
	        switch (topWin.getWindowType()) {
	        case TopWindow.TYPE_MDI:
	        	Method meth = (Method)action;
	            objects = null;
	            // A null argument array means no arguments to Method.invoke, so action must be a
	            // no-parameter method of topWin; failures are printed, not thrown.
	            meth.invoke((SimpleMdiFrame)topWin, objects);
	            break;
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Swing部品(メニュー等)のリスナー呼び出し処理のサブルーチン。
     */
    public void doSwingEvent(final int nEventType, Object obj[]) {
        try {
	        // Passes the event straight to the MDI frame; other window types ignore it, and
	        // exceptions are only printed.
	        switch (topWin.getWindowType()) {
	        case TopWindow.TYPE_MDI:
				((SimpleMdiFrame)topWin).doSwingEvent(nEventType, obj);
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Swing部品(サブメニュー等)のリスナー呼び出し処理のサブルーチン。
     */
    public void doSwingEvent(final int nEventType, String attribute, Object obj[]) {
        try {
            Class params[] = new Class[1];
	        switch (topWin.getWindowType()) {
	        case TopWindow.TYPE_MDI:
	        	// With no attribute the event goes to doSwingEvent; otherwise a public method
	        	// named attribute taking one Object is called with the whole obj array as that
	        	// single argument.
	        	if (attribute == null) {
	    			((SimpleMdiFrame)topWin).doSwingEvent(nEventType, obj);
	        	} else {
		        	Class _cls = ((SimpleMdiFrame)topWin).getClass();
		        	params[0] = Class.forName("java.lang.Object");
		        	Method meth = _cls.getMethod(attribute, params);
		            Object objects[] = new Object[1];
		            objects[0] = obj;
		            meth.invoke((SimpleMdiFrame)topWin, objects);
	        	}
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Methodの実行処理のサブルーチン。
     */
    public void invoke(Object action, SubMenuResource sr) {
        try {
            Object[] objs = new Object[1];
            objs[0] = sr;
	        switch (topWin.getWindowType()) {
	        case TopWindow.TYPE_MDI:
	        	Method meth = (Method)action;
	            // Calls action on topWin with sr as its only argument, matching the one-parameter
	            // signature getMethod looks up.
	            meth.invoke((SimpleMdiFrame)topWin, objs);
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * メニュー切替条件のサブルーチン。
     */
    abstract public boolean equals(String attribute, String property, String value)
    	throws Exception;

    /**
     * メニュー切替処理のサブルーチン。
     */
    protected void setMenu(String value) throws Exception {

    	// Only MDI windows switch menus; for other types this does nothing.
    	switch (topWin.getWindowType()) {
    	case TopWindow.TYPE_MDI:
    		((SimpleMdiFrame)topWin).activeMenu(value);
    		break;
    	}
    }
}
