/*
 * Pairs a DOM document with a map of named properties. The element and node methods pass straight
 * to the document. The map starts empty and is filled only through setProperty, so replaceValue
 * sees only the properties set before it is called.
 */
package jp.co.telranex.util.config;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * 設定ドキュメント。
 * DOMドキュメントと、ルート直下の&lt;property name= value=&gt;で定義したプロパティを保持する。
 */
public class ConfigurationDocument {

	/** ${name} または &amp;name; */
	private static final Pattern ptn = Pattern.compile("\\$\\{([\\w.\\-]+)\\}|&([\\w.\\-]+);");

	private final Document document;

	/**
	 * A second setProperty with the same name replaces the earlier value.
	 */
	private final Map<String, String> property = new HashMap<String, String>();

	public ConfigurationDocument(Document document) {
		this.document = document;
	}

	public Element getDocumentElement() {
		return document.getDocumentElement();
	}

	public Element createElement(String name) {
		return document.createElement(name);
	}

	public Text createTextNode(String data) {
		return document.createTextNode(data);
	}

	public Node appendChild(Node child) {
		return document.appendChild(child);
	}

	public void setProperty(String name, String value) {
		property.put(name, value);
	}

	/**
	 * テキスト中のプロパティ参照をプロパティの値(無ければシステムプロパティ)に置き換える。
	 * どちらにも無い参照はそのまま残す。
	 *
	 * @param text テキスト
	 * @return 置換後のテキスト
	 */
	public String replaceValue(String text) {
		Matcher matcher = ptn.matcher(text);
		StringBuffer buf = new StringBuffer();
		while (matcher.find()) {
			// Group 1 holds the name from the ${name} form and group 2 the name from the &name;
			// form. A name may contain word characters, dots and hyphens.
			String key = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			String value = property.get(key);
			if (value == null) {
				// The default is the whole matched reference, which is why an unknown one stays as
				// written. For example, with only a=1 set, "x${a}&b;" becomes "x1&b;".
				value = System.getProperty(key, matcher.group());
			}
			// quoteReplacement is needed because a value containing $ or \ would otherwise be read
			// as a group reference. Values are not scanned again, so a value containing ${c} stays
			// literal.
			matcher.appendReplacement(buf, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(buf);
		return buf.toString();
	}
}
