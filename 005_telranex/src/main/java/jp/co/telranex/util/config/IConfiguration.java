/*
 * Declares a serializable, tree-shaped configuration node. It offers navigation to a parent and to
 * children, an attribute view that is itself an IConfiguration, and string and typed reads by
 * child key. It also declares methods that add children and set text or attributes.
 * Single-argument reads signal a missing key with UnspecifiedPropertyException, while the
 * overloads with a default value fall back to it instead.
 */
package jp.co.telranex.util.config;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public interface IConfiguration extends Serializable {

	IConfiguration getParent();	
	IConfiguration getChild(String name);
	Iterator<IConfiguration> getChilds();
	List<IConfiguration> listChild();
	Iterator<IConfiguration> getChilds(String name);
	List<IConfiguration> listChild(String name);
	IConfiguration getChild(String name , String attrName, String attrValue);
	
	IConfiguration getAttributes();
	String getName();	
	
	int getInteger(String key)
	throws UnspecifiedPropertyException, ConfigurationFormatException;
	int getInteger(String key, int defaultValue)
		throws ConfigurationFormatException;

	float getFloat(String key)
	throws UnspecifiedPropertyException,ConfigurationFormatException;
	float getFloat(String key, float defaultValue)
		throws ConfigurationFormatException;
	boolean getBoolean(String key)
	throws UnspecifiedPropertyException;
	boolean getBoolean(String key, boolean defaultValue);
	String get(String key)
		throws UnspecifiedPropertyException;
	String get(String key, String defaultValue);
	String get()
		throws UnspecifiedPropertyException;

	IConfiguration addChild(IConfiguration config);
	IConfiguration addChild(String key);
	IConfiguration addChild(String key, String value);
	
	void set(String value);
	void setAttribute(String key, String value); 
}
