/*
 * Holds the state of one generated GUI project and produces its files. createDirectory reads
 * template values from the toplevel, derives names and six step directories, and creates them. The
 * write methods then either fill classpath skeleton text with @ placeholders or build small XML
 * resource files, and each asks the user before overwriting an existing file. setupResource or
 * loadProject fills the paths and managers and sets load_up. save then writes the project XML and,
 * only while modified is true, rewrites every resource XML and its .properties copy through
 * xml2Prop. setToplevel must run first, because the managers and all dialogs go through toplevel.
 */
package jp.co.telranex.visualpooh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JOptionPane;

import jp.co.telranex.util.common.CmnFileWriter;
import jp.co.telranex.util.pooh.dialog.DialogManager;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameManager;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.MenuManager;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.PopupParser;
import jp.co.telranex.util.pooh.menu.PopupResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.toolbar.ToolbarManager;
import jp.co.telranex.util.pooh.toolbar.ToolbarParser;
import jp.co.telranex.util.pooh.toolbar.ToolbarResource;
import jp.co.telranex.util.pooh.tools.OutputDesktopResource;
import jp.co.telranex.util.pooh.tools.OutputDialogResource;
import jp.co.telranex.util.pooh.tools.OutputFrameResource;
import jp.co.telranex.util.pooh.tools.OutputMenuResource;
import jp.co.telranex.util.pooh.tools.OutputPopupResource;
import jp.co.telranex.util.pooh.tools.OutputToolbarResource;
import jp.co.telranex.util.pooh.top.DesktopParser;
import jp.co.telranex.util.pooh.top.DesktopPartsInfo;
import jp.co.telranex.util.pooh.top.DesktopResource;
import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.xml.CmnXMLParser;
import jp.co.telranex.util.xml.CmnXMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Visual Poohのプロジェクトのドキュメントクラスです。
 */
public class VisualPoohDoc {
	/** プロジェクトのトップレベルクラス */
	private Toplevel toplevel; 
	/** メニュー保持マネージャー */
	private MenuManager mManager; 
	/** フレーム保持マネージャー */
	private FrameManager fManager; 
	/** ダイアログ保持マネージャー */
	private DialogManager dManager; 
	/** ツールバー保持マネージャー */
	private ToolbarManager tManager;
 
	/** デスクトップ定義リソースクラス */
	private DesktopResource desktopResource; 
	/** メニュー定義リソース */
	private MenuResource menuResource;
	/** ポップアップ定義リソース */
	private PopupResource popupResource;
	/** アイコンリソース管理リスト */
	private Vector iconResource = new Vector();

	/** ソースディレクトリー */
	public static final String SRC_DIR       = "src"; 
	/** マニフェストファイルディレクトリー */
	public static final String META_INF_DIR  = "META-INF"; 
	/** ポーシリソースファイルディレクトリー */
	public static final String RESOURCE_DIR  = "resource"; 
	/** フレームリソースファイルディレクトリー */
	public static final String FRAME_INF_DIR = "FRAME-INF"; 
	/** インストールファイルディレクトリー */
	public static final String INSTALL_DIR   = "install"; 
	/** 文字セット */
	public static final String CHAR_SET      = "eucjis";
	/** トップディレクトリー */
	private String top_dir;
	/** ウィンドウタイトル */
	private String title; 
	/** パッケージディレクトリー */
	private String pack; 
	/** パッケージ名 */
	private String package_name;
	/** メインソース名 */
	private String m_source;
	/** ウィンドウソース名 */
	private String w_source;
	/** アプリケーションフレームタイプ */
	private Integer app_type;
	/** プロパティ使用有無 */
	private boolean prop_use;
	/** プロジェクト変更有無 */
	private boolean modified = false;
	 
	/** バージョン */
	private String version; 
	/** ベンダー */
	private String vender; 
	/** URL */
	private String url; 
	/** プロジェクト名 */
	private String project;
	/** ステータスバー使用有無 */
	private boolean bar_use; 
	/** ステータスバー個数 */
	private String bar_count; 
	/** ロード状態 */
	private boolean load_up = false; 
	/** カスタム用メニューパーツ使用有無 */
	private boolean[] c_menu = null; 

	/** install	*/
	private File step0;
	/** META-INF */
	private File step1;
	/** resource */
	private File step2;
	/** パッケージディレクトリ　*/
	private File step3; 
	/** FRAME-INF */
	private File step4; 
	/** build.xml */
	private File step5; 

	/** アプリケーションフレームタイプ */
	private String[] parent_class = { "SimpleSdiFrame", "SimpleMdiFrame", "SimpleDialog"}; 
	
	/**
	 * プロジェクトのトップレベルクラスをセットします。<br>
	 * Poohのリソース保持マネージャーを生成します。<br>
	 *
	 * @param _toplevel プロジェクトのトップレベルクラス
	 */
	public void setToplevel(Toplevel _toplevel) {
		// The menu, frame and dialog managers are bound to this toplevel, and calling again
		// replaces them along with anything they held. tManager is not created here; it comes from
		// setupResource or createEmptyToolbarResource.
		toplevel = _toplevel;
		mManager = new MenuManager(toplevel);
		fManager = new FrameManager(toplevel);
		dManager = new DialogManager(toplevel);
	}

