/*
 * Reads dialog definitions into DialogResource objects, from either an XML file or a
 * property-style file. The public loaders choose the format, either from the Toplevel's resource
 * setting or from an explicit resType. They then build one of two inner parsers whose constructors
 * parse at once. Each parser walks the first "dialogs" element. With an ID it keeps only the first
 * "dialog" whose DialogID matches. With a null ID it keeps all of them, which is how
 * loadResourceAll collects every definition. Both parsers share the Toplevel of the enclosing
 * instance and fill each resource through the same attribute-to-setter mapping.
 */
package jp.co.telranex.util.pooh.dialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Description: <br>
 * ダイアログ情報を取得する定義ファイルパーサークラス
 * </p>
 * 
 */
public class DialogParser {
	/* TopLebelクラス */
	private Toplevel toplevel = null;

	/* 標準システムボタンフレーム */
	public static final String BUTTON_PANE = "jp.co.telranex.util.pooh.simple.SimpleButtonPane";

	/* コンストラクタ */
	public DialogParser(Toplevel _toplevel) {
		toplevel = _toplevel;
	}

	/* Dialog構造体 リソースローダー */
	public DialogResource loadResource(String fn) throws Exception {
		// A null, empty or "xml" setting selects the XML parser. Any other value, for example
		// "prop", selects the property parser.
		String p = toplevel.getPoohResource();
		if (p == null || p.length() <= 0 || p.equals("xml")) {
			LoadXML parser = new LoadXML(fn);
			return parser.getDialogResource();
		}
		LoadProperty parser = new LoadProperty(fn);
		return parser.getDialogResource();
	}

	/**
	 * Dialog構造体
	 * リソースローダー(ファイル参照)
	 */
	public DialogResource loadResource(String fn, String path) throws Exception {
		String p = toplevel.getPoohResource();
		if (p == null || p.length() <= 0 || p.equals("xml")) {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getDialogResource();
		}
		LoadProperty parser = new LoadProperty(fn, path);
		return parser.getDialogResource();
	}

	/**
	 * Dialog構造体
	 * リソースローダー
	 */
	public DialogResource loadResource(String fn, String path, String resType)
			throws Exception {
		// Here the caller's resType, not the Toplevel setting, picks the format, using the same
		// null, empty or "xml" rule.
		if (resType == null || resType.length() <= 0 || resType.equals("xml")) {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getDialogResource();
		}
		LoadProperty parser = new LoadProperty(fn, path);
		return parser.getDialogResource();
	}

	/* Dialog構造体配列リソースローダー */
	public DialogResource[] loadResourceAll(String path, String resType)
			throws Exception {
		if (resType == null || resType.length() <= 0 || resType.equals("xml")) {
			// A null ID makes parse collect every dialog instead of searching for one.
			LoadXML parser = new LoadXML(null, path);
			return parser.getDialogResources();
		}
		LoadProperty parser = new LoadProperty(null, path);
		return parser.getDialogResources();
	}

	// プロパティローダー
	private class LoadProperty extends CmnPropParser {
		private DialogResource dialogResource = null;

		private List list = new ArrayList();

		private String fn;

		// コンストラクタ
		public LoadProperty(String _fn) throws Exception {
			fn = _fn;
			// The file path is the Toplevel resource path with ".FRAME-INF.dialog" appended, so
			// the path must not already end in that suffix.
			parse(parseFile(toplevel.getResourcePath() + ".FRAME-INF.dialog"));
		}

		// コンストラクタ
		public LoadProperty(String _fn, String _path) throws Exception {
			fn = _fn;
			parse(parseFile(_path));
		}

		/* Dialog情報抽出 */
		public void parse(ELM root) throws Exception {
			// A null root throws. A root without any "dialogs" element returns quietly instead,
			// leaving getDialogResource null and getDialogResources empty.
			if (root == null)
				throw new Exception("not tag <dialogs>");
			boolean match = false;
			ELM[] e = getSpecificELMsByELM(root, "dialogs");
			if (e.length <= 0)
				return;
			// Only the first "dialogs" element is read, and any later ones are ignored.
			ELM[] c = getSpecificELMsByELM(e[0], "dialog");
			for (int i = 0; i < c.length; i++) {
				String id = getAttributeByELM(c[i], "DialogID");
				if (fn != null) {
					// The first match wins. With dialogs D1, D2 and D3 and an ID of "D2", the loop
					// stops at the second entry, and the list holds only D2.
					if (id.equals(fn)) {
						dialogResource = new DialogResource();
						dialogResource.setDialog_id(id);
						dialogDetail(c[i]);
						list.add(dialogResource);
						return;
					}
				} else {
					// In collect-all mode dialogResource is overwritten on each pass. With D1, D2
					// and D3, the list holds all three, and getDialogResource returns D3.
					dialogResource = new DialogResource();
					dialogResource.setDialog_id(id);
					dialogDetail(c[i]);
					list.add(dialogResource);
					match = true;
				}
			}
			// Throws when the requested ID was not found, or when collect-all mode met no "dialog"
			// elements at all.
			if (!match)
				throw new Exception("<DialogID> : keys not found." + fn);
		}

		public DialogResource getDialogResource() {
			return dialogResource;
		}

		public DialogResource[] getDialogResources() {
			DialogResource[] result = new DialogResource[list.size()];
			return (DialogResource[]) list.toArray(result);
		}

