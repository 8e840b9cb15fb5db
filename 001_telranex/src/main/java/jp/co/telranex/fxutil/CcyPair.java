/*
 * Describes a currency pair as two Ccy legs, an optional cross currency, point settings for spot
 * and forward, a feed flag and free-form properties. The six-argument constructor derives
 * compound, which is true only when a cross is given and it equals neither leg, for example
 * ccy1=EUR, ccy2=JPY, cross=USD. Equality and hashing depend only on the two legs.
 */
package jp.co.telranex.fxutil;

import java.io.Serializable;
import java.util.Properties;

public class CcyPair implements Serializable {
	private static final long serialVersionUID = 1L;
	Properties prop = new Properties();
	Ccy		ccy1;
	Ccy		ccy2;
	Ccy		cross;
	boolean	compound;
	boolean	feed;
	int		point;
	int		fwdPoint;

	public CcyPair(Ccy ccy1, Ccy ccy2) {
		this.ccy1 = ccy1;
		this.ccy2 = ccy2;
	}
	public CcyPair (Ccy ccy1, Ccy ccy2, Ccy cross, boolean feed, int point, int fwdPoint)
	throws Exception {
		this.ccy1 = ccy1;
		this.ccy2 = ccy2;
		this.cross = cross;
		// A cross equal to either leg, such as cross=USD for USD/JPY, leaves compound false.
		// ForexCurve then treats the pair as direct.
		if (cross != null) {
			if (!cross.equals(ccy1) && !cross.equals(ccy2))
			this.compound = true;
		}
		this.feed = feed;
		this.point = point;
		this.fwdPoint = fwdPoint;
	}
	public boolean equals(Object o) {
		if (!(o instanceof CcyPair)) return false;
		CcyPair cmp = (CcyPair)o;
		// Order counts here: EUR/JPY does not equal JPY/EUR, yet both hash alike, because hashCode
		// adds the two legs' hashes.
		if (this.getCcy1().equals(cmp.getCcy1()) && this.getCcy2().equals(cmp.getCcy2()))
			return true;
		return false;
	}
	public int hashCode() {
		return ccy1.hashCode() + ccy2.hashCode();
	}
	public String toString() {
		return ccy1.getCode()+"/"+ccy2.getCode();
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
	public void setCcy1(Ccy value) {
		ccy1 = value;
	}
	public Ccy getCcy1() {
		return ccy1;
	}
	public void setCcy2(Ccy value) {
		ccy2 = value;
	}
	public Ccy getCcy2() {
		return ccy2;
	}
	public void setCross(Ccy value) {
		cross = value;
	}
	public Ccy getCross() {
		return cross;
	}
	public void setCompound(boolean value) {
		compound = value;
	}
	public boolean isCompound() {
		return compound;
	}
	public void setFeed(boolean value) {
		feed = value;
	}
	public boolean isFeed() {
		return feed;
	}
	public void setPoint(int value) {
		point = value;
	}
	public int getPoint() {
		return point;
	}
	public void setFwdPoint(int value) {
		fwdPoint = value;
	}
	public int getFwdPoint() {
		return fwdPoint;
	}
}