	/**
	 * プロジェクトのテンプレートをもとにディレクトリー等を生成します。<br>
	 *
	 * @param key テンプレートキー
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void createDirectory(String key) throws Exception {
		// Each template attribute stored under key is cast to a fixed type, so a value of another
		// type fails here with ClassCastException. APP_STYLE later indexes parent_class.
		m_source    = (String)toplevel.getUserAttribute(key, "MAIN_SOURCE");
		w_source    = (String)toplevel.getUserAttribute(key, "WINDOW_SOURCE");
		app_type    = (Integer)toplevel.getUserAttribute(key, "APP_STYLE");
		package_name = (String)toplevel.getUserAttribute(key, "PACKAGE");
		project      = (String)toplevel.getUserAttribute(key, "PROJECT");
		version      = (String)toplevel.getUserAttribute(key, "VERSION");
		// Vendor and url start empty, the title defaults to the project name, and the status bar
		// is on with one slot; writeManifest and writeDesktop read these values.
		vender       = "";
		title        = project;
		url          = "";
		bar_use      = true;
		bar_count    = "1";

		// Example: package "com.example.app" gives pack "com/example/app", and project "demo" with
		// version "1.0" gives top_dir "demo-1.0-src".
		pack  = package_name.replace('.', '/');
		top_dir = project + "-" + version + "-" + SRC_DIR;

		// prop_use is fixed to true here, so the run scripts and pooh.properties select the
		// properties form of the resources.
		prop_use = true;
		String[] function = 
			(String[])toplevel.getUserAttribute(key, "FUNCTION");
		// c_menu gets one flag per FUNCTION string, and only the exact text "true" sets a flag;
		// "TRUE" or "yes" give false. writeMenu reads flags 0 to 2, so FUNCTION needs at least
		// three entries.
		c_menu = new boolean[function.length];
		for (int i = 0; i < c_menu.length; i++) c_menu[i] = function[i].equals("true");

		// Example with POSITION "/work", top_dir "demo-1.0-src", project "demo" and pack
		// "com/example/app": step0 is /work/demo-1.0-src/install, step1 is .../src/demo/META-INF,
		// step2 is .../src/demo/resource, step3 is .../src/demo/com/example/app, step4 is step3
		// plus /FRAME-INF, and step5 is /work/demo-1.0-src/src.
		File p = new File((String)toplevel.getUserAttribute(key, "POSITION"));
		step0 = new File(p, top_dir + "/" + INSTALL_DIR);
		step1 = new File(p, top_dir + "/" + SRC_DIR + "/" 
			+ project + "/" + META_INF_DIR);
		step2 = new File(p, top_dir + "/" + SRC_DIR + "/"
			+ project + "/" + RESOURCE_DIR);
		step3 = new File(p, top_dir + "/" + SRC_DIR + "/"
			+ project + "/" + pack);
		step4 = new File(step3, FRAME_INF_DIR);
		step5 = new File(p, top_dir + "/" + SRC_DIR);
		
		// mkdirs also creates missing parents, so step5 needs no call of its own because step1 to
		// step4 lie under it. The boolean results are ignored, so a directory that could not be
		// made only shows up when a later write opens a file in it.
		step0.mkdirs();
		step1.mkdirs();
		step2.mkdirs();
		step3.mkdirs();
		step4.mkdirs();
	}

	/**
	 * ファイルの存在チェックを行います。<br>
	 *
	 * @param path パス
	 * @param file ファイル名
	 */
	public boolean exists(String path, String file) {
		// The file is resolved against path, and a directory of that name also counts as existing.
		File f = new File(path, file);
		return f.exists();
	}

	/**
	 *	"Skeleton.txt"の取り込みにより、メインソースを作成します。<br>
	 */
	public void writeMainSource() throws Exception {
		// Shared guard for every generated file: a missing target is written without asking, while
		// an existing one triggers warning, and a false answer skips the file entirely.
		if (exists(getSourceDir(), getMainSource()) && !warning(getMainSource()))
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getSourceDir() + "/" + getMainSource());
		// The skeleton comes from the classpath, and every line is copied after its placeholders
		// are replaced, so lines without markers pass through unchanged.
		BufferedReader     br     = openSkeleton("/resource/Skeleton.txt");
	
