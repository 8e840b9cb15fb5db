/*
 * Parses a narrow JSON subset with regular expressions into a map of string values. parse first
 * tries an object whose member is an array of flat objects, then a flat object of string pairs.
 * Each array element becomes its own JsonData.
 */
package jp.co.telranex.util.common;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonData implements Serializable {
	private static final long serialVersionUID = 1L;
	Map<String, Object> map = new HashMap<String, Object>();
	String buf;
	public static JsonData parse(String value) throws ParseException {
		JsonData ret = new JsonData();
		if (ret.parseArray(value)) return ret;
		if (ret.parseObject(value)) return ret;
		throw new ParseException("can't parse", -1);
	}
	private boolean parseArray(String var) throws ParseException {
		// Matches e.g. {"rows":[{"a":"1"},{"a":"2"}]}, where key rows maps to a list of two
		// JsonData. Each element ends at its first closing brace, so elements cannot nest.
		String sptn1 = "\\{\"(.*?)\":\\[(.*?)\\]\\}";
		Pattern pattern = Pattern.compile(sptn1);
		Matcher matcher = pattern.matcher(var);

		if (!matcher.find()) {
			return false;
		}
		String key = matcher.group(1);
		String val = matcher.group(2);
		List<JsonData> list = new Vector<JsonData>();
		String sptn2 = "(\\{.*?\\}),*";
		pattern = Pattern.compile(sptn2);
		matcher = pattern.matcher(val);
		while (matcher.find()) {
			JsonData data = new JsonData();
			if (!data.parseObject(matcher.group(1))) continue;
			list.add(data);
		}
		map.put(key, list);
		return true;
	}
	private boolean parseObject(String var) throws ParseException {
		String sptn1 = "\\{(\".*\")\\}";
		Pattern pattern = Pattern.compile(sptn1);
		Matcher matcher = pattern.matcher(var);

		if (!matcher.find()) {
			return false;
		}
		String val = matcher.group(1);
		// Only quoted string values are recorded: {"n":"a","age":"3"} gives n=a and age=3.
		// Numbers, booleans and nested values are skipped.
		String sptn2 = "\"([^\"]*?)\":\"(.*?)\",*";
		pattern = Pattern.compile(sptn2);
		matcher = pattern.matcher(val);
		while (matcher.find()) {
			String key = matcher.group(1);
			val = matcher.group(2);
			map.put(key, val);
		}
		return true;
	}
	public Map getValueMap() {
		return map;
	}
	public List getList(String key) {
		return (List) map.get(key);
	}
	public String getValue(String key) {
		return (String) map.get(key);
	}
	/**
	 * Values are stored as strings, so age "3" gives 3. A missing key gives null, which
	 * Integer.valueOf rejects with NumberFormatException.
	 */
	public int getIntValue(String key) throws NumberFormatException {
		String val = (String) map.get(key);
		return Integer.valueOf(val).intValue();
	}
	public double getDoubleValue(String key) throws NumberFormatException {
		String val = (String) map.get(key);
		return Double.valueOf(val).doubleValue();
	}
	public String toString() {
		return map.toString();
	}
}
