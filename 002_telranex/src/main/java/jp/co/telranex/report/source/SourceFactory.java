/*
 * Builds a source from configuration by loading the class named in its "class" attribute, then
 * giving it the property object and initialising it. The one-argument form passes a null property.
 */
package jp.co.telranex.report.source;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;

/**
 * ソースファクトリーです。<BR>
 */
public class SourceFactory
{

	public SourceFactory() {
		super();
	}
	
	public static ISource createSource(IConfiguration config) throws Exception {
		return createSource(config, null);
	}
	
	public static ISource createSource(IConfiguration config, CmnProperty prop) throws Exception {
		ISource ret = null;
		
		String cls = config.getAttributes().get("class", null);
		if (cls != null) {
			// Needs a public no-argument constructor; a class that does not implement ISource
			// fails here with ClassCastException.
			ret = (ISource)Class.forName(cls).newInstance();
		}
		if (ret == null) {
			throw new IllegalArgumentException("class not defined.");
		}
		// The property is set before init, so a source's init can already read it.
		ret.setProperty(prop);
		ret.init(config);
		
		return ret;
	}
}
