/*
 * Entity resolver that returns empty input for any system id containing xhtml1-transitional.dtd.
 * For any other id it returns null, which leaves resolution to the parser.
 */
package jp.co.telranex.util.config;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NullResolver implements EntityResolver {

	public NullResolver() {
	}

	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId.contains("xhtml1-transitional.dtd")) {
			System.out.println("ignore DTD:" + systemId);
			InputSource src = new InputSource(new StringReader(""));
			return src;
		}
		return null;
	}

}
