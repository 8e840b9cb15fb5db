/*
 * Parses the XML at a URI into a ConfigurationDocument. It installs NullResolver so that an
 * xhtml1-transitional DTD reference is read as empty input; parse failures propagate to the
 * caller.
 */
package jp.co.telranex.util.config;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ConfigurationManager {

	public static ConfigurationDocument getDocument(String uri) throws Exception {
		System.out.println("getConfiguration " + uri);
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver(new NullResolver());
		doc = builder.parse(uri);
		ConfigurationDocument ret = new ConfigurationDocument(doc);
		return ret;
	}
}
