/*
 * Builds DOM documents from streams or files, using a fresh default DocumentBuilderFactory on each
 * call, and offers two lookup helpers for the resulting elements.
 */
package jp.co.telranex.util.xml;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XMLリソースの読込クラス。
 */
public class CmnXMLParser {

	public CmnXMLParser() {
	}

	/**
	 * ストリームを解析する。
	 */
	public Document parse(InputStream in) throws Exception {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			// The stream is closed whether parsing succeeds or throws, so the caller hands over
			// ownership of it.
			in.close();
		}
	}

	/**
	 * ファイルを解析する。
	 */
	public Document parseFile(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * 指定した名前の直下の子要素を返す(無い場合は長さ0)。
	 */
	public Element[] getSpecificElementsByNode(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		// Walks only direct children, unlike getElementsByTagName, which would also return nested
		// descendants.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text, comment and other non-element nodes are skipped; the name must match exactly,
			// prefix and case included.
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list.toArray(new Element[list.size()]);
	}

	/**
	 * 属性値を返す(無い場合は空文字列)。
	 */
	public String getAttributeByElement(Element element, String name) {
		return element.getAttribute(name);
	}
}
