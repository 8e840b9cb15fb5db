/*
 * Static helpers that read typed values from an IConfiguration as nullable wrappers, returning
 * null instead of throwing when a value is missing. Property readers look for a child element
 * named property whose name attribute matches and take its value attribute. Attribute readers read
 * the node's own attribute, and getChildText returns the trimmed text of a named child. Parse
 * failures are rethrown as a plain Exception whose message includes the bad value.
 */
package jp.co.telranex.util.config;

import java.util.List;

public class ConfigUtil {

	/**
	 * Any exception while listing or scanning the property children makes the whole result null.
	 * This happens even if a later child would have matched, for example when get throws for an
	 * earlier child. The first matching child wins when names repeat.
	 */
	public static String getProperty(
			IConfiguration config , String name) throws Exception {
		IConfiguration ele = null;
		try {
			List<IConfiguration> list = config.listChild("property");
			for (IConfiguration child : list) {
				String nm = child.getAttributes().get("name");
				if (nm != null && nm.equals(name)) {
					ele = child;
					break;
				}
			}
		} catch ( Exception ex ){
			return null;
		}
		if ( ele == null ){
			return null;
		}
		// Outside the try block, so an exception from get for the matched child's value attribute
		// propagates instead of yielding null.
		String ret = ele.getAttributes().get("value");
		return ret;
	}

	public static Integer getIntProperty(
			IConfiguration config, String name) throws Exception {
		String value = getProperty(config, name);
		if ( value == null ){
			return null;
		}
		Integer ret = null;
		try {
			ret = Integer.valueOf(value);
		} catch(Exception ex){
			throw new Exception("illegal format[" + value + "]");
		}
		return ret;
	}
	
	public static Long getLongProperty(
			IConfiguration config, String name) throws Exception {
		String value = getProperty(config, name);
		if ( value == null ){
			return null;
		}
		Long ret = null;
		try {
			ret = Long.valueOf(value);
		} catch( Exception ex){
			throw new Exception("illegal format[" + value + "]");
		}
		return ret;
	}
	
	public static Boolean getBooleanProperty(
			IConfiguration config, String name) throws Exception {
		String value = getProperty(config, name);
		if ( value == null ){
			return null;
		}
		Boolean ret = null;
		try {
			ret = Boolean.valueOf(value);
		} catch(Exception ex){
			throw new Exception("illegal format[" + value + "]");
		}
		return ret;
	}

	/**
	 * An empty string is treated like an absent one. For example, count="" gives null, count="7"
	 * gives 7 and count="x" throws; an exception from get itself is not caught.
	 */
	public static Integer getIntAttribute(
			IConfiguration config, String name) throws Exception {
		String value = config.getAttributes().get(name);
		if ( value == null || value.length() == 0){
			return null;
		}
		Integer ret = null;
		try {
			ret = Integer.valueOf(value);
		} catch(Exception ex){
			throw new Exception("illegal format " + name + " [" + value + "]");
		}
		return ret;
	}

	public static Long getLongAttribute(
			IConfiguration config, String name) throws Exception {
		String value = config.getAttributes().get(name);
		if ( value == null || value.length() == 0 ){
			return null;
		}
		Long ret = null;
		try {
			ret = Long.valueOf(value);
		} catch(Exception ex){
			throw new Exception("illegal format " + name + " [" + value + "]");
		}
		return ret;
	}

	
	/**
	 * Any non-empty value other than true, in any case, yields FALSE.
	 */
	public static Boolean getBooleanAttribute(
			IConfiguration config, String name) throws Exception {
		String value = config.getAttributes().get(name);
		if ( value == null || value.length() == 0){
			return null;
		}
		Boolean ret = null;
		try {
			ret = Boolean.valueOf(value);
		} catch(Exception ex){
			throw new Exception("illegal format " + name + " [" + value + "]");
		}
		return ret;
	}
	
	/**
	 * Returns null when the child is absent or getChild throws; otherwise it returns the child's
	 * text with surrounding whitespace trimmed. An exception from ele.get() propagates.
	 */
	public static String getChildText(IConfiguration config, String name) throws Exception {
		IConfiguration ele = null;
		try {
			ele = config.getChild(name);
		} catch ( Exception ex ){
			return null;
		}
		if ( ele == null ){
			return null;
		}
		String ret = ele.get();
		if ( ret != null ){
			ret = ret.trim();
		}
		return ret;
	}
	
}
