/*
 * Base for report sources that holds the shared CmnProperty, the GenericBean that subclasses fill
 * with rows, and a debug flag. Subclass init methods call this init first, so the flag and a fresh
 * bean exist before their own setup.
 */
package jp.co.telranex.report.source;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;

/**
 * 抽象ソースです。<BR>
 */
public abstract class AbstractSource implements ISource
{
	CmnProperty prop;
	GenericBean bean;
	boolean debug;
	
	public AbstractSource() {
		super();
	}
	
	public void init(IConfiguration config) throws Exception {
		String flg = config.getAttributes().get("debug", "");
		// Only the exact lowercase value "true" turns debugging on; "TRUE" or a missing attribute
		// leaves the flag unchanged.
		if (flg.equals("true")) {
			debug = true;
		}
		bean = new GenericBean();
	}
	
	public void setProperty(CmnProperty prop) {
		this.prop = prop;
	}
	
	public CmnProperty getProperty() {
		return prop;
	}
	
	public void setBean(GenericBean value) {
		bean = value;
	}
	
	public GenericBean getBean() {
		return bean;
	}
	
	public void setDebug(boolean value) {
		debug = value;
	}
	
	public boolean isDebug() {
		return debug;
	}
	
}
