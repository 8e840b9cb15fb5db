/*
 * Holds one bid/ask quote for a currency pair and term, identified by an FxRateKey, together with
 * free-form string properties, receive, update and value dates, and init and valid flags. Prices
 * are truncated on every set to the decimal places the pair defines for that term. Equality and
 * hashing depend only on the key and the two prices, so quotes with the same key and numerically
 * equal prices compare equal whatever their properties, dates or flags. copyTo and copyFrom move
 * prices and properties to and from a ForexRate.
 */
package jp.co.telranex.ratemixer.fx;

import java.math.BigDecimal;
import java.util.Properties;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.ForexRate;
import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.IDataKey;
import jp.co.telranex.util.common.CmnDate;

public class FxRate implements IData
{
	private static final long serialVersionUID = 1L;

	FxRateKey key;

	BigDecimal bid;
	BigDecimal ask;
	String strTime;
	CmnDate recvTime;

	CmnDate updateTime;
	CmnDate valueDate;
	
	boolean init;
	boolean valid;
	
	Properties prop = new Properties();
	
	public FxRate(FxRateKey key)
	{
		this.key = key;

		// updateTime is set here; recvTime and valueDate stay null until set.
		updateTime = new CmnDate();
	}
	
	public FxRate(CcyPair pair, String term)
	{
		this(new FxRateKey(pair,term));
	}
	
	public FxRate(FxRate obj) {
		// Copies only the key; the prices, properties, dates and flags of obj are not carried
		// over.
		this((FxRateKey)obj.getKey());
	}

	public boolean equals(Object o) {
		if ((o==null) || !(o instanceof FxRate)) return false;
		
		IData cmp = (IData)o;
		if (!getKey().equals(cmp.getKey())) return false;
		FxRate rc = (FxRate)cmp;
		
		if ( (bid==null&&rc.bid!=null) ||
			 (ask==null&&rc.ask!=null) ||
			 (bid!=null&&rc.bid==null) ||
			 (ask!=null&&rc.ask==null) ) {
			
			return false;
		}
		
		// compareTo ignores scale, so 1.10 and 1.100 count as equal here.
		if ((bid!=null&&rc.bid!=null) && 	bid.compareTo(rc.bid)!=0) 	return false;
		if ((ask!=null&&rc.ask!=null) && 	ask.compareTo(rc.ask)!=0) 	return false;
		
		
		return true;
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}
	
	public String toString() 
	{
		
		String ret = getCcyPair() + ":" + getTerm() + ":" + bid + ":" + ask;
		
		if (prop.size()>0) {
			ret = ret + ":" + prop.toString();
		}
		
		ret = ret + ":" + updateTime.format("yyyy/MM/dd HH:mm:ss");

		return ret;
	}

	public Object setProperty(String key, String value) {
		// Returns the previous value for the key, or null when there was none.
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

	public void copyTo(ForexRate rate) {
		rate.setBid(getBid());
		rate.setAsk(getAsk());

		// Clearing first makes the target's properties an exact copy rather than a merge.
		rate.getProperties().clear();
		rate.getProperties().putAll(getProperties());
	}
	public void copyFrom(ForexRate rate) {
		setBid(rate.getBid());
		setAsk(rate.getAsk());

		getProperties().clear();
		getProperties().putAll(rate.getProperties());
	}
	
	public void setKey(IDataKey newKey) 
	{
		this.key = (FxRateKey)newKey;
	}

	public IDataKey getKey() 
	{
		return key;
	}

	public CcyPair getCcyPair() 
	{
		return key.getCcyPair();
	}

	public String getTerm() {
		return key.getTerm();	// 'SP', 'SWAP'
	}

	
	// スポットは通貨ペアの小数桁、それ以外はフォワード桁で切り捨て
	public void setBid(BigDecimal value)
	{
		if (value==null) {
			bid = null;
			return;
		}
		
		int point;
		// A non-null price needs a non-null key, term and pair, since all are read here. E.g.
		// point 3 turns 110.12345 into 110.123, and ROUND_DOWN truncates toward zero, so -0.0159
		// becomes -0.015.
		if (getTerm().equals("SP")) {
			point = getCcyPair().getPoint();
		} else {
			point = getCcyPair().getFwdPoint();
		}
		
		bid = value.setScale(point, BigDecimal.ROUND_DOWN);	
	}

	public BigDecimal getBid() {
		return bid;
	}

	public void setAsk(BigDecimal value)
	{
		if (value==null) {
			ask = null;
			return;
		}
		
		int point;
		if (getTerm().equals("SP")) {
			point = getCcyPair().getPoint();
		} else {
			point = getCcyPair().getFwdPoint();
		}
		
		ask = value.setScale(point, BigDecimal.ROUND_DOWN);
	}

	public BigDecimal getAsk() {
		return ask;
	}
	
	// データ更新時間
	public void setUpdateTime(CmnDate value) {
		updateTime = value;
	}
	public CmnDate getUpdateTime() {
		return updateTime;
	}

	// 受信更新時間
	public void setRecvTime(CmnDate value) {
		recvTime = value;
	}
	public CmnDate getRecvTime() {
		return recvTime;
	}
	
	

	// 初期化用フラグ
	public void setInit(boolean value) {
		init = value;
	}
	public boolean isInit() {
		return init;
	}

	// 有効レートフラグ
	public void setValid(boolean value) {
		valid = value;
	}
	public boolean isValid() {
		return valid;
	}
	
	public void setValueDate(String value)
	{
		try
		{
			// If parsing throws, the exception is dropped and the previous value date is kept.
			valueDate = new CmnDate(value);
		}
		catch (Exception err)
		{
		}
	}

	public void setValueDate(CmnDate value)
	{
		valueDate = value;
	}

	public CmnDate getValueDate() {
		return valueDate;
	}


}
