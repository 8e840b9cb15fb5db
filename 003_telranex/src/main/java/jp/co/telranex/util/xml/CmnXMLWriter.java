/*
 * Holds one DOM document: createDocument must run first, because createElement, getRoot and
 * printFile all use the document it makes, and calling it again replaces that document. printFile
 * serialises the whole tree to the file through a transformer that has no stylesheet, overwriting
 * any existing content.
 */
package jp.co.telranex.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLリソースの出力クラス。
 */
public class CmnXMLWriter {

	private Document document;

	public CmnXMLWriter() {
	}

	/**
	 * ルート要素を持つドキュメントを作成する。
	 */
	public void createDocument(String root) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Elements from createElement belong to this document but are not attached to it; callers
		// append them under getRoot or another element themselves.
		document.appendChild(document.createElement(root));
	}

	public Element createElement(String name) {
		return document.createElement(name);
	}

	/**
	 * 属性を設定する(nullは空文字列)。
	 */
	public void setAttribute(Element element, String name, String value) {
		element.setAttribute(name, value == null ? "" : value);
	}

	public Element getRoot() {
		return document.getDocumentElement();
	}

	/**
	 * UTF-8 で字下げしてファイルに出力する。
	 */
	public void printFile(File file) throws Exception {
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// try-with-resources closes the file even when transform fails, though partly written
		// output may remain.
		try (OutputStream out = new FileOutputStream(file)) {
			trans.transform(new DOMSource(document), new StreamResult(out));
		}
	}
}
