/*
 * Holds the application settings: loads them from a configuration tree in init and writes them
 * back in saveConfig under the same element names (Setup, Java, CSV, Document, Connection).
 * Connections are kept twice: mapCon gives lookup by name and vecCon keeps file order for listing
 * and saving. Both hold the same ConnectInfo objects, and the getters return these live
 * collections.
 */
package jp.co.telranex.jdbrowser;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.generator.CsvParam;
import jp.co.telranex.jdbrowser.generator.DocParam;
import jp.co.telranex.jdbrowser.generator.JavaParam;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * 設定パラメータ保持
 *
 */
public class SetupParam implements IConfigurable {

	// 設定ファイル
	IConfiguration config;

	/**
	 * Defaults used when Width/Height are absent or not numeric; nX and nY default to 0.
	 */
	int 			nWidth=800;
	int 			nHeight=400;
	
	int 			nX;
	int 			nY;
	
	// フォント
	Font 			font;
	
	// RowSetクラス
	String			rowSet;

	// デバッグ設定
	boolean			debug = false;

	// 接続DB情報のマップ
	Map<String, ConnectInfo> mapCon = new HashMap<String, ConnectInfo>();
	
	// 接続DB情報のベクタ
	Vector<ConnectInfo> vecCon = new Vector<ConnectInfo>();

	// システムテーブル表示
	boolean includeSystem;

	// Javaジェネレータ－パラメータ
	JavaParam 			javaParam;
	
	// Documentジェネレータ－パラメータ
	DocParam 			docParam;

	// CSVジェネレータ－パラメータ
	CsvParam 			csvParam;

	public void init(IConfiguration config) throws Exception {
		this.config = config;
		// A missing Setup element is allowed (initSetup returns); the other children are passed on
		// as getChild returns them.
		initSetup(config.getChild("Setup"));
		initJava(config.getChild("Java"));
		initCsv(config.getChild("CSV"));
		initDoc(config.getChild("Document"));

		IConfiguration c = config.getChild("Connection");
		initConnection(c);
	}

	protected void initSetup(IConfiguration config) throws Exception {

		if (config == null)
			return;
		
		String val;
	
		// Each attribute is parsed on its own; a non-numeric value keeps the previous value, so
		// Width="abc" leaves 800.
		val = config.getAttributes().get("X", null);
		if (val != null) {
			try {
				nX = Integer.valueOf(val);
			} catch (NumberFormatException e) {}
		}
			
		val = config.getAttributes().get("Y", null);
		if (val != null) {
			try {
				nY = Integer.valueOf(val);
			} catch (NumberFormatException e) {}
		}
			
		val = config.getAttributes().get("Width", null);
		if (val != null) {
			try {
				nWidth = Integer.valueOf(val);
			} catch (NumberFormatException e) {}
		}
			
		val = config.getAttributes().get("Height", null);
		if (val != null) {
			try {
				nHeight = Integer.valueOf(val);
			} catch (NumberFormatException e) {}
		}

		// Only the exact string "true" turns debug on; "TRUE" or "yes" do not, and debug is never
		// switched off here.
		val = config.getAttributes().get("debug", "false");
		if (val != null
		 && val.equals("true")) 
			debug = true;

		// Stays null when the attribute is absent.
		rowSet = config.getAttributes().get("rowset", null);
		
		IConfiguration c = config.getChild("Font");
		if (c != null)
			initFont(c);
	}
	
	/**
	 * Style names map to AWT constants, and any unknown style is PLAIN. For example "BOLD+ITALIC"
	 * gives Font.BOLD + Font.ITALIC = 3, and a missing size gives 14.
	 */
	protected void initFont(IConfiguration config) throws Exception {

		IConfiguration attr = config.getAttributes();
		String name = attr.get("name");
		String style = attr.get("style", "PLAIN");
		int nStyle;
		if (style.equals("ITALIC"))
			nStyle = Font.ITALIC;
		else if (style.equals("BOLD"))
			nStyle = Font.BOLD;
		else if (style.equals("BOLD+ITALIC"))
			nStyle = Font.BOLD + Font.ITALIC;
		else
			nStyle = Font.PLAIN;
			
		int nSize = attr.getInteger("size", 14);
		
		font = new Font(name, nStyle, nSize);
	}
	
