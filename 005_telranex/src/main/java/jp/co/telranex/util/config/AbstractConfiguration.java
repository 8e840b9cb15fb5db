/*
 * Provides a base IConfiguration in which navigation, attribute and mutation methods throw
 * UnsupportedOperationException until a subclass overrides them. On top of those methods it builds
 * list, lookup and typed-read helpers. listChild copies getChilds into a new ArrayList, and the
 * attribute-filtered getChild scans getChilds(name). The typed getters parse the string returned
 * by the still-abstract get(key). Their default-value overloads catch only
 * UnspecifiedPropertyException, so a value that is present but malformed still raises
 * ConfigurationFormatException.
 */
package jp.co.telranex.util.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractConfiguration implements IConfiguration {
	private static final long serialVersionUID = 1L;

	public IConfiguration getParent(){
		throw new UnsupportedOperationException();
	}
	
	public IConfiguration getChild(String name) {
		throw new UnsupportedOperationException();
	}

	public Iterator<IConfiguration> getChilds(){
		throw new UnsupportedOperationException();
	}

	/**
	 * Drains getChilds into a new list, so it throws UnsupportedOperationException unless a
	 * subclass supplies getChilds.
	 */
	public List<IConfiguration> listChild(){
		List<IConfiguration> ret = new ArrayList<IConfiguration>();
		Iterator<IConfiguration> itr = getChilds();
		while(itr.hasNext()){
			ret.add(itr.next());
		}
		return ret;
	}
	
	public Iterator<IConfiguration> getChilds(String name){
		throw new UnsupportedOperationException();
	}
	
	public List<IConfiguration> listChild(String name){
		List<IConfiguration> ret = new ArrayList<IConfiguration>();
		Iterator<IConfiguration> itr = getChilds(name);
		while(itr.hasNext()){
			ret.add(itr.next());
		}
		return ret;
	}
	
	/**
	 * Returns the first child named name whose attribute attrName equals attrValue, or null when
	 * none matches. A child lacking the attribute is skipped, because the defaulted get yields
	 * null for it.
	 */
	public IConfiguration getChild(String name , String attrName, String attrValue){
		IConfiguration ret = null;
		Iterator<IConfiguration> itr = getChilds(name);
		while(itr.hasNext()){
			IConfiguration config = itr.next();
			String attr = config.getAttributes().get(attrName,null);
			if( attr != null && attr.equals(attrValue)){
				ret = config;
				break;
			}
		}
		return ret;
	}
	
	public IConfiguration getAttributes() {
		throw new UnsupportedOperationException();
	}
	
	public String getName() {
		throw new UnsupportedOperationException();
	}
	

	public IConfiguration addChild(IConfiguration child){
		throw new UnsupportedOperationException();
	}
	
	public IConfiguration addChild(String key){
		throw new UnsupportedOperationException();
	}
	public IConfiguration addChild(String key, String value){
		throw new UnsupportedOperationException();
	}
	
	public void set(String value){
		throw new UnsupportedOperationException();
	}
	
	public void setAttribute(String key, String value){
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Parses the value returned by get(key). For example, "42" gives 42, while "4.2" or an empty
	 * string makes parseInt fail and is reported as ConfigurationFormatException carrying the key
	 * and the value.
	 */
	public int getInteger(String key)
			throws UnspecifiedPropertyException , ConfigurationFormatException {
		String value = get(key);
		try{
			return Integer.parseInt(value);
		}catch(NumberFormatException ex){
			throw new ConfigurationFormatException(key,value);
		}
	}

	public int getInteger(String key, int defaultValue)
			throws ConfigurationFormatException {
		try{
			return getInteger(key);
		}catch(UnspecifiedPropertyException ex){
			return defaultValue;
		}
	}

	public float getFloat(String key)
			throws UnspecifiedPropertyException , ConfigurationFormatException {
		String value = get(key);
		try{
			return Float.parseFloat(value);
		}catch(NumberFormatException ex){
			throw new ConfigurationFormatException(key,value);
		}
	}

	public float getFloat(String key, float defaultValue)
			throws ConfigurationFormatException {
		try{
			return getFloat(key);
		}catch(UnspecifiedPropertyException ex){
			return defaultValue;
		}
	}

	/**
	 * Boolean.valueOf is true only for "true", ignoring case, so any other text such as "yes"
	 * yields false rather than an error.
	 */
	public boolean getBoolean(String key)
			throws UnspecifiedPropertyException {
		return Boolean.valueOf(get(key));
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		try{
			return getBoolean(key);
		}catch(UnspecifiedPropertyException ex){
			return defaultValue;
		}
	}

	/**
	 * Falls back to defaultValue only when get reports the key as unspecified.
	 */
	public String get(String key, String defaultValue) {
		try{
			return get(key);
		}catch(UnspecifiedPropertyException ex){
			return defaultValue;
		}
	}
}
