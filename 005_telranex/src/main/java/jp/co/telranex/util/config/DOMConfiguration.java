/*
 * Implements IConfiguration over a DOM tree: each instance wraps one Element of a shared
 * ConfigurationDocument. Navigation creates new wrappers that keep a reference to their parent.
 * Loading from a file, URL or classpath resource goes through parse, which builds the document and
 * registers the root's property elements as document properties. Text reads pass through the
 * document's replaceValue, attributes are exposed through the inner AttributeConfiguration, and
 * addChild, set and setAttribute change the shared DOM in place. A child element with a subConfig
 * attribute is read from a file of that name beside the parent's file.
 */
package jp.co.telranex.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.telranex.util.log.ConsoleLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMConfiguration extends AbstractConfiguration {
	private static final long serialVersionUID = 1L;
	static ConsoleLogger logger = ConsoleLogger.getInstance();
	/**
	 * Base for resolving subConfig paths. It is null for instances loaded from a URL or built by
	 * createDocument, and children inherit it from their parent.
	 */
	protected File file;
	protected ConfigurationDocument document;
	/**
	 * Null at the root, where getParent throws.
	 */
	protected DOMConfiguration parent;
	/**
	 * The element this wrapper reads and writes; children and attributes are always taken from it.
	 */
	protected Element current;

	public DOMConfiguration(String path, String charset) throws Exception {
		this(new File(path), charset);
	}

	public DOMConfiguration(String path) throws Exception {
		this(new File(path));
	}

	public DOMConfiguration(File file) throws Exception {
		if (!file.exists()) {
			throw new FileNotFoundException(file.toString());
		}
		this.file = file;
		FileInputStream stream = new FileInputStream(file);
		parse(stream);
		stream.close();
	}

	public DOMConfiguration(File file, String charset) throws Exception {
		this(file);
	}

	public DOMConfiguration(URL url) throws Exception {
		if (url == null) {
			throw new FileNotFoundException();
		}
		parse(url.openStream());
	}

	/**
	 * 同一クラスローダーの中のclasspathからリソースを読み込む。
	 * @param file 読み込むリソース
	 * @exception Exception XML処理例外
	 * @return 読みこまれたＣｏｎｆｉｇｕｒａｔｉｏｎ
	 */
	public static DOMConfiguration findResource(String file) throws Exception {
		// Resolves the name through the class loader that loaded DOMConfiguration, so the name is
		// taken relative to the classpath root.
		URL config = (DOMConfiguration.class).getClassLoader().getResource(file);
		if (config == null) {
			throw new FileNotFoundException(file);
		}
		DOMConfiguration ret = new DOMConfiguration(config);
		return ret;
	}

	/**
	 * Clears parent so this instance becomes a root. It then makes the document element current
	 * before readProperty, because readProperty navigates from current.
	 */
	public void parse(InputStream stream) throws Exception {
		parent = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(stream);
		document = new ConfigurationDocument(doc);
		current = document.getDocumentElement();
		readProperty(this);
	}

	/**
	 * Copies each direct property child that has both a name and a value into the document, in
	 * document order. An empty attribute counts as missing: AttributeConfiguration.get throws for
	 * it, so the defaulted get returns null and the element is skipped.
	 */
	void readProperty(IConfiguration config) throws Exception {
		Iterator<IConfiguration> itr = config.getChilds("property");
		while (itr.hasNext()) {
			IConfiguration prop = itr.next();
			String name = prop.getAttributes().get("name", null);
			String value = prop.getAttributes().get("value", null);
			if (name == null || value == null) {
				continue;
			}
			document.setProperty(name, value);
		}
	}

	/**
	 * Builds an in-memory document whose root element is named name, with no backing file.
	 */
	public static DOMConfiguration createDocument(String name)
			throws ParserConfigurationException {
		DOMConfiguration root = new DOMConfiguration();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		root.document = new ConfigurationDocument(builder.newDocument());
		Element ele = root.document.createElement(name);
		root.document.appendChild(ele);
		root.parent = null;
		root.current = root.document.getDocumentElement();
		return root;
	}

	/**
	 * ファクトリメソッドより使用される為privateとする。
	 */
	private DOMConfiguration() throws ParserConfigurationException {
	}

	/**
	 * 子ノードを読み込む為の内部コンストラクタ
	 * @param parent 親ノード
	 * @param current ドキュメント内の現在のノード
	 */
	private DOMConfiguration(DOMConfiguration parent, Element current) {
		// Children share the parent's document, so edits made through any wrapper change the same
		// DOM.
		this.parent = parent;
		this.document = parent.document;
		this.current = current;
		this.file = parent.file;
		/* subConfig */
		String subFile = current.getAttribute("subConfig");
		// Without a subConfig attribute, the child simply wraps the given element.
		if (subFile == null || subFile.length() == 0) {
		} else {
			try {
				// The sub file is resolved against the directory of the parent's file. On success,
				// current becomes that separately parsed root, while document still refers to the
				// main one, so text reads use the main document's replaceValue.
				file = new File(file.getParent(), subFile);
				logger.debug(this, "sub configuration file is opening :" + file);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(file);
				this.current = doc.getDocumentElement();
			} catch (Exception ex) {
				logger.error(this, "file not found", ex);
			}
		}
	}

	public IConfiguration getParent() {
		if (parent == null) {
			throw new RuntimeException("current is toplevel.");
		}
		return parent;
	}

	public IConfiguration getChild(String name) {
		Element child = getElement(current, name);
		if (child == null) {
			return null;
		}
		return new DOMConfiguration(this, child);
	}

	public Iterator<IConfiguration> getChilds() {
		return new Iterator<IConfiguration>() {
			// Walks siblings from the first child, skipping text, comments and other non-element
			// nodes. The initializer moves c onto the first element so that hasNext is correct
			// before the first call to next.
			private Node c = current.getFirstChild();

			{
				while (c != null && c.getNodeType() != Node.ELEMENT_NODE) {
					c = c.getNextSibling();
				}
			}

			public boolean hasNext() {
				return c != null;
			}

			// Saves the current element, then advances c past non-element nodes to the next
			// element before wrapping the saved one.
			public IConfiguration next() {
				Element result = (Element) c;
				do {
					c = c.getNextSibling();
				} while (c != null && c.getNodeType() != Node.ELEMENT_NODE);
				return new DOMConfiguration(DOMConfiguration.this, result);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public Iterator<IConfiguration> getChilds(final String name) {
		return new Iterator<IConfiguration>() {
			// Starts at the first direct child with this name, then follows getNextSibling, so
			// only same-named siblings are visited, in document order.
			private Element c = getElement(current, name);

			public boolean hasNext() {
				return c != null;
			}

			public IConfiguration next() {
				Element result = c;
				c = getNextSibling(c);
				return new DOMConfiguration(DOMConfiguration.this, result);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Created on first use and cached; it reads current's live attributes on every call.
	 */
	private IConfiguration attributes = null;

	public IConfiguration getAttributes() {
		if (attributes == null) {
			attributes = new AttributeConfiguration();
		}
		return attributes;
	}

	public String getName() {
		return current.getNodeName();
	}

	/**
	 * Throws only when current has no child nodes at all. An element whose children are all
	 * elements yields replaceValue applied to an empty string.
	 */
	public String get() throws UnspecifiedPropertyException {
		String value = getContentString(current);
		if (value == null) {
			throw new UnspecifiedPropertyException(
					current.getNodeName() + " node");
		}
		return value;
	}

	/**
	 * Reads the first direct child named key. For example, in <db><port>5432</port></db>,
	 * get("port") on the db wrapper collects 5432 and passes it through replaceValue. A missing or
	 * childless key element throws.
	 */
	public String get(String key) throws UnspecifiedPropertyException {
		String value = null;
		Element child = getElement(current, key);
		if (child != null) {
			value = getContentString(child);
		}
		if (value == null) {
			throw new UnspecifiedPropertyException(
					"ノード<" + current.getNodeName() + ">の中のキー (" + key + ") ");
		}
		return value;
	}

	/**
	 * Compares node names exactly against direct children only and returns the first match, or
	 * null for a null node.
	 */
	protected static Element getElement(Node node, String name) {
		if (node == null) {
			return null;
		}
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeName().equals(name)) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	/**
	 * Returns the next later sibling with the same node name, or null, skipping others in between.
	 * For example, in a, b, a, the first a leads to the second.
	 */
	public static Element getNextSibling(Node element) {
		Node node = element.getNextSibling();
		while (node != null) {
			if (element.getNodeName().equals(node.getNodeName())) {
				break;
			}
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/**
	 * ノードからテキストコンテントを得る。
	 * テキストノードのみで、エンティティの場合、プライマリなプロパティから検索した値に置き換える。
	 * @param node ノードオブジェクト
	 * @return ノードからテキストコンテント
	 */
	protected String getContentString(Node node) {
		if (node == null) {
			return null;
		}
		Node current = node.getFirstChild();
		if (current == null) {
			return null;
		}
		// Concatenates text nodes and re-emits entity references as &name; in their original
		// order. Elements, comments and CDATA sections contribute nothing.
		StringBuffer buf = new StringBuffer();
		for (; current != null; current = current.getNextSibling()) {
			switch (current.getNodeType()) {
				case Node.TEXT_NODE:
					buf.append(current.getNodeValue());
					break;
				case Node.ENTITY_REFERENCE_NODE:
					buf.append('&').append(current.getNodeName()).append(';');
					break;
				default:
					continue;
			}
		}
		String ret = buf.toString();
		ret = document.replaceValue(ret);
		return ret;
	}

	/**
	 * Deep-copies org under config: a same-named element is created in this document, then
	 * attributes, element children (recursively) and text nodes are copied. Comments, CDATA and
	 * other node types are dropped. The wrapper is built before the attributes are copied, so a
	 * copied subConfig attribute is not followed.
	 */
	protected IConfiguration addChild(DOMConfiguration config, Element org) {
		Element ele = document.createElement(org.getNodeName());
		config.current.appendChild(ele);
		DOMConfiguration child = new DOMConfiguration(config, ele);
		NamedNodeMap map = org.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Node item = map.item(i);
			ele.setAttribute(item.getNodeName(), item.getNodeValue());
		}
		NodeList list = org.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			switch (item.getNodeType()) {
				case Node.ELEMENT_NODE:
					addChild(child, (Element) item);
					break;
				case Node.TEXT_NODE:
				{
					Text txt = document.createTextNode(item.getNodeValue());
					ele.appendChild(txt);
				}
					break;
				default:
					break;
			}
		}
		return child;
	}

	public IConfiguration addChild(IConfiguration config) {
		// Requires a DOMConfiguration argument; its element is copied into this tree, and the
		// source is left unchanged.
		DOMConfiguration child = (DOMConfiguration) addChild(this, ((DOMConfiguration) config).current);
		return child;
	}

	/**
	 * Appends a new empty element after current's existing children.
	 */
	public IConfiguration addChild(String key) {
		Element ele = document.createElement(key);
		current.appendChild(ele);
		DOMConfiguration child = new DOMConfiguration(this, ele);
		return child;
	}

	public IConfiguration addChild(String key, String value) {
		DOMConfiguration child = (DOMConfiguration) addChild(key);
		child.set(value);
		return child;
	}

	/**
	 * Overwrites the first direct text node, or appends a new one when there is none; later text
	 * nodes stay. For example, <a>x<b/>y</a> with set("z") becomes <a>z<b/>y</a>.
	 */
	public void set(String value) {
		Node c = current.getFirstChild();
		while (c != null && c.getNodeType() != Node.TEXT_NODE) {
			c = c.getNextSibling();
		}
		if (c == null) {
			Text txt = document.createTextNode(value);
			current.appendChild(txt);
		} else {
			c.setNodeValue(value);
		}
	}

	public void setAttribute(String key, String value) {
		current.setAttribute(key, value);
	}

	/**
	 * Presents current's attributes as an IConfiguration, so the inherited typed getters parse
	 * attribute strings. For example, getInteger("port") on port="80" gives 80. Navigation methods
	 * still throw.
	 */
	public class AttributeConfiguration extends AbstractConfiguration {
		public IConfiguration getParent() {
			return DOMConfiguration.this;
		}

		public String get() {
			throw new UnsupportedOperationException();
		}

		public String get(String key) throws UnspecifiedPropertyException {
			// DOM getAttribute returns an empty string for an absent attribute, so absent and
			// empty attributes both throw.
			String value = current.getAttribute(key);
			if (value == null || value.length() == 0) {
				throw new UnspecifiedPropertyException(
						"ノード<" + current.getNodeName() + ">の中の属性 (" + key + ") ");
			}
			return value;
		}
	}
}
