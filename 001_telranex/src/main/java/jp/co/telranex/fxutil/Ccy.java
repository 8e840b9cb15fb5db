/*
 * Holds a currency's code, name, city and integer point value, plus a free-form Properties bag.
 * Identity rests on the code alone, so equals, hashCode and toString all go through it.
 */
package jp.co.telranex.fxutil;

import java.io.Serializable;
import java.util.Properties;

public class Ccy implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Per-currency extra attributes. getProperties hands out this same object, so edits made
	 * through it show up here.
	 */
	Properties prop = new Properties();
	String		code;
	String		name;
	String		city;
	int			point;

	public Ccy(String code) {
		this.code = code;
	}
	public Ccy(String code, String name, String city, int point) {
		this.code = code;
		this.name = name;
		this.city = city;
		this.point = point;
	}
	/**
	 * Two Ccy objects are equal when their codes match, whatever their name, city, point or
	 * properties differ. A non-Ccy or null argument gives false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Ccy)) return false;
		Ccy cmp = (Ccy)o;
		if (this.getCode().equals(cmp.getCode())) return true;
		return false;
	}
	public int hashCode() {
		return code.hashCode();
	}
	public String toString() {
		return code;
	}
	public Object setProperty(String key, String value) {
		Object ret = prop.setProperty(key, value);
		return ret;
	}
	public String getProperty(String key) {
		String ret = prop.getProperty(key);
		return ret;
	}
	public Properties getProperties() {
		return prop;
	}
	public void setCode(String value) {
		code = value;
	}
	public String getCode() {
		return code;
	}
	public void setName(String value) {
		name = value;
	}
	public String getName() {
		return name;
	}
	public void setCity(String value) {
		city = value;
	}
	public String getCity() {
		return city;
	}
	public void setPoint(int value) {
		point = value;
	}
	public int getPoint() {
		return point;
	}
}
