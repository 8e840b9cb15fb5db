/*
 * Reads nested property values from an object by reflection using dotted paths with optional
 * [index] suffixes, and copies matching properties to another object. getObject splits the path at
 * each dot and resolves each segment with get on a new parser wrapped around the previous
 * segment's value. get calls the public no-argument getter for the name, then indexes an array or
 * List by an integer or a Map by the key text.
 */
package jp.co.telranex.util.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeanParser {

	/**
	 * Group 1 is the property name and group 2 the bracketed index of word characters or dots;
	 * "items[2]" gives "items" and "2".
	 */
	static Pattern pattern = Pattern.compile("(.*)\\[([\\w.]+)\\]");

	Object bean;

	public BeanParser(Object bean) {
		this.bean = bean;
	}

	private Object get(String key) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		String func;
		String name = key;
		String idx = null;
		boolean bIdx = false;;
		Matcher matcher = pattern.matcher(key);
		if (matcher.find()) {
			name = matcher.group(1);
			idx = matcher.group(2);
			bIdx = true;
		}
		Object obj = null;
		// "name" becomes "getName"; the getter must be public and take no arguments, or getMethod
		// throws NoSuchMethodException.
		func = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method mtd = bean.getClass().getMethod(func);
		obj = mtd.invoke(bean);
		if( !bIdx ) return obj;
		if( obj.getClass().isArray() ) {
			Object[] arr = (Object[]) obj;
			int nIdx = Integer.valueOf(idx).intValue();
			return arr[nIdx];
		}
		if( obj instanceof List ) {
			List list = (List)obj;
			int nIdx = Integer.valueOf(idx).intValue();
			return list.get(nIdx);
		}
		// A Map is looked up with the index text as a String key; a value that is not an array,
		// List or Map is returned as is, and the index is ignored.
		if( obj instanceof Map ) {
			Map map = (Map)obj;
			obj = map.get(idx);
		}
		return obj;
	}

	public Object getObject(String pkey) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		BeanParser parser = this;
		Object ret, tgt = bean;
		int idx;
		String key = pkey;
		while(true) {
			// "a.b[1].c" resolves as get("a"), then get("b[1]") on that result, then get("c") on
			// the element, which is returned.
			idx = key.indexOf(".");
			if( idx < 0 ) {
				ret = parser.get(key);
				return ret;
			}
			String name = key.substring(0, idx);
			key = key.substring(idx+1);
			tgt = parser.get(name);
			parser = new BeanParser(tgt);
		}
	}

	public void copyTo(Object dst) {
		String name;
		Method[] setter = dst.getClass().getMethods();
		for(int i = 0; i<setter.length; i++) {
			if( !setter[i].getName().startsWith("set") ) continue;
			Class[] setPrmType = setter[i].getParameterTypes();
			if( setPrmType.length != 1 ) continue;
			// "setFoo" maps to "getFoo"; each one-argument setter whose getter exists on the
			// source is called with the getter's value, and any failure skips that property
			// silently.
			name = "g" + setter[i].getName().substring(1);
			try {
				Method getter = bean.getClass().getMethod(name);
				Object ret = getter.invoke(bean);
				Object[] setPrm = new Object[1];
				setPrm[0] = ret;
				setter[i].invoke(dst, setPrm);
			} catch( Exception ex ){
			}
		}
    }
}