	protected void initConnection(IConfiguration config) throws Exception {
		// A duplicate name throws and aborts init; entries read before it stay in both the map and
		// the vector.
		Iterator<IConfiguration>itr = config.getChilds("db");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			ConnectInfo info = new ConnectInfo(c);
			if (mapCon.get(info.getName()) != null)
				throw new Exception("connection name duplicated.");

			mapCon.put(info.getName(), info);
			vecCon.add(info);
		}
	}
	
	protected void initJava(IConfiguration config) throws Exception {
		javaParam = new JavaParam(config);
	}

	protected void initDoc(IConfiguration config) throws Exception {
		docParam = new DocParam(config);
	}
	
	protected void initCsv(IConfiguration config) throws Exception {
		csvParam = new CsvParam(config);
	}
	
	public JavaParam getJavaParam() {
		return javaParam;
	}

	public DocParam getDocParam() {
		return docParam;
	}
	
	public CsvParam getCsvParam() {
		return csvParam;
	}
	
	/**
	 * 設定内容を保存する。
	 * @param config
	 * @throws Exception
	 */
	public void saveConfig(IConfiguration config) throws Exception {
		IConfiguration c = config.addChild("Setup");

		getBounds();
		c.setAttribute("X", String.valueOf(nX));
		c.setAttribute("Y", String.valueOf(nY));
		c.setAttribute("Width", String.valueOf(nWidth));
		c.setAttribute("Height", String.valueOf(nHeight));
		// Omitted when null or empty, so it reads back as null.
		if (rowSet != null && rowSet.length() > 0)
			c.setAttribute("rowset", rowSet);
		
		c.setAttribute("debug", String.valueOf(isDebug()));
		
		if (font != null) {
			IConfiguration fc = c.addChild("Font");
			saveFont(fc);
		}
		
		if (javaParam != null) {
			c = config.addChild("Java");
			javaParam.saveConfig(c);
		}

		if (csvParam != null) {
			c = config.addChild("CSV");
			csvParam.saveConfig(c);
		}

		if (docParam != null) {
			c = config.addChild("Document");
			docParam.saveConfig(c);
		}

		// Always written, even when there are no connections, in vecCon order.
		c = config.addChild("Connection");
		saveConnection(c);
	}

	/**
	 * Uses the same style names initFont reads, so the style survives a save and reload.
	 */
	protected void saveFont(IConfiguration c) throws Exception {
		c.setAttribute("name", font.getName());
		c.setAttribute("size", String.valueOf(font.getSize()));
		String s;
		if (font.isItalic())
			if (font.isBold())
				s = "BOLD+ITALIC";
			else
				s = "ITALIC";
		else
			if (font.isBold())
				s = "BOLD";
			else
				s = "PLAIN";
		c.setAttribute("style", s);
	}

	protected void saveConnection(IConfiguration config) throws Exception {
		for (int i = 0; i < vecCon.size(); i++) {
			ConnectInfo info = vecCon.get(i);
			IConfiguration c = config.addChild("db");
			info.saveConfig(c);
		}
	}

	/**
	 * Returns a new Rectangle each call, so changing it does not change these settings.
	 */
	public Rectangle getBounds() {
		Rectangle ret = new Rectangle(this.nX, this.nY, this.nWidth, this.nHeight);
		return ret;
	}
	
	public void setBounds(Rectangle rect) {
		// Rectangle coordinates are doubles here and are truncated to int.
		nX = (int)rect.getX();
		nY = (int)rect.getY();
		nWidth = (int)rect.getWidth();
		nHeight = (int)rect.getHeight();
	}

	/**
	 * 接続DB情報のベクタを取得する。
	 * @return
	 */
	public Vector<ConnectInfo> listConnection() {
		// The live vector; adding to it changes what saveConnection writes, but not mapCon.
		return vecCon;
	}


	/**
	 * 名前をキーとしてDB情報にアクセスするためにマップを返す。
	 * @return
	 */
	public Map<String, ConnectInfo> mapConnection() {
		return mapCon;
	}


	/**
	 * フォントをセットする。
	 * @param font
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * フォントを返す
	 * @return
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * デバッグ指定
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * デバッグ指定
	 * @return
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * システムテーブル表示
	 * @param includeSystem
	 */
	public void setIncludeSystem(boolean includeSystem) {
		this.includeSystem = includeSystem;
	}

	/**
	 * システムテーブル表示
	 * @return
	 */
	public boolean isIncludeSystem() {
		return this.includeSystem;
	}
	
	/**
	 * Implementation Row を指定
	 * @param rowSet
	 */
	public void setRowSet(String rowSet) {
		this.rowSet = rowSet;
	}

	/**
	 * Implementation Row を返す
	 * @return
	 */
	public String getRowSet() {
		return this.rowSet;
	}
};
