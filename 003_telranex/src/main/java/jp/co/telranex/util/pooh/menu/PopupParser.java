/*
 * Loads popup menu definitions from property or XML files; each <menu> element nested in a <menus>
 * element is one popup. Format selection matches the menu parser: a null, empty or "xml" setting
 * means XML. The one-argument loader reads that setting from the Toplevel, and the other loaders
 * take resType. With a name, an inner loader builds a RootMenuResource for the first <menu> with
 * that name and stops. Without a name, every <menu> becomes a RootMenuResource held in a
 * PopupResource keyed by name. All parsing happens inside the inner loaders' constructors.
 */
package jp.co.telranex.util.pooh.menu;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;

import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.prop.CmnPropParser;
import jp.co.telranex.util.prop.ELM;
import jp.co.telranex.util.xml.CmnXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PopupParser
{
	// ==================================================
	// ===== instance variables
	// ==================================================
	Toplevel toplevel;

	public static final String DEFAULT_ACTION = "jp.co.telranex.util.pooh.action.ActDefault";

	// ==================================================
	// ===== constructor
	// ==================================================
	public PopupParser(Toplevel _toplevel)
	{
		
		toplevel = _toplevel;
	}

	// ==================================================
	// ===== inner class(es)
	// ==================================================
	
	private class LoadProperty extends CmnPropParser
	{

		private String fn;
		/**
		 * The last popup built, or null when a requested name matched nothing, because the named
		 * path never throws.
		 */
		private RootMenuResource menuResource = null;
		/**
		 * Created on the first <menu> in collect-all mode, so it stays null when fn is given or
		 * when no <menu> exists.
		 */
		private PopupResource popupResource = null;
		
		/**
		 * @throws Exception
		 */
		public LoadProperty(String _fn) throws Exception {

			// Set before parse, because parse reads it to choose the mode.
			fn = _fn;
			parse(parseFile(toplevel.getResourcePath()+".FRAME-INF.popup"));
		}

		/**
		 * @param _fn
		 * @param path
		 */
		public LoadProperty(String _fn, String path) throws Exception {

			fn = _fn;
			parse(parseFile(path));
		}

		/**
		 * @param root
		 */
		public void parse(ELM root) throws Exception {
			
			if (root == null )
			{
				throw( new Exception("not tag <menus>"));
			}

			boolean match = false;

			ELM[] e = getSpecificELMsByELM(root , "menus");

			for (int i = 0; i < e.length; i++) {

				// Popups are the <menu> children of every <menus> element, so a name is searched
				// across all groups in document order.
				ELM c[] = getSpecificELMsByELM(e[i] ,"menu");

				for(int j = 0; j < c.length; j++) {
					String name = getAttributeByELM(c[j] ,"name");
					if(fn != null){
						
						// Returns on the first match; if no name matches, the loop ends normally
						// and menuResource stays null.
						if (name.equals(fn)) {
							menuResource = new RootMenuResource();
							menuResource.setName(name);
							checkSub(menuResource, menuResource.getName(), c[j]);
							return;
						}
					}else{
						
						if(popupResource == null)
						{
						 popupResource = new PopupResource();
						}
						
						menuResource = new RootMenuResource();
						menuResource.setName(name);
						checkSub(menuResource, menuResource.getName(), c[j]);
						
						// Keyed by name, so a later popup with the same name replaces an earlier
						// one.
						popupResource.addRootMenu(menuResource);
						
						match = true;
					}
				}
			}
		}

		/**
		 * @return
		 */
		public RootMenuResource getMenuResource() {

			return menuResource;
		}
		
		public PopupResource getPopupResource()
		{
			return popupResource;
		}

		/**
		 * @param root
		 * @param p
		 * @param element
		 * @throws Exception
		 */
		private void checkSub(RootMenuResource root, String p, ELM element) throws Exception
		{

			ELM[] e = getSpecificELMsByELM(element ,"item");
			
			LinkedList sublist = null; 
			
			// Creating the list only when items exist keeps leaf items from registering a list.
			if(e.length > 0){
				sublist = new LinkedList();
			}

			for (int i = 0; i < e.length; i++) {
				SubMenuResource sub = new SubMenuResource();
				sub.setName(getAttributeByELM(e[i] ,"name"));
				sub.setType(getAttributeByELM(e[i] ,"type"));
				sub.setMnemonic(getAttributeByELM(e[i] ,"mnemonic"));

				sub.setEnabled(getAttributeByELM(e[i] ,"enable"));
				sub.setSelected(getAttributeByELM(e[i] ,"selected"));
				sub.setListener(toplevel,getAttributeByELM(e[i] ,"listener"));
				
				sub.setAction(getAttributeByELM(e[i] ,"action"));

				sub.setOpen(getAttributeByELM(e[i] ,"open"));
				sub.setLink(getAttributeByELM(e[i] ,"link"));
				sub.setAccelerator(getAttributeByELM(e[i] ,"accelerator"));
				
				sub.setRoot_name(root.getName());
				
				sub.setRoot_index(root.getMenu_index());
				sub.setParent_name(p);
				sub.setRootMenuResource(root);
				
				sublist.add(sub);
				
				// The same sibling list object is passed for every item, so later siblings
				// appended to it are in that object too.
				root.addSubMenu(p, sublist);
				
				checkSub(root, sub.getName(), e[i]);
			}
		}
	}
	
	private class LoadXML extends CmnXMLParser
	{
		private String fn;
		private RootMenuResource menuResource = null;
		private PopupResource popupResource = null;

	
		public LoadXML(String _fn) throws Exception {

			// The default popup file is located through Toplevel.getResource; the explicit-path
			// constructor reads from the file system instead.
			URL url = toplevel.getResource("FRAME-INF.popup", "xml");
			toplevel.getPoohCharset();

			fn = _fn;
			parse(parse(url.openStream()));
		}
		
		public LoadXML(String _fn, String _path) throws Exception {

			fn = _fn;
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

			// <menus> groups are searched below the document's root element, then their <menu>
			// children.
			Element e[] = getSpecificElementsByNode(doc.getDocumentElement()  ,"menus");

			for (int i = 0; i < e.length; i++) {

				Element c[] = getSpecificElementsByNode(e[i] ,"menu");

				for(int j = 0; j < c.length; j++) {
					String name = getAttributeByElement(c[j] ,"name");
					if(fn != null){
						
						if (name.equals(fn)) {
							menuResource = new RootMenuResource();
							menuResource.setName(name);
							checkSub(menuResource, menuResource.getName(), c[j]);
							return;
						}
					}else{
						
						if(popupResource == null)
						{
						 popupResource = new PopupResource();
						}
						
						menuResource = new RootMenuResource();
						menuResource.setName(name);
						checkSub(menuResource, menuResource.getName(), c[j]);
						
						popupResource.addRootMenu(menuResource);
						
						match = true;
					}
				}
			}
		}
		
		public PopupResource getPopupResource()
		{
			return popupResource;
		}
		/**
		 * @return
		 */
		public RootMenuResource getMenuResource() {

			return menuResource;
		}

		/**
		 * @param root
		 * @param p
		 * @param element
		 */
		private void checkSub(RootMenuResource root, String p, Element element) throws Exception
		{

			Element e[] = getSpecificElementsByNode(element ,"item");
			
			LinkedList sublist = null; 
			
			if(e.length > 0){
				sublist = new LinkedList();
			}

			for (int i = 0; i < e.length; i++) {
				SubMenuResource sub = new SubMenuResource();
				sub.setName(getAttributeByElement(e[i] ,"name"));
				sub.setType(getAttributeByElement(e[i] ,"type"));
				sub.setMnemonic(getAttributeByElement(e[i] ,"mnemonic"));

				sub.setEnabled(getAttributeByElement(e[i] ,"enable"));
				sub.setSelected(getAttributeByElement(e[i] ,"selected"));
				sub.setListener(toplevel,getAttributeByElement(e[i] ,"listener"));
				
				sub.setAction(getAttributeByElement(e[i] ,"action"));

				sub.setOpen(getAttributeByElement(e[i] ,"open"));
				sub.setLink(getAttributeByElement(e[i] ,"link"));
				sub.setAccelerator(getAttributeByElement(e[i] ,"accelerator"));
				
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
	
	// ==================================================
	// ===== public methods
	// ==================================================
	public RootMenuResource loadResource(String fn) throws Exception {

		String p = toplevel.getPoohResource();
		
		// Any non-empty setting other than "xml" selects the property loader; the result is null
		// when no popup has the given name.
		if(p != null && p.length() > 0 && !p.equals("xml")){
			LoadProperty parser = new LoadProperty(fn);
			return parser.getMenuResource();
		} else {
			LoadXML parser = new LoadXML(fn);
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
	public RootMenuResource loadResource(String fn, String path, String resType) throws Exception {
		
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
	public PopupResource loadResourceAll(String path,String resType) throws Exception {
		
		// A null name switches the loader to collect-all; the returned PopupResource is null if
		// the file holds no <menu> element.
		if(resType != null && resType.length() > 0 && !resType.equals("xml")){
			LoadProperty parser = new LoadProperty(null,path);
			return parser.getPopupResource();
		} else {
			LoadXML parser = new LoadXML(null, path);
			return parser.getPopupResource();
		}
	}
}
