/*
 * Holds one bid/ask quote for a currency pair, with a term label, a value date and the time it was
 * last updated. It also carries free-form properties, such as the Adjust1 and Adjust2 values that
 * ForexCurve reads.
 */
package jp.co.telranex.fxutil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class ForexRate
implements Cloneable {
	Properties prop = new Properties();
	CcyPair	pair;
	String	term;
	Date	valueDate;
	BigDecimal	bid;
	BigDecimal	ask;
	Date	updateTime;
	public ForexRate(CcyPair pair, Date valueDate) {
		// Passes a null term, so toString prints "null" in the term slot.
		this(pair, null, valueDate);
	}
	public ForexRate(CcyPair pair, String term) {
		this.pair = pair;
		this.term = term;
		// Without an explicit date, the value date defaults to the moment of construction, the
		// same instant as the update stamp.
		this.valueDate = new Date();
		this.updateTime = new Date();
	}
	public ForexRate(CcyPair pair, String term, Date valueDate) {
		this.pair = pair;
		this.term = term;
		this.valueDate = valueDate;
		this.updateTime = new Date();
	}
	public void updateTime() {
		this.updateTime = new Date();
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
	public String toString() {
		String ret = pair +":"+term+":"+bid+":"+ask;
		// Properties are printed only when at least one exists, for example
		// EUR/JPY:SP:bid:ask:{Adjust1=0.01}, and the update time follows as yyyy/MM/dd HH:mm:ss.
		if (prop.size()>0) ret += ":"+prop.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ret += ":" + sdf.format(updateTime);
        return ret;
	}
	public void setPair(CcyPair value) {
		pair = value;
	}
	public CcyPair getPair() {
		return pair;
	}
	public void setTerm(String value) {
		term = value;
	}
	public String getTerm() {
		return term;
	}
	public void setValueDate(Date value) {
		valueDate = value;
	}
	public Date getValueDate() {
		return valueDate;
	}
	public void setBid(BigDecimal value) {
		bid = value;
	}
	public BigDecimal getBid() {
		return bid;
	}
	public void setAsk(BigDecimal value) {
		ask = value;
	}
	public BigDecimal getAsk() {
		return ask;
	}
	public void setUpdateTime(Date value) {
		updateTime = value;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
}