		String line;
		while ((line = br.readLine()) != null) {
			// Example: "package @PACKAGE_NAME;" with package_name "com.example.app" becomes
			// "package com.example.app;", and @CLASS_NAME becomes the main class name.
			line = line.replaceAll("@PACKAGE_NAME", package_name);
			line = line.replaceAll("@CLASS_NAME",   m_source);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	"SkeletonWindow.txt"の取り込みにより、ウィンドウソースを作成します。<br>
	 */
	public void writeWindowSource() throws Exception {
		if (exists(getSourceDir(), getWindowSource()) && !warning(getWindowSource()))
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getSourceDir() + "/" + getWindowSource());
		BufferedReader     br     = openSkeleton("/resource/SkeletonWindow.txt");
	
		String line;
		while ((line = br.readLine()) != null) {
			line = line.replaceAll("@PACKAGE_NAME",     package_name);
			line = line.replaceAll("@CLASS_NAME",       w_source);
			// app_type chooses the parent class: 0 gives SimpleSdiFrame, 1 gives SimpleMdiFrame
			// and 2 gives SimpleDialog. Any other value throws ArrayIndexOutOfBoundsException
			// before the line is written.
			line = line.replaceAll("@APPLICATION_TYPE", parent_class[app_type.intValue()]);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 * マニフェストテンプレートファイルをもとに、マニフェストファイルを作成します。<br>
	 *
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void writeManifest() throws Exception {
		if (exists(getManifestDir(), getManifest()) && !warning(getManifest()))
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getManifestDir() + "/" + getManifest());
		BufferedReader     br     = openSkeleton("/resource/MANIFEST.txt");
	
		String line;
		while ((line = br.readLine()) != null) {
			// The running JVM's java.vm.version is written into the manifest, and the main class
			// is fully qualified. For example, com.example.app plus Main gives
			// com.example.app.Main.
			line = line.replaceAll("@JAVA_VERSION",   System.getProperty("java.vm.version"));
			line = line.replaceAll("@PACKAGE_NAME",   package_name + "." + m_source);
			line = line.replaceAll("@CLASS_PATH",     "");
			line = line.replaceAll("@PACKAGE_DIR",    pack);
			line = line.replaceAll("@TITLE",          title);
			line = line.replaceAll("@PRODUCT_VERSION", version);
			// The vendor is wrapped in double quotes, so the default empty vender still yields a
			// quoted value "" in the manifest.
			line = line.replaceAll("@PRODUCT_VENDOR", "\"" + vender + "\"");
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	build.xmlのテンプレートファイルをもとに、build.xmlファイルを作成します。<br>
	 */
	public void writeBuild() throws Exception {
		if (exists(getBuildXMLDir(), getBuildXML()) && !warning(getBuildXML())) return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getBuildXMLDir() + "/" + getBuildXML());
		BufferedReader     br     = openSkeleton("/resource/build.txt");
		// home_dir is this tool's working directory with backslashes turned into slashes, so
		// C:\tools becomes C:/tools. char_set is the JVM default encoding.
		String home_dir = System.getProperty("user.dir").replace('\\', '/');
		String char_set = System.getProperty("file.encoding");
		String package_home = pack.replace('.', '/');
		String line;
		while ((line = br.readLine()) != null) {
			line = line.replaceAll("@RELEASE_VERSION", m_source + " " + version);
			line = line.replaceAll("@APPLICATION_NAME", m_source);
			line = line.replaceAll("@FRAME_INF_DIR", package_home);
			line = line.replaceAll("@HOME_DIR", project);
			line = line.replaceAll("@CHAR_SET", char_set);
			line = line.replaceAll("@POOHS_DIR", home_dir);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	runWin.batのテンプレートファイルをもとに、runWin.batファイルを作成します。<br>
	 */
	public void writeRunBat() throws Exception {
		if (exists(getShellDir(), getRunWindows()) && !warning(getRunWindows())) 
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		// The batch file lands in step0, the same directory getShellDir checks for an existing
		// file.
		writer.open(step0.getPath() + "/" + getRunWindows());
		BufferedReader     br     = openSkeleton("/resource/runwindows.txt");
		System.getProperty("file.encoding");

		String line;
		while ((line = br.readLine()) != null) {
			line = line.replaceAll("@RUNTIME_CLASS", package_name + "." + m_source);
			line = line.replaceAll("@RUNTIME_JAR", project + ".jar");
			// prop_use decides which template lines stay active. The marker of the unused format
			// becomes "rem", the batch comment keyword, and the chosen format's marker is removed.
			if (prop_use) {
				line = line.replaceAll("@POOH_RESOURCE", "property");
				line = line.replaceAll("@PROPERTY", "");
				line = line.replaceAll("@XML", "rem");
			} else {
				line = line.replaceAll("@POOH_RESOURCE", "xml");
				line = line.replaceAll("@XML", "");
				line = line.replaceAll("@PROPERTY", "rem");
			}
			line = line.replaceAll("@POOH_PATH", package_name);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	rununix.txtのテンプレートファイルをもとに、runUX.shファイルを作成します。<br>
	 */
	public void writeRunSh() throws Exception {
		if (exists(getShellDir(), getRunUnix()) && !warning(getRunUnix())) 
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getShellDir().toString() + "/" + getRunUnix());
		BufferedReader     br     = openSkeleton("/resource/rununix.txt");
		System.getProperty("file.encoding");

		String line;
		while ((line = br.readLine()) != null) {
			line = line.replaceAll("@RUNTIME_CLASS", package_name + "." + m_source);
			line = line.replaceAll("@RUNTIME_JAR", project + ".jar");
			// The same switch as in the batch script, except that "#" comments out the unused
			// format's lines in the shell script.
			if (prop_use) {
				line = line.replaceAll("@POOH_RESOURCE", "properties");
				line = line.replaceAll("@PROPERTY", "");
				line = line.replaceAll("@XML", "#");
			} else {
				line = line.replaceAll("@POOH_RESOURCE", "xml");
				line = line.replaceAll("@XML", "");
				line = line.replaceAll("@PROPERTY", "#");
			}
			line = line.replaceAll("@POOH_PATH", package_name);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	pooh.resource.txtのテンプレートファイルをもとに、pooh.propertiesファイルを作成します。<br>
	 */
	public void writePoohResource() throws Exception {
		if (exists(getPoohResourceDir(), getPoohResource()) && !warning(getPoohResource())) 
		return;

		CmnFileWriter      writer = new CmnFileWriter();
		writer.open(getPoohResourceDir() + "/" + getPoohResource());
		BufferedReader     br     = openSkeleton("/resource/pooh.resource.txt");
		// The JVM default encoding is written into pooh.properties in place of @CHARSET.
		String char_set = System.getProperty("file.encoding");

		String line;
		while ((line = br.readLine()) != null) {
			if (prop_use) {
				line = line.replaceAll("@RESOURCE", "properties");
			} else {
				line = line.replaceAll("@RESOURCE", "xml");
			}
			line = line.replaceAll("@PATH", package_name);
			line = line.replaceAll("@CHARSET", char_set);
			writer.println(line);
		}
		br.close();
		writer.close();
	}

	/**
	 *	アイコンファイルをリソースから、リソースディレクトリーにコピーします。<br>
	 */
	public void copyIcon() throws Exception {
		// Each name is read from /resource/<name>.gif on the classpath and copied byte by byte
		// into step2. Its file name is then appended to iconResource, so a second call adds every
		// name again.
		String[] icons = {"blank_s", "new_s", "open_s", "save_s", "saveas_s", 
				"print_s", "close_s", "cut_s", "copy_s", "paste_s", "undo_s", "redo_s",
				"pilseup_s", "halign_s", "valign_s", "win_s", "hlp_s"};
		for (int i = 0; i < icons.length; i++) {
			InputStream is = openIcon("/resource/" + icons[i] + ".gif");
			FileOutputStream os = new FileOutputStream(new File(getPoohResourceDir(), icons[i] + ".gif"));
			int b;
			while ((b = is.read()) != -1) os.write(b);
			os.close();
			iconResource.add(icons[i]+".gif");
		}
	}

	/**
	 * デスクトップ定義リソースファイルを生成します。<br>
	 */
	public void writeDesktop() throws Exception {
		// The checked path, getResourceDir, is step4, the same directory the file is printed to.
		if (exists(getResourceDir(), getDesktop()) && !warning(getDesktop()))
		return;

		CmnXMLWriter writer = new CmnXMLWriter();
		writer.createDocument("desktop");

		Element ele = writer.createElement("products");
		writer.setAttribute(ele, "version", version);
		writer.setAttribute(ele, "url", url);
		writer.setAttribute(ele, "copyright", vender);
		writer.setAttribute(ele, "product", project);
		writer.getRoot().appendChild(ele);

		ele = writer.createElement("desktop-attri");
		writer.setAttribute(ele, "name", project);
		writer.setAttribute(ele, "object", package_name + "." + w_source);
		writer.getRoot().appendChild(ele);

		ele = writer.createElement("desktop-parts");
		Element parts = writer.createElement("parts");
		writer.setAttribute(parts, "type", "menuBar");
		// The menu bar key is the upper-cased project name plus "_MENU", so "demo" gives
		// "DEMO_MENU". writeMenu gives its menu bar the same name, which ties desktop.xml to
		// menu.xml.
		writer.setAttribute(parts, "key", project.toUpperCase() + "_MENU");
		ele.appendChild(parts);
		// The status bar part is only added when bar_use is set, and its barcount is written as
		// the stored string.
		if (bar_use) {
			parts = writer.createElement("parts");
			writer.setAttribute(parts, "type", "statusBar");
			writer.setAttribute(parts, "barcount", bar_count);
			ele.appendChild(parts);
		}
		writer.getRoot().appendChild(ele);
		writer.printFile(new File(step4, getDesktop()));
	}

	/**
	 * メニューリソースを生成します。<br>
	 * カスタム用メニューパーツは、使用有無に応じて出力します。<br>
	 */
	public void writeMenu() throws Exception {
		if (exists(getResourceDir(), getMenu()) && !warning(getMenu()))
		return;

		// A default menu structure is built by mManager and renamed with the same key that
		// writeDesktop puts into desktop.xml.
		menuResource = 
			(MenuResource)mManager.createMenu("DEFAULT_STRUCT_MENU", "resource.menu", "property");

		menuResource.setMenubar_name(project.toUpperCase() + "_MENU");

		OutputMenuResource out = new OutputMenuResource();
		out.setMenus(menuResource.getMenubar_name());
		// Part 0 is always written, and parts 1 and 2 follow the first two c_menu flags. remove(2)
		// runs between the reads of index 2 and index 3, so keep this order when editing.
		out.setPartResource(menuResource, 0);
		if (c_menu[0]) out.setPartResource(menuResource, 1);
		if (c_menu[1]) out.setPartResource(menuResource, 2);
		menuResource.remove(2);
		if (c_menu[2]) out.setPartResource(menuResource, 3);
		out.writeResource(step4.getPath() + "/" + getMenu());
		
		// The manager is emptied so the template menu built above is not kept as a project menu;
		// setupResource loads the written menus later.
		mManager.removeAll();
	}

	/**
	 * フレームリソースを生成します。<br>
	 */
	public void writeFrame() throws Exception {
		if (exists(getResourceDir(), getFrame()) && !warning(getFrame()))
		return;
		// The frame, dialog, popup and toolbar files all start as a document holding only a "gui"
		// root.
		CmnXMLWriter writer = new CmnXMLWriter();
		writer.createDocument("gui");
		writer.printFile(new File(step4, getFrame()));
	}

	/**
	 * ダイアログリソースを生成します。<br>
	 */
	public void writeDialog() throws Exception {
		if (exists(getResourceDir(), getDialog()) && !warning(getDialog()))
		return;
		CmnXMLWriter writer = new CmnXMLWriter();
		writer.createDocument("gui");
		writer.printFile(new File(step4, getDialog()));
	}

	/**
	 * ポップアップリソースを生成します。<br>
	 */
	public void writePopup() throws Exception {
		if (exists(getResourceDir(), getPopup()) && !warning(getPopup()))
		return;
		CmnXMLWriter writer = new CmnXMLWriter();
		writer.createDocument("gui");
		writer.printFile(new File(step4, getPopup()));
	}

	/**
	 * ツールバーリソースを生成します。<br>
	 */
	public void writeToolbar() throws Exception {
		if (exists(getResourceDir(), getToolbar()) && !warning(getToolbar()))
		return;
		CmnXMLWriter writer = new CmnXMLWriter();
		writer.createDocument("gui");
		writer.printFile(new File(step4, getToolbar()));
	}

	/**
	 * pooh.prop生成用の文字セットを決定し、各リソースファイル(xml)をプロパティ形式(.properties)に変換します。<br>
	 */
	public void xml2Prop() throws Exception {
		// The JVM name MS932 is mapped to Shift_JIS for the output writer. Other encodings are
		// used as reported.
		String char_set = System.getProperty("file.encoding");
		if (char_set.equals("MS932")) char_set = "Shift_JIS";
		String[] names = {getDesktop(), getMenu(), getFrame(), getDialog(), getPopup(), getToolbar()};
		for (int i = 0; i < names.length; i++) {
			// Each of the six XML files in step4 is parsed and written beside itself. The regex
			// "xml$" only replaces a trailing "xml", so "menu.xml" becomes "menu.properties".
			Element root = new CmnXMLParser().parseFile(new File(step4, names[i])).getDocumentElement();
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
				new File(step4, names[i].replaceAll("xml$", "properties"))), char_set));
			writeProp(writer, root, root.getNodeName());
			writer.close();
		}
	}

	/**
	 * 要素をツリーのキー("#パス=")と属性("パス.属性=値")で出力し、子要素を名前ごとの番号(1から)付きのパスで続けます。<br>
	 * 値のバックスラッシュと ASCII 以外の文字は Properties の形式でエスケープします。<br>
	 */
	private void writeProp(PrintWriter writer, Element ele, String path) {
		// Each element first emits its path as a key with an empty value, then one line per
		// attribute. Example: <desktop><products version="1.0"/></desktop> gives "#desktop=",
		// "#desktop.products.1=" and "desktop.products.1.version=1.0".
		writer.println("#" + path + "=");
		NamedNodeMap attrs = ele.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			StringBuffer value = new StringBuffer();
			String v = attrs.item(i).getNodeValue();
			for (int j = 0; j < v.length(); j++) {
				char c = v.charAt(j);
				if (c == '\\') value.append("\\\\");
				else if (c < 0x20 || c > 0x7e) value.append(String.format("\\u%04x", (int)c));
				else value.append(c);
			}
			writer.println(path + "." + attrs.item(i).getNodeName() + "=" + value);
		}
		// count holds, per child element name, the last index used under this parent. A new table
		// per call makes numbering restart at 1 under every parent, so two parts children give
		// .parts.1 and .parts.2, while text and comment nodes are skipped.
		Hashtable count = new Hashtable();
		for (Node n = ele.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Integer index = count.containsKey(n.getNodeName()) ? (Integer)count.get(n.getNodeName()) + 1 : 1;
			count.put(n.getNodeName(), index);
			writeProp(writer, (Element)n, path + "." + n.getNodeName() + "." + index);
		}
	}

	/**
	 * リソースファイル(xml)を読み込み、各マネージャーへセットします。<br>
	 */
	public void setupResource() throws Exception {
		// Every resource is read from step4 in XML form, so the write methods or an earlier save
		// must have produced the files. The frame manager takes the directory and file name as
		// separate arguments.
		mManager.loadResourceAll(step4.getPath() + "/menu.xml", "xml");
		fManager.loadResourceAll(step4.getPath(), "/frame.xml", "xml");
		dManager.loadResourceAll(step4.getPath() + "/dialog.xml", "xml");

		PopupParser popupParser = new PopupParser(toplevel);	
		// popupResource, tManager and desktopResource are replaced by what the parsers return. Any
		// objects made earlier by the create methods are dropped.
		popupResource = popupParser.loadResourceAll(step4.getPath() + "/popup.xml", "xml");

		ToolbarParser toolbarParser = new ToolbarParser(toplevel);	
		tManager = toolbarParser.loadResourceAll(step4.getPath() + "/toolbar.xml", "xml");

		DesktopParser parser 
			= new DesktopParser(toplevel, toplevel.getResourcePath());
		desktopResource = parser.loadResource(step4.getPath() + "/desktop.xml", "xml");

		// load_up is set only after every load succeeds, so an exception above leaves save
		// disabled.
		load_up = true;
	}

	/**
	 * スケルトンファイルを開きます。<br>
	 *
	 * @param path ファイルパス
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	private BufferedReader openSkeleton(String path) throws Exception {
		// The leading slash resolves from the classpath root. If getResource finds nothing it
		// returns null, and openStream then throws NullPointerException. Template bytes are
		// decoded with CHAR_SET.
		URL url = getClass().getResource(path);
		return new BufferedReader( new InputStreamReader(url.openStream(), CHAR_SET));
	}

	/***
	 * アイコンファイルを開きます。<br>
	 *
	 * @param path ファイルパス
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	private InputStream openIcon(String path) throws Exception {
		// Icons are returned as raw bytes from the classpath, and the caller copies them without
		// decoding.
		URL url = getClass().getResource(path);
		return url.openStream();
	}

	/**
	 * 警告ダイアログを表示します。<br>
	 * 選択によりtrue(OK)/false(Cancel)を戻します。<br>
	 *
	 * @param name 警告表示に使う、項目名
	 */
	private boolean warning(String name) {
		// Two choices are offered with JOptionPane.NO_OPTION passed as the default. The boolean
		// from toplevel.warningDialog is what decides overwriting in every write method.
		Object options[] = {"\ufffd\ufffd\ud952\udf64\ufffd\ufffd\ufffd", "\ufffd\ufffd\u07e4\ufffd\ufffd\ufffd"};
		return toplevel.warningDialog(name + " \ufffd\ufffd\u00b8\ufffd\u07e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd\ufffd\ufffd\ud952\udf64\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd\ufffd\ufffd", 
			"\ufffd\ufffd\u01e7", options, JOptionPane.NO_OPTION);
	}

	/**
	 * 警告ダイアログを表示します。<br>
	 *
	 * @param msg 警告表示に使う、メッセージ
	 */
	private boolean confirm(String msg) {
		// A single OK button is shown, and every caller here ignores the returned value, so it
		// acts only as a message box.
		Object options[] = {"OK"};
		return toplevel.warningDialog(msg, "\ufffd\ufffd\u01e7", options, JOptionPane.YES_OPTION);
	}

	/** アイコン等のリソース格納ディレクトリーの取得 */
	public String getPoohResourceDir() { return step2.getPath(); }
	/** リソース格納ディレクトリーの取得 */
	public String getResourceDir() { return step4.getPath(); }
	/** ソース格納ディレクトリーの取得 */
	public String getSourceDir() { return step3.getPath(); }
	/** シェル格納ディレクトリーの取得 */
	public String getShellDir() { return step0.getPath(); }
	/** マニフェスト等のリソース格納ディレクトリーの取得 */
	public String getManifestDir() { return step1.getPath(); }
	/** build.xml 格納ディレクトリーの取得 */
	public String getBuildXMLDir() { return step5.getPath(); }

	/** pooh.propertiesの取得 */
	public String getPoohResource() { return "pooh" + ".properties"; }
	/** メインソースの取得 */
	public String getMainSource() { return m_source + ".java"; }
	/** ウィンドウソースの取得 */
	public String getWindowSource() { return w_source + ".java"; }
	/** build.xml の取得 */
	public String getBuildXML() { return "build.xml"; }
	/** マニフェストの取得 */
	public String getManifest() { return "MANIFEST.MF"; }
	/** runWin.batの取得 */
	public String getRunWindows() { return "runWin.bat"; }
	/** runUX.shの取得 */
	public String getRunUnix() { return "runUX.sh"; }

	/** desktop.xmlの取得 */
	public String getDesktop() { return "desktop.xml"; }
	/** menu.xmlの取得 */
	public String getMenu() { return "menu.xml"; }
	/** frame.xmlの取得 */
	public String getFrame() { return "frame.xml"; }
	/** dialog.xmlの取得 */
	public String getDialog() { return "dialog.xml"; }
	/** popup.xmlの取得 */
	public String getPopup() { return "popup.xml"; }
	/** toolbar.xmlの取得 */
	public String getToolbar() { return "toolbar.xml"; }

	/**
	 * Menuマネージャーを取得します。<br>
	 *
	 * @return Menuマネージャー
	 */
	public MenuManager getMenuManager() { return mManager; }
	/**
	 * Frameマネージャーを取得します。<br>
	 *
	 * @return Frameマネージャー
	 */
	public FrameManager getFrameManager() { return fManager; }
	/**
	 * Dialogマネージャーを取得します。<br>
	 *
	 * @return Dialogマネージャー
	 */
	public DialogManager getDialogManager() { return dManager; }



	/**
	 * プロジェクトをロードします。<br>
	 *
	 * @param file プロジェクトファイル名
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void loadProject(File file) throws Exception {
		// This reads the layout that save writes, taking the first element of each named section.
		CmnXMLParser parser = new CmnXMLParser();
        Document doc = parser.parseFile(file);

        // A null document stops the load with this message before any field is changed.
        if (doc == null) throw new Exception("not tab <VirtualPooh>");

        Element[] e;
        Element[] ee;

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "resource");
		// Attributes read without assignment are discarded, because the file names come from fixed
		// getters. Only the directories, source names, project and package are restored; version,
		// title, app_type and c_menu keep their previous values.
		step4 = new File(parser.getAttributeByElement(e[0], "directory"));
		parser.getAttributeByElement(e[0], "desktop");
		parser.getAttributeByElement(e[0], "menu");
		parser.getAttributeByElement(e[0], "frame");
		parser.getAttributeByElement(e[0], "dialog");
		parser.getAttributeByElement(e[0], "popup");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "source");
		step3 = new File(parser.getAttributeByElement(e[0], "directory"));
		m_source  = parser.getAttributeByElement(e[0], "main");
		w_source  = parser.getAttributeByElement(e[0], "window");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "build");
		step5 = new File(parser.getAttributeByElement(e[0], "directory"));
		parser.getAttributeByElement(e[0], "buildfile");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "manifest");
		step1 = new File(parser.getAttributeByElement(e[0], "directory"));
		parser.getAttributeByElement(e[0], "manifestfile");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "shell");
		step0 = new File(parser.getAttributeByElement(e[0], "directory"));
		parser.getAttributeByElement(e[0], "windows");
		parser.getAttributeByElement(e[0], "unix");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "pooh");
		step2 = new File(parser.getAttributeByElement(e[0], "directory"));
		parser.getAttributeByElement(e[0], "name");

        e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "projects");
		project  = parser.getAttributeByElement(e[0], "project");
		package_name = parser.getAttributeByElement(e[0], "package");

		// Icon names are appended without clearing the list, so loading twice without close keeps
		// the earlier entries.
		e = parser.getSpecificElementsByNode(doc.getDocumentElement(), "icons");
		ee = parser.getSpecificElementsByNode(e[0], "icon");
		for (int i = 0; i < ee.length; i++) {
			String icon_name = parser.getAttributeByElement(ee[i], "name");
			iconResource.add(icon_name);
		}

		// Only paths and names are restored here, and the managers stay empty until setupResource
		// reads the resource files.
		load_up = true;
	}

	/**
	 * プロジェクトを保存します。<br>
	 * 変更がある場合は、各リソースファイルも保存します。<br>
	 */
	public void save() {
		try {
			// Nothing is written until a project is loaded or set up.
			if (!load_up) return;

			CmnXMLWriter writer = new CmnXMLWriter();
			writer.createDocument("VisualPooh");

			// Each section's directory attribute is the step path that loadProject reads back into
			// the same step field, so save and load round-trip the layout.
			Element ele = writer.createElement("resource");
			writer.setAttribute(ele, "directory", getResourceDir());
			writer.setAttribute(ele, "desktop", getDesktop());
			writer.setAttribute(ele, "menu", getMenu());
			writer.setAttribute(ele, "frame", getFrame());
			writer.setAttribute(ele, "dialog", getDialog());
			writer.setAttribute(ele, "popup", getPopup());
			writer.setAttribute(ele, "toolbar", getToolbar());
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("source");
			writer.setAttribute(ele, "directory", getSourceDir());
			writer.setAttribute(ele, "main",   m_source);
			writer.setAttribute(ele, "window", w_source);
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("build");
			writer.setAttribute(ele, "directory", getBuildXMLDir());
			writer.setAttribute(ele, "buildfile", getBuildXML());
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("manifest");
			writer.setAttribute(ele, "directory", getManifestDir());
			writer.setAttribute(ele, "manifestfile", getManifest());
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("shell");
			writer.setAttribute(ele, "directory", getShellDir());
			writer.setAttribute(ele, "windows", getRunWindows());
			writer.setAttribute(ele, "unix", getRunUnix());
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("projects");
			writer.setAttribute(ele, "project", project);
			writer.setAttribute(ele, "package", package_name);
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("pooh");
			writer.setAttribute(ele, "directory", getPoohResourceDir());
			writer.setAttribute(ele, "name",getPoohResource());
			writer.getRoot().appendChild(ele);

			ele = writer.createElement("icons");
			for (int i = 0; i < iconResource.size(); i++) {
				Element eee = writer.createElement("icon");
				writer.setAttribute(eee, "name", (String)iconResource.get(i));
				ele.appendChild(eee);
			}
			writer.getRoot().appendChild(ele);

			// The project file is named after the project and placed in step5, for example
			// demo.xml in .../src. It is rewritten on every save.
			writer.printFile(new File(step5, project + ".xml"));


			// The resource files are only rewritten when something marked the project modified.
			if (!isModified()) return;

			// Every frame held by fManager is collected and written as one frame.xml, and dialogs
			// follow the same pattern.
			OutputFrameResource ofr = new OutputFrameResource();
			Iterator iterator = fManager.iterator();
			while (iterator.hasNext()) ofr.setPartResource((FrameResource)iterator.next());
			ofr.writeResource(step4.getPath() + "/" + getFrame());

			OutputDialogResource odr = new OutputDialogResource();
			iterator = dManager.iterator();
			while (iterator.hasNext()) odr.setPartResource((DialogResource)iterator.next());
			odr.writeResource(step4.getPath() + "/" + getDialog());

			OutputMenuResource omr = new OutputMenuResource();
			iterator = mManager.iterator();
			// Each menu bar in mManager is passed, with the menu.xml path, to setAllResource after
			// its name is set with setMenus.
			while (iterator.hasNext()) {
				MenuResource mr = (MenuResource)iterator.next();
				omr.setMenus(mr.getMenubar_name());
				omr.setAllResource(step4.getPath() + "/" + getMenu(), mr);
			}

			OutputPopupResource opr = new OutputPopupResource();
			opr.setAllResource(step4.getPath() + "/" + getPopup(), popupResource);

			OutputToolbarResource otr = new OutputToolbarResource();
			otr.setAllResource(step4.getPath() + "/" + getToolbar(), tManager);

			OutputDesktopResource osr = new OutputDesktopResource();
			osr.setAllResource(step4.getPath() + "/" + getDesktop(), desktopResource);

			// xml2Prop runs after all six XML files are rewritten, so the .properties copies match
			// them.
			xml2Prop();

			// The flag is cleared only when every step succeeded. An exception is printed and
			// shown through confirm, and modified stays true so the next save tries again.
			setModified(false);
		} catch (Exception e) {
			e.printStackTrace();
			confirm(e.toString());
		}
	} 

	/**
	 * プロジェクトを閉じます。<br>
	 * アプリケーションを一度閉じて起動した時と同じ状況にします。<br>
	 */
	public void close() {
		// Pending changes are saved before the state is reset. popupResource, tManager and
		// desktopResource are not cleared here.
		save();
		load_up = false;
		mManager.removeAll();
		fManager.removeAll();
		dManager.removeAll();
		iconResource.clear();
	}

	/**
	 * プロジェクトのロード状態を取得します。<br>
	 */
	public boolean isLoadUp() { return load_up; }

	/**
	 * デスクトップリソースを取得します。<br>
	 *
	 * @return デスクトップリソース
	 */
	public DesktopResource getDesktopResource() {
		return desktopResource;
	}

	/**
	 * フレームリソースを取得します。<br>
	 *
	 * @param fn フレームID
	 * @return フレームリソース
	 */
	public FrameResource getFrameResource(String fn) {
		return (FrameResource)fManager.get(fn);
	}
	/**
	 * メニューリソースを取得します。<br>
	 * メニューIDによる取得が可能です。<br>
	 *
	 * @param fn メニューバーID
	 * @return メニューリソース
	 */
	public MenuResource getMenuResource(String fn) {
		return (MenuResource)mManager.get(fn);
	}
	/**
	 * ポップアップリソースを取得します。<br>
	 *
	 * @return ポップアップリソース
	 */
	public PopupResource getPopupResource() {
		return popupResource;
	}
	/**
	 * コンテキストリソースを取得します。<br>
	 *
	 * @param fn コンテキストID
	 * @return コンテキストリソース
	 */
	public RootMenuResource getPopupRootMenuResource(String fn) {
		// popupResource is null until setupResource or createEmptyRootMenuResource sets it, and
		// calling this before then throws NullPointerException.
		return popupResource.getRootMenuResource(fn);
	}
	/**
	 * ダイアログリソースを取得します。<br>
	 *
	 * @param fn ダイアログID
	 * @return ダイアログリソース
	 */
	public DialogResource getDialogResource(String fn) {
		return (DialogResource)dManager.get(fn);
	}

	/**
	 * フレームを追加します。<br>
	 *
	 * @param res フレームリソース
	 * @return true:追加できた
	 */
	public boolean addFrame(FrameResource res){
		// A frame whose id is already held is rejected with a message, and the existing entry is
		// kept.
		if (fManager.isAlive(res.getFrame_id())) {
			confirm(res.getFrame_id() + " \ufffd\u03e1\ufffd\ufffd\u0272\u00e4\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");
			return false;
		}
		fManager.add(res.getFrame_id(), res);
		return true;
	}
	/**
	 * フレームを削除します。<br>
	 *
	 * @param fn フレームID
	 */
	public void removeFrame(String fn){
		fManager.remove(fn);
	}
	/**
	 * ダイアログを追加します。<br>
	 *
	 * @param res ダイアログリソース
	 * @return true:追加できた
	 */
	public boolean addDialog(DialogResource res){
		// The same duplicate-id rule as addFrame, applied to dialogs.
		if (dManager.isAlive(res.getDialog_id())) {
			confirm(res.getDialog_id() + " \ufffd\u03e1\ufffd\ufffd\u0272\u00e4\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");
			return false;
		}
		dManager.add(res.getDialog_id(), res);
		return true;
	}
	/**
	 * ダイアログを削除します。<br>
	 *
	 * @param fn ダイアログID
	 */
	public void removeDialog(String fn){
		dManager.remove(fn);
	}

	/**
	 * 空のメニューを作成します。<br>
	 *
	 * @param menu メニューバーID
	 * @return 生成されたメニューリソース
	 */
	public MenuResource createEmptyMenuResource(String menu) throws Exception {
		MenuResource r;
		// A duplicate menu bar name returns null after the message, so callers must check the
		// result.
		if (mManager.isAlive(menu)) {
			confirm(menu + " \ufffd\u03e1\ufffd\ufffd\u0272\u00e4\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");
			r = null;
		} else {
			r = new MenuResource();
			r.setMenubar_name(menu);
			mManager.add(menu, r);
		}
		return r;
	}
	/**
	 * メニューを削除します。<br>
	 * デスクトップのパーツ構成よりチェックを行い、使用されていない場合は削除します。<br>
	 *
	 * @param fn メニューバーID
	 */
	public boolean removeMenu(String fn){
		// Removal needs desktopResource, so setupResource must have run or this throws
		// NullPointerException.
		boolean r = true;
		DesktopResource dr = getDesktopResource();
		LinkedList list = dr.getDesktopPartsLists();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			DesktopPartsInfo info = (DesktopPartsInfo)iterator.next();
			// A desktop part whose int type is 0 and whose key equals fn blocks removal, and the
			// scan stops at the first such part.
			if (info.getInt_type() == 0
			 && info.getKey().equals(fn)) {
				r = false;
				break;
			}
		}
		// Either the menu is removed or the message is shown, and the return value tells the
		// caller which happened.
		if (r) mManager.remove(fn);
		else confirm(fn + " \ufffd\u03fa\ufffd\ufffd\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");

		return r;
	}
	/**
	 * 空のコンテキストメニューを作成します。<br>
	 *
	 * @param name コンテキストID
	 * @return 生成されたコンテキストメニューリソース
	 */
	public RootMenuResource createEmptyRootMenuResource(String name) throws Exception {
		RootMenuResource r;
		// popupResource is created on demand, so the first context menu can be added before any
		// popup file has been loaded.
		if (popupResource != null) {
			if (popupResource.isAlive(name)) {
				confirm(name + " \ufffd\u03e1\ufffd\ufffd\u0272\u00e4\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");
				r = null;
			} else {
				r = new RootMenuResource();
				r.setName(name);
				popupResource.addRootMenu(r);
			}
		} else {
			r = new RootMenuResource();
			r.setName(name);
			popupResource = new PopupResource();
			popupResource.addRootMenu(r);
		}
		return r;
	}
	/**
	 * コンテキストメニューを削除します。<br>
	 *
	 * @param fn コンテキストID
	 */
	public void removePopup(String fn){
		popupResource.remove(fn);
	}
	/**
	 * メニューバーに、コンテキストを追加します。<br>
	 * 事前に作成しておいた、メニューバーにコンテキストを登録します。
	 *
	 * @param rmr コンテキストリソース
	 */
	public void addRootMenu(RootMenuResource rmr) throws Exception {
		// The context's menu bar name must name a menu held by mManager, otherwise res is null and
		// reArreng throws NullPointerException.
		MenuResource res = getMenuResource(rmr.getMenubar_name());
		res.reArreng(rmr);
	}
	/**
	 * 指定したメニューリソースをもとに、メニューマネージャーでメニューを生成します。<br>
	 *
	 * @param menu メニューバーID
	 * @return メニューリソース
	 */
	public MenuResource createMenu(String menu) throws Exception {
		// The menu bar is looked up by id and handed to mManager. An unknown id passes null along.
		MenuResource res = getMenuResource(menu);
		mManager.createMenu(res);
	
		return res;
	}
	/**
	 * メニューバーから、指定したコンテキストリソースを取得します。<br>
	 *
	 * @param menu メニューバーID
	 * @param i メニューバーに登録されたコンテキストインデックス
	 * @return コンテキストリソース
	 */
	public RootMenuResource getRootMenuResource(String menu, int i) throws Exception {
		MenuResource res = getMenuResource(menu);
		return res.getRootMenuResource(i);
	}

	/**
	 * ツールバーマネージャーを取得します。<br>
	 * Poohのリソース保持マネージャーです。<br>
	 *
	 * @return ツールバーマネージャー
	 */
	public ToolbarManager getToolbarManager() { return tManager; }

	/**
	 * 空のツールバーを作成します。<br>
	 *
	 * @param name ツールバーID
	 * @return 生成されたツールバーリソース
	 */
	public ToolbarResource createEmptyToolbarResource(String name) throws Exception {
		ToolbarResource r;
		// tManager is created on demand, as popupResource is above, and a duplicate name returns
		// null after the message.
		if (tManager != null) {
			if (tManager.isAlive(name)) {
				confirm(name + " \ufffd\u03e1\ufffd\ufffd\u0272\u00e4\u01e4\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd");
				r = null;
			} else {
				r = new ToolbarResource();
				r.setToolbar_name(name);
				tManager.addToolbarResource(r);
			}
		} else {
			tManager = new ToolbarManager();
			r = new ToolbarResource();
			r.setToolbar_name(name);
			tManager.addToolbarResource(r);
		}
		return r;
	}
	/**
	 * ツールバーを削除します。<br>
	 *
	 * @param fn ツールバーID
	 */
	public void removeToolbar(String fn){
		// This needs tManager, which is only set by setupResource or createEmptyToolbarResource.
		tManager.remove(fn);
	}

	/**
	 * アイコンリソースを取得します。<br>
	 *
	 * @return アイコンリソースの管理リスト
	 */
	public Vector getIconResources() { return iconResource; }
	/**
	 * アイコンリソースを、リソースフォルダーへコピーします。<br>
	 *
	 * @param name アイコン名
	 * @param file 取り込みをするファイル名
	 */
	public void addIconResource(String name, File file) throws Exception {
		// The file is copied byte by byte into step2 under the given name, replacing any file
		// already there.
		InputStream is = new FileInputStream(file);
		FileOutputStream os 
			= new FileOutputStream(new File(getPoohResourceDir(), name));
		int b;
		while((b = is.read()) != -1) os.write(b);
    	os.close();

		// The name is appended even if it is already listed, so save would write it twice.
		iconResource.add(name);
	} 

	/**
	 * プロジェクトの変更有無を、セットします。<br>
	 *
	 * @param b 変更状態のステータス(true:変更 false:未変更)
	 */
	public void setModified(boolean b) { modified = b; }

	/**
	 * プロジェクトの変更有無を取得します。<br>
	 *
	 * @return プロジェクトの変更有無
	 */
	public boolean isModified() { return modified; }
}
