/*
 * Serializes the element wrapped by a DOMConfiguration to a Writer using a JAXP Transformer. It
 * applies either an XSLT stylesheet or the identity transform with indentation. The OutputStream
 * constructor wraps the stream in an OutputStreamWriter with the platform default charset, and the
 * writer is neither flushed nor closed here.
 */
package jp.co.telranex.util.config;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class DOMWriter {
	private Writer out;

	public DOMWriter(Writer out) {
		this.out = out;
	}

	public DOMWriter(OutputStream out) {
		this.out = new OutputStreamWriter(out);
	}

	public void write(IConfiguration config, String name, URL xsltUrl) throws Exception {
		DOMConfiguration dom = (DOMConfiguration) config;
		TransformerFactory factory = TransformerFactory.newInstance();
		if (xsltUrl == null) {
			// Without a stylesheet URL, the classpath resource /resource/style.xsl is used; the
			// leading slash makes Class.getResource search from the classpath root.
			xsltUrl = this.getClass().getResource("/resource/style.xsl");
		}
		StreamSource xslt = new StreamSource(xsltUrl.toString());
		Transformer trans = factory.newTransformer(xslt);
		// name becomes the DOMSource system id, not an element name.
		DOMSource source = new DOMSource(dom.current, name);
		StreamResult result = new StreamResult(out);
		trans.transform(source, result);
	}

	public void write(IConfiguration config, String name, boolean indent) throws Exception {
		DOMConfiguration dom = (DOMConfiguration) config;
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer trans = factory.newTransformer();
		trans.setOutputProperty(OutputKeys.INDENT, "yes");
		DOMSource source = new DOMSource(dom.current, name);
		StreamResult result = new StreamResult(out);
		trans.transform(source, result);
	}
	
	public void write(IConfiguration config, String name) throws Exception {
		write(config,name,true);
	}
}
