/*
 * Reads menu definitions from a property-style file through CmnPropParser or from an XML file
 * through CmnXMLParser, and turns each <menus> element into a MenuResource tree. The one- and
 * two-argument loaders choose the format from the Toplevel's pooh resource setting; the
 * three-argument form and loadResourceAll use the caller's resType. In every case a null, empty or
 * "xml" value means XML. Each inner loader parses inside its constructor, so its getters only
 * return results once construction has finished. A non-null name selects the first matching
 * <menus>; a null name collects every <menus> into a list.
 */
package jp.co.telranex.util.pooh.menu;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MenuParser
{
	// ==================================================
	// ===== instance variables
	// ==================================================
	Toplevel toplevel;

	public static final String DEFAULT_ACTION = "jp.co.telranex.util.pooh.action.ActDefault";

	// ==================================================
	// ===== constructor
	// ==================================================
	public MenuParser(Toplevel _toplevel)
	{
		toplevel = _toplevel;
	}

	// ==================================================
	// ===== public methods
	// ==================================================
	
	public MenuResource loadResource(String fn) throws Exception {

		String p = toplevel.getPoohResource();
		
		// Any non-empty setting other than "xml" selects the property format; for example "prop"
		// goes to LoadProperty, while null or "" go to LoadXML.
		if(p != null && p.length() > 0 && !p.equals("xml")){
			LoadProperty parser = new LoadProperty(fn);
			return parser.getMenuResource();
		} else {
			LoadXML parser = new LoadXML(fn);
			return parser.getMenuResource();
		}
	}
	
	public MenuResource loadResource(String fn, String path) throws Exception {
		
		String p = toplevel.getPoohResource();
		
		if(p != null && p.length() > 0 && !p.equals("xml")){
			LoadProperty parser = new LoadProperty(fn, path);
			return parser.getMenuResource();
		} else {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getMenuResource();
		}
	}
	
	/**
	 *全ｐｏｈでメニュをロードしたい時 用設定
	 * @param fn
	 * @param path
	 * @param resType
	 * @return
	 */
	public MenuResource loadResource(String fn, String path, String resType) throws Exception {
		
		// Unlike the two-argument form, the format here comes from resType rather than from the
		// Toplevel setting.
		if(resType != null && resType.length() > 0 && !resType.equals("xml")){
			LoadProperty parser = new LoadProperty(fn, path);
			return parser.getMenuResource();
		} else {
			LoadXML parser = new LoadXML(fn, path);
			return parser.getMenuResource();
		}
	}
	
	/**
	 * 全ｐｏｈでメニュをロードしたい時 用設定
	 * @param path
	 * @param resType
	 * @return
	 */
	public MenuResource[] loadResourceAll(String path,String resType) throws Exception {
		
		if(resType != null && resType.length() > 0 && !resType.equals("xml")){
			// A null name puts the inner loader in collect-all mode, so getMenuResources returns
			// one entry per <menus> element.
			LoadProperty parser = new LoadProperty(null,path);
			return parser.getMenuResources();
		} else {
			LoadXML parser = new LoadXML(null, path);
			return parser.getMenuResources();
		}
	}
	
	// ==================================================
	// ===== inner class(es)
	// ==================================================
	private class LoadProperty extends CmnPropParser {

		/**
		 * The MenuResource being filled; doRootMenu and checkSub add to this one, so parse must
		 * set it before calling doRootMenu.
		 */
		private MenuResource menuResource = null;

		/**
		 * Filled only with resources that parse builds; in named mode it holds at most one.
		 */
		private List list = new ArrayList();
		
		private String fn;

		/**
		 * @throws Exception
		 */
		public LoadProperty(String _fn) throws Exception {

			// fn must be set before parse runs, because parse reads it to choose between named and
			// collect-all mode.
			fn = _fn;
			parse(parseFile(toplevel.getResourcePath() + ".FRAME-INF.menu"));
		}

		/**
		 * @param _fn
		 * @param _path
		 */
		public LoadProperty(String _fn, String _path) throws Exception {

			fn = _fn;
			parse(parseFile(_path));
		}

		/**
		 * @param root
		 */
		public void parse(ELM root) throws Exception {

			// A null tree from parseFile is reported as a missing <menus> tag.
			if (root == null )
			{
				throw( new Exception("not tag <menus>"));
			}
			
			boolean match = false;

			ELM[] e = getSpecificELMsByELM(root, "menus");

			for (int i = 0; i < e.length; i++) {
				String name = getAttributeByELM(e[i], "name");
				if (fn != null){
					
					// Returning here skips the check below, which would otherwise throw because
					// match is only set in collect-all mode.
					if (name.equals(fn)) {
						menuResource = new MenuResource();
						menuResource.setMenubar_name(name);
						doRootMenu(e[i]);
						list.add(menuResource);
						
						return;
					}
				}else{
					// Collect-all mode gives each <menus> its own MenuResource, and menuResource
					// ends up as the last one built.
					menuResource = new MenuResource();
					menuResource.setMenubar_name(name);
					doRootMenu(e[i]);
					list.add(menuResource);
					match = true;
				}
			}
			
			// Throws when a requested name was not found, and also in collect-all mode when the
			// file has no <menus> element.
			if(!match){
				throw new Exception("<menus name=????> : key not found."+fn);
			}
		}

		/**
		 * @return
		 */
		public MenuResource getMenuResource() {

			return menuResource;
		}
		
		/**
		 * @return
		 */
		public MenuResource[] getMenuResources() {

			// A correctly sized array lets toArray fill it and return a MenuResource[] rather than
			// an Object[].
			MenuResource[] result = new MenuResource[list.size()];
			
			return (MenuResource[]) list.toArray(result);
		}

		/**
		 * @param element
		 */
		private void doRootMenu(ELM element) throws Exception {

			ELM[] e = getSpecificELMsByELM(element, "menu");

			for (int i = 0; i < e.length; i++) {
				RootMenuResource rootMenu = new RootMenuResource();

				rootMenu.setMenubar_name(menuResource.getMenubar_name());
				rootMenu.setName(getAttributeByELM(e[i], "name"));
				rootMenu.setMnemonic(getAttributeByELM(e[i], "mnemonic"));

				rootMenu.setEnabled(getAttributeByELM(e[i], "enable"));
				// Roots are keyed by their position among the <menu> children, so the first gets
				// index 0, the second 1, and so on.
				rootMenu.setMenu_index(i);

				menuResource.addRootMenu(rootMenu);

				// Top-level items of this root are stored under the root's own name as parent key.
				checkSub(rootMenu, rootMenu.getName(), e[i]);
			}
		}

		/**
		 * @param root
		 * @param p
		 * @param element
		 */
		private void checkSub(RootMenuResource root, String p, ELM element) throws Exception {

			// Walks <item> elements depth first: the siblings under parent p share one list, and
			// each item's children are then stored under that item's name.
			ELM[] e = getSpecificELMsByELM(element, "item");

			LinkedList sublist = null;

			// The list is created only when there is at least one item, so a leaf item never
			// registers a list.
			if (e.length > 0)
			{
				sublist = new LinkedList();
			}

			for (int i = 0; i < e.length; i++) {
				SubMenuResource sub = new SubMenuResource();
				sub.setName(getAttributeByELM(e[i], "name"));
				sub.setType(getAttributeByELM(e[i], "type"));
				sub.setMnemonic(getAttributeByELM(e[i], "mnemonic"));

				sub.setEnabled(getAttributeByELM(e[i], "enable"));
				sub.setSelected(getAttributeByELM(e[i], "selected"));
				// The listener setter is the only one that also receives the Toplevel.
				sub.setListener(toplevel,getAttributeByELM(e[i], "listener"));
				sub.setAction(getAttributeByELM(e[i], "action"));

				sub.setOpen(getAttributeByELM(e[i], "open"));
				sub.setLink(getAttributeByELM(e[i], "link"));
				sub.setAccelerator(getAttributeByELM(e[i], "accelerator"));
				sub.setIcon(getAttributeByELM(e[i], "icon"));

				// Each item records its root's name and index and its direct parent's name, so it
				// can be traced back without walking the tree.
				sub.setRoot_name(root.getName());
				sub.setRoot_index(root.getMenu_index());
				sub.setParent_name(p);
				sub.setRootMenuResource(root);
				sublist.add(sub);

				// The same sibling list object is passed on every pass of the loop, so items
				// appended later are in that object too.
				root.addSubMenu(p, sublist);

				// The recursion keys children by item name, so two items with the same name under
				// one root pass the same key to addSubMenu.
				checkSub(root, sub.getName(), e[i]);
			}
		}
	}

	/**
	 * XML form of LoadProperty: it follows the same selection and tree-building rules but reads
	 * DOM Elements instead of ELM nodes.
	 */
	private class LoadXML extends CmnXMLParser {

		private MenuResource menuResource = null;

		private List list = new ArrayList();

		private String fn;
		
		/**
		 * @throws Exception
		 */
		public LoadXML(String _fn) throws Exception {

			// The default file is located through Toplevel.getResource, whereas the property
			// loader joins a resource path string.
			URL url = toplevel.getResource("FRAME-INF.menu","xml");
			toplevel.getPoohCharset();

			fn = _fn;
			parse(parse(url.openStream()));
		}

		/**
		 * @param _fn
		 * @param _path
		 */
		public LoadXML(String _fn, String _path) throws Exception {

			fn = _fn;
			// With an explicit path, the file is read directly from the file system.
			parse(parseFile(new File(_path)));
		}

		/**
		 * @param doc
		 */
		public void parse(Document doc) throws Exception {

			if (doc == null )
			{
				throw( new Exception("not tag <menus>"));
			}
			
			boolean match = false;

			// <menus> elements are searched below the document's root element.
			Element e[] = getSpecificElementsByNode(doc.getDocumentElement(),"menus");

			for (int i = 0; i < e.length; i++) {
				String name = getAttributeByElement(e[i], "name");
				if (fn != null){
					
					if (name.equals(fn)) {
						menuResource = new MenuResource();
						menuResource.setMenubar_name(name);
						doRootMenu(e[i]);
						list.add(menuResource);
						
						return;
					}
				}else{
					menuResource = new MenuResource();
					menuResource.setMenubar_name(name);
					doRootMenu(e[i]);
					list.add(menuResource);
					match = true;
				}
			}
			if(!match){
				throw new Exception("<menus name=???> : keys not found."+fn);
			}
		}

		/**
		 * @return
		 */
		public MenuResource getMenuResource() {

			return menuResource;
		}
		
		/**
		 * @return
		 */
		public MenuResource[] getMenuResources() {

			MenuResource[] result = new MenuResource[list.size()];
			
			return (MenuResource[]) list.toArray(result);
		}

		/**
		 * @param element
		 */
		private void doRootMenu(Element element) throws Exception {

			Element e[] = getSpecificElementsByNode(element,"menu");

			for (int i = 0; i < e.length; i++) {
				RootMenuResource rootMenu = new RootMenuResource();

				rootMenu.setMenubar_name(menuResource.getMenubar_name());

				rootMenu.setName(getAttributeByElement(e[i], "name"));
				rootMenu.setMnemonic(getAttributeByElement(e[i], "mnemonic"));

				rootMenu.setEnabled(getAttributeByElement(e[i], "enable"));
				rootMenu.setMenu_index(i);

				menuResource.addRootMenu(rootMenu);

				checkSub(rootMenu, rootMenu.getName(), e[i]);
			}
		}

		/**
		 * @param root
		 * @param p
		 * @param element
		 */
		private void checkSub(RootMenuResource root, String p, Element element) throws Exception {

			Element e[] = getSpecificElementsByNode(element,"item");

			LinkedList sublist = null;

			if (e.length > 0)
			{
				sublist = new LinkedList();
			}

			for (int i = 0; i < e.length; i++) {
				SubMenuResource sub = new SubMenuResource();
				sub.setName(getAttributeByElement(e[i], "name"));
				sub.setType(getAttributeByElement(e[i], "type"));
				sub.setMnemonic(getAttributeByElement(e[i], "mnemonic"));

				sub.setEnabled(getAttributeByElement(e[i], "enable"));
				sub.setSelected(getAttributeByElement(e[i], "selected"));
				sub.setListener(toplevel,getAttributeByElement(e[i], "listener"));
				sub.setAction(getAttributeByElement(e[i], "action"));

				sub.setOpen(getAttributeByElement(e[i], "open"));
				sub.setLink(getAttributeByElement(e[i], "link"));
				sub.setAccelerator(getAttributeByElement(e[i], "accelerator"));
				sub.setIcon(getAttributeByElement(e[i], "icon"));

				sub.setRoot_name(root.getName());
				sub.setRoot_index(root.getMenu_index());
				sub.setParent_name(p);
				sub.setRootMenuResource(root);
				sublist.add(sub);

				root.addSubMenu(p, sublist);

				checkSub(root, sub.getName(), e[i]);
			}
		}
	}
}
