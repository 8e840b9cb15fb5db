/*
 * Builds FrameResource objects from frame definitions stored either in the properties-style tree
 * read by CmnPropParser or in XML read by CmnXMLParser. Each public loader hands the work to one
 * of two private inner parsers, LoadProperty or LoadXML. The first two overloads choose the parser
 * from the toplevel's pooh resource setting, and the others choose it from the resType argument.
 * Each inner parser does all its work in its constructor: it reads the source, walks the frame
 * children of the first frames element and fills resources, so its getters only return what was
 * built. A frame whose Popup attribute is "true" also loads its popup definition through
 * PopupParser.
 */
package jp.co.telranex.util.pooh.frame;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.telranex.util.pooh.menu.PopupParser;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * FrameParserパーサークラス
 *
 */
public class FrameParser {
	/**
	 * Supplies the format setting, the default resource locations and the context that the inner
	 * classes hand to PopupParser.
	 */
	private Toplevel toplevel;
	/**
	 * コンストラクタ
	 * @param _toplevel  トップレベルフレーム
	 */
	public FrameParser(Toplevel _toplevel) {
		toplevel = _toplevel;
	}
	/**
	 * FrameResourceオブジェクトを生成する。
	 * @param fn  フレーム定義ファイル名
	 * @return FrameResourceオブジェクト 
	 */
	public FrameResource loadResource(String fn) throws Exception {
		// Any value other than null, "" or "xml" selects the properties parser; for example
		// "properties" gives LoadProperty and null gives LoadXML.
		String p = toplevel.getPoohResource();

		// プロパティーの場合 
		if(p != null && p.length() > 0 && !p.equals("xml")) {
			LoadProperty parser = new LoadProperty(fn);
			// The result is the first frame whose FrameID equals fn; an id that matches no frame
			// makes the constructor throw instead of returning null.
			return parser.getFrameResource();
		}
		else {
			LoadXML parser = new LoadXML(fn);
			return parser.getFrameResource();
		}
	}
	/**
	 * FrameResourceオブジェクトを生成する。
	 * @param fn    フレーム定義ファイル名
	 * @param path  ファイルへのパス
	 * @return FrameResourceオブジェクト 
	 */
	public FrameResource loadResource(String fn, String path) throws Exception {
		String p = toplevel.getPoohResource();

		// プロパティーの場合 
		if(p != null && p.length() > 0 && !p.equals("xml")) {
			LoadProperty parser = new LoadProperty(fn, path);
			return parser.getFrameResource();
		}
		else {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getFrameResource();
		}
	}
	/**
	 * FrameResourceオブジェクトを生成する。
	 * @param fn       フレーム定義ファイル名
	 * @param path     ファイルへのパス
	 * @param resType  ファイルタイプ( "xml", "properties" )
	 * @return FrameResourceオブジェクト 
	 */
	public FrameResource loadResource(String fn, String path, 
		String resType) throws Exception {
		// プロパティーの場合 
		if(resType != null && resType.length() > 0 && !resType.equals("xml")) {
			// The resType argument decides the parser here, not the toplevel setting.
			LoadProperty parser = new LoadProperty(fn, path);
			return parser.getFrameResource();
		}
		else {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getFrameResource();
		}
	}
	/**
	 * ディレクトリを指定し、存在するフレーム定義ファイルを取得する。
	 *
	 * @param directory  ディレクトリ名
	 * @param file       ファイル名
	 * @param resType    ファイルタイプ( "xml", "properties" )
	 * @return FrameResourceオブジェクトの配列
	 */
	public FrameResource[] loadResourceAll(String directory, String file, 
		String resType) throws Exception {
		// プロパティーの場合 
		if(resType != null && resType.length() > 0 && !resType.equals("xml")) {
			// A null fn makes parse keep every frame instead of stopping at one match.
			LoadProperty parser = new LoadProperty(null, directory, file);
			return parser.getFrameResources();
		}
		else {
			LoadXML parser = new LoadXML(null, directory, file);
			return parser.getFrameResources();
		}
	}
	/**
	 * フレーム定義プロパティーパーサークラス
	 *
	 */
	private class LoadProperty extends CmnPropParser {
		//フレーム定義
	    private FrameResource frameResource = null;
	    /**
	     * Holds each resource built by parse: one entry when fn was given, and all frames when fn
	     * is null.
	     */
	    private List          list          = new ArrayList();
		// FrameID
		private String        fn;
	    // パス
	    private String        path          = null;
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn フレーム定義ファイル名
		 */
		public LoadProperty(String _fn) throws Exception {
			fn     = _fn;
			path   = null;
			// The default source is the resource path with ".FRAME-INF.frame" appended; path stays
			// null, so popups come from PopupParser's default source.
			parse(parseFile(
				toplevel.getResourcePath() + ".FRAME-INF.frame"));
		}
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn  フレーム定義ファイル名
		 * @param _path フレーム定義ファイルへのパス
		 */
		public LoadProperty(String _fn, String _path) 
			throws Exception
		{
			fn     = _fn;
			// path stays null even though a file path was given, so popupDetail takes the
			// one-argument PopupParser call.
			path   = null;
			parse(parseFile(_path));
		}
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn  フレーム定義ファイル名
		 * @param _directory    ディレクトリ
		 * @param _file         ファイル名
		 */
		public LoadProperty(String _fn, String _directory, String _file) 
			throws Exception
		{
			fn     = _fn;
			// Keeping the directory lets popupDetail read popup.xml from the same directory.
			path   = _directory;
			parse(parseFile(_directory + "/" + _file));
		}
		/**
		 * 引数で与えられた root 要素をパースする。
		 * @param root ルート要素
		 */
		public void parse(ELM root) throws Exception {
			ELM	    e[], 
					c[];
			String  id;
			boolean match = false;

			if(root == null) {
				throw new Exception("not tag <frames>");
			}
			e  = getSpecificELMsByELM(root, "frames");
			// With no frames element the method returns without an exception, so getFrameResource
			// gives null and getFrameResources gives an empty array.
			if(e.length <= 0) {
				return;
			}
			c  = getSpecificELMsByELM(e[0], "frame");
			for(int i=0;i < c.length;i++) {
				id = getAttributeByELM(c[i], "FrameID");
				// Example with FrameIDs A and B: fn "B" skips A, then builds B and returns; fn
				// null builds and lists both; fn "C" ends the loop with match false, and the
				// exception below names C.
				if(fn != null) {
					if(id.equals(fn) == true) {
						frameResource = new FrameResource();
						frameResource.setFrame_id(id);
						// フレーム項目の詳細
						frameDetail(c[i]);
						list.add(frameResource);
						// Returning here skips the not-found check, which reads only match; the
						// first matching id wins and later duplicates are never read.
						return;
					} // if
				}
				else {
					frameResource = new FrameResource();
					frameResource.setFrame_id(id);
					// フレーム項目の詳細
					frameDetail(c[i]);
					list.add(frameResource);
					//-- 一致するFIDが存在する 
					match = true;
				}
			} // for
			//-- 該当FIDが定義されていない場合 
			if(match == false) {
				// This is also thrown when fn is null but the frames element has no frame
				// children, and the message then ends in "null".
				throw new Exception("<FrameID> : keys not found." + fn);
			}
		}
		/**
		 * フレーム情報を返す。
		 * @return frameResource フレームResourceオブジェクト
		 */
		public FrameResource getFrameResource() { return frameResource; }
		/**
		 * フレーム情報を返す。
		 * @return frameResource フレームResourceオブジェクトの配列
		 */
		public FrameResource[] getFrameResources() { 
			// An empty list gives a zero-length array.
			FrameResource res[] = new FrameResource[list.size()];
			return (FrameResource[])list.toArray(res); 
		}
		/**
		 * フレーム項目の詳細をセットする。
		 * @param e エルメント
		 */
		private void frameDetail(ELM e) throws Exception {
			// The setters normalise the text: empty coordinates become "-1", an empty type becomes
			// "frame", and empty flags default to true, except Popup, which defaults to false.
			frameResource.setFrame_name(getAttributeByELM(e, "FrameName"));
			frameResource.setFrame_type(getAttributeByELM(e, "FrameType"));
			frameResource.setFrame_x(   getAttributeByELM(e, "FrameX"));
			frameResource.setFrame_y(   getAttributeByELM(e, "FrameY"));
			frameResource.setFrame_w(   getAttributeByELM(e, "FrameSizeW"));
			frameResource.setFrame_h(   getAttributeByELM(e, "FrameSizeH"));
			// Both formats read FrameClosable plus the maximize, resize and iconify flags.
			frameResource.setFrame_c(   getAttributeByELM(e, "FrameClosable"));
			frameResource.setFrame_m(   getAttributeByELM(e, "FrameMaximizable"));
			frameResource.setFrame_r(   getAttributeByELM(e, "FrameResizable"));
			frameResource.setFrame_i(   getAttributeByELM(e, "FrameIconifiable"));
			frameResource.setFrame_p(   getAttributeByELM(e, "Panel"));
			frameResource.setFrame_popup(getAttributeByELM(e, "Popup"));
			// Popup and Popupmenu must be stored before the check below, because it reads them
			// back from the resource.
			frameResource.setFrame_popup_menu(getAttributeByELM(e, "Popupmenu"));
			// ポップアップ定義があればセットする。
			if(frameResource.getFrame_popup() == true) {
				frameResource.setKeyMap(popupDetail(
					frameResource.getFrame_popup_menu()));
			}
		}
		/**
		 * フレームポップアップ定義をロードする。 
		 * @param parent ポップアップFIDのプレフィックス部分
		 * @return ポップアップResource
		 */
		private RootMenuResource popupDetail(String parent) throws Exception {
			PopupParser parser = new PopupParser(toplevel);

			// With a directory, the popup definition comes from popup.xml in that directory and is
			// read in the properties format; otherwise PopupParser resolves parent on its own.
			if(path != null) {
				return parser.loadResource(parent, 
					path + "/popup.xml", "properties");
			}
			else {
				return parser.loadResource(parent);
			}
		}
	}
	/**
	 * フレーム定義XMLパーサークラス
	 * 
	 */
	private class LoadXML extends  CmnXMLParser {
		//フレーム定義
	    private FrameResource frameResource = null;
	    private List          list          = new ArrayList();
		// FrameID
		private String        fn;
	    // パス
	    private String        path          = null;
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn  フレーム定義ファイル名
		 */
		public LoadXML(String _fn) throws Exception {
			fn     = _fn;
			path   = null;
			// The default XML source is found through the toplevel under "FRAME-INF.frame" with
			// type "xml".
			URL url = toplevel.getResource("FRAME-INF.frame", "xml");
			toplevel.getPoohCharset();
			// The inner call turns the stream into a Document, and the outer call is this class's
			// parse(Document).
			parse(parse(url.openStream()));
		}
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn  フレーム定義ファイル名
		 * @param _path フレーム定義ファイルへのパス
		 */
		public LoadXML(String _fn, String _path) 
			throws Exception
		{
			fn     = _fn;
			path   = null;
			// path stays null here as well, so popups come from PopupParser's default source.
			parse(parseFile(new File(_path)));
		}
		/**
		 * ルートの<frames>をパースする。
		 * @param _fn  フレーム定義ファイル名
		 * @param _directory    ディレクトリ
		 * @param _file         ファイル名
		 */
		public LoadXML(String _fn, String _directory, String _file) 
			throws Exception
		{
			fn     = _fn;
			path   = _directory;
			// path keeps the directory for popupDetail.
			parse(parseFile(new File(_directory, _file)));
		}
		/**
		 * フレーム定義XMLファイルをパースする。
		 * @param doc フレーム定義XMLファイル
		 */
		public void parse(Document doc) throws Exception {
			Element	 e[], 
					 c[];
			String   id;
			boolean  match = false;

			if(doc == null) {
				throw new Exception("not tag <frames>");
			}
			// Only the first frames element under the document root is walked; any further frames
			// elements are ignored.
			e  = getSpecificElementsByNode(doc.getDocumentElement(), 
				"frames");
			if(e.length <= 0) {
				return;
			}
			c  = getSpecificElementsByNode(e[0], "frame");
			for(int i=0;i < c.length;i++) {
				// The matching follows the properties parser: a non-null fn stops at the first
				// equal FrameID, and a null fn keeps every frame.
				id = getAttributeByElement(c[i], "FrameID");
				if(fn != null) {
					if(id.equals(fn) == true) {
						frameResource = new FrameResource();
						frameResource.setFrame_id(id);
						// フレーム項目の詳細
						frameDetail(c[i]);
						list.add(frameResource);	
						return;
					} // if
				}
				else {
					frameResource = new FrameResource();
					frameResource.setFrame_id(id);
					// フレーム項目の詳細
					frameDetail(c[i]);
					list.add(frameResource);
					//-- 一致するFIDが存在する 
					match = true;
				}
			} // for
			//-- 該当FIDが定義されていない場合 
			if(match == false) {
				throw new Exception("<FrameID> : keys not found." + fn);
			}
		}
		/**
		 * フレーム情報を返す。
		 * @return frameResource フレームResourceオブジェクト
		 */
		public FrameResource getFrameResource() { return frameResource; }
		/**
		 * フレーム情報を返す。
		 * @return frameResource フレームResourceオブジェクトの配列
		 */
		public FrameResource[] getFrameResources() { 
			FrameResource res[] = new FrameResource[list.size()];
			return (FrameResource[])list.toArray(res); 
		}
		/**
		 * フレーム項目の詳細をセットする。
		 * @param e エルメント
		 */
		private void frameDetail(Element e) throws Exception {
			// The attribute names and setter defaults match the properties reader, read here from
			// XML element attributes.
			frameResource.setFrame_name(getAttributeByElement(e, "FrameName"));
			frameResource.setFrame_type(getAttributeByElement(e, "FrameType"));
			frameResource.setFrame_x(   getAttributeByElement(e, "FrameX"));
			frameResource.setFrame_y(   getAttributeByElement(e, "FrameY"));
			frameResource.setFrame_w(   getAttributeByElement(e, "FrameSizeW"));
			frameResource.setFrame_h(   getAttributeByElement(e, "FrameSizeH"));
			frameResource.setFrame_c(   getAttributeByElement(e, "FrameClosable"));
			frameResource.setFrame_m(   getAttributeByElement(e, "FrameMaximizable"));
			frameResource.setFrame_r(   getAttributeByElement(e, "FrameResizable"));
			frameResource.setFrame_i(   getAttributeByElement(e, "FrameIconifiable"));
			frameResource.setFrame_p(   getAttributeByElement(e, "Panel"));
			frameResource.setFrame_popup(getAttributeByElement(e, "Popup"));
			frameResource.setFrame_popup_menu(getAttributeByElement(e, "Popupmenu"));
			// ポップアップ定義があればセットする。
			if(frameResource.getFrame_popup() == true) {
				frameResource.setKeyMap(popupDetail(
					frameResource.getFrame_popup_menu()));
			}
		}
		/**
		 * フレームポップアップ定義をロードする。 
		 * @param parent ポップアップFIDのプレフィックス部分
		 * @return ポップアップResource
		 */
		private RootMenuResource popupDetail(String parent) throws Exception {
			PopupParser parser = new PopupParser(toplevel);

			if(path != null) {
				// Unlike the properties reader, this reader parses the directory's popup.xml in
				// the XML format.
				return parser.loadResource(parent, 
					path + "/popup.xml", "xml");
			}
			else {
				return parser.loadResource(parent);
			}
		}
	}
}