		/* Dialog属性設定 */
		protected void dialogDetail(ELM e) {
			// Empty attribute values are turned into defaults by the DialogResource setters, so
			// the order of these calls only matters for the button check below.
			dialogResource.setDialog_name(getAttributeByELM(e, "DialogName"));
			dialogResource.setDialog_type(getAttributeByELM(e, "DialogType"));
			dialogResource.setDialog_x(getAttributeByELM(e, "DialogX"));
			dialogResource.setDialog_y(getAttributeByELM(e, "DialogY"));
			dialogResource.setDialog_w(getAttributeByELM(e, "DialogSizeW"));
			dialogResource.setDialog_h(getAttributeByELM(e, "DialogSizeH"));
			dialogResource.setDialog_c(getAttributeByELM(e, "DialogClosed"));
			dialogResource.setDialog_style(getAttributeByELM(e, "DialogStyle"));
			dialogResource.setDialog_p(getAttributeByELM(e, "Panel"));
			dialogResource.setDialog_resize(getAttributeByELM(e,
					"DialogResize"));
			dialogResource.setDialog_btn(getAttributeByELM(e, "DialogBTN"));
			dialogResource.setDialog_btns(getAttributeByELM(e, "DialogButtons"));
			// setDialog_btn must run before this check. It maps an empty value to "normal", so
			// getDialog_btn is never null here.
			if (dialogResource.getDialog_btn().equals("custom")) {
				dialogResource
						.setDialog_btnp(getAttributeByELM(e, "ButtonPane"));
			} else {
				// Unless DialogBTN is "custom", any ButtonPane attribute is ignored and the
				// standard pane class is used.
				dialogResource.setDialog_btnp(BUTTON_PANE);
			}
		}
	}

	// XMLローダー
	public class LoadXML extends CmnXMLParser {
		private DialogResource dialogResource = null;

		private List list = new ArrayList();

		private String fn;

		// コンストラクタ
		public LoadXML(String _fn) throws Exception {
			fn = _fn;
			// Reads the definition through the Toplevel resource lookup and not from a file path.
			// The inner parse call turns the stream into a Document for the parse method below.
			URL url = toplevel.getResource("FRAME-INF.dialog", "xml");
			toplevel.getPoohCharset();
			parse(parse(url.openStream()));
		}

		// コンストラクタ
		public LoadXML(String _fn, String _path) throws Exception {
			fn = _fn;
			// The given path is read directly as a file.
			parse(parseFile(new File(_path)));
		}

		/* Dialog情報抽出 */
		public void parse(Document doc) throws Exception {
			// Follows the same rules as the property parse: a null document throws, and a missing
			// "dialogs" element returns an empty result.
			if (doc == null) {
				throw new Exception("not tag <dialogs>");
			}
			boolean match = false;
			Element[] e = getSpecificElementsByNode(doc.getDocumentElement(),
					"dialogs");
			if (e.length <= 0)
				return;
			Element[] c = getSpecificElementsByNode(e[0], "dialog");
			for (int i = 0; i < c.length; i++) {
				String id = getAttributeByElement(c[i], "DialogID");
				if (fn != null) {
					// The first matching DialogID ends the search, so a later duplicate ID is
					// never read.
					if (id.equals(fn)) {
						dialogResource = new DialogResource();
						dialogResource.setDialog_id(id);
						dialogDetail(c[i]);
						list.add(dialogResource);
						return;
					}
				} else {
					dialogResource = new DialogResource();
					dialogResource.setDialog_id(id);
					dialogDetail(c[i]);
					list.add(dialogResource);
					match = true;
				}
			}
			if (!match) {
				// Reached only when no ID matched, or when collect-all mode found no "dialog"
				// elements.
				throw new Exception("<DialogID> : keys not found." + fn);
			}
		}

		public DialogResource getDialogResource() {
			return dialogResource;
		}

		public DialogResource[] getDialogResources() {
			DialogResource[] result = new DialogResource[list.size()];
			return (DialogResource[]) list.toArray(result);
		}

		/* Dialog属性設定 */
		private void dialogDetail(Element e) {
			dialogResource.setDialog_name(getAttributeByElement(e, "DialogName"));
			dialogResource.setDialog_type(getAttributeByElement(e, "DialogType"));
			dialogResource.setDialog_x(getAttributeByElement(e, "DialogX"));
			dialogResource.setDialog_y(getAttributeByElement(e, "DialogY"));
			dialogResource.setDialog_w(getAttributeByElement(e, "DialogSizeW"));
			dialogResource.setDialog_h(getAttributeByElement(e, "DialogSizeH"));
			dialogResource.setDialog_c(getAttributeByElement(e, "DialogClosed"));
			dialogResource.setDialog_style(getAttributeByElement(e,
					"DialogStyle"));
			dialogResource.setDialog_p(getAttributeByElement(e, "Panel"));
			dialogResource.setDialog_resize(getAttributeByElement(e,
					"DialogResize"));
			dialogResource.setDialog_btn(getAttributeByElement(e, "DialogBTN"));
			dialogResource.setDialog_btns(getAttributeByElement(e,
					"DialogButtons"));
			// As in the property parser, ButtonPane is read only for "custom" buttons, and
			// otherwise BUTTON_PANE is used.
			if (dialogResource.getDialog_btn().equals("custom")) {
				dialogResource
						.setDialog_btnp(getAttributeByElement(e, "ButtonPane"));
			} else {
				dialogResource.setDialog_btnp(BUTTON_PANE);
			}
		}
	}

}
