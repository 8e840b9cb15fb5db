/*
 * Keeps the rates of one currency pair indexed both by term label and by value date, with a single
 * spot ForexRate stored under "SP". Terms are registered through the addTerm overloads.
 * setSpotDate moves the spot entry within the date map. For a compound pair, the constructor
 * fetches from MasterCache the pairs each leg forms with the cross currency, and getSpotRate and
 * getRate route to the cross calculation instead of the stored rates.
 */
package jp.co.telranex.fxutil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 為替レートのカーブクラス
 */
public class ForexCurve {
	CcyPair	pair;
	Date	spotDate;
	ForexRate	spotRate;
	/**
	 * Maps term label to rate. addTerm(Date) does not write here, so date-only rates are reachable
	 * only through mapDate.
	 */
	HashMap<String, ForexRate>	mapTerm = new HashMap<String, ForexRate>();
	/**
	 * Sorted by date, so getRate walks value dates in ascending order.
	 */
	TreeMap<Date, ForexRate>	mapDate = new TreeMap<Date,ForexRate>();
	IRateLoader	loader;
	MasterCache master;
	CcyPair[]	cross = new CcyPair[2];

	public ForexCurve(CcyPair pair) {
		this.pair = pair;
		master = MasterCache.getInstance();
		if (pair.isCompound()) {
			cross[0] = master.getCcyPair(pair.getCcy1(), pair.getCross());
			// Each leg is paired with the cross in the order (leg, cross). For example, EUR/JPY
			// via USD looks up EUR/USD and JPY/USD.
			cross[1] = master.getCcyPair(pair.getCcy2(), pair.getCross());
		}
		spotRate = new ForexRate(pair, "SP");
		mapTerm.put("SP",spotRate);
	}
	public CcyPair[] getCross() {
		if (!pair.isCompound()) return null;
		return cross;
	}
	public ForexRate addTerm(String term) {
		ForexRate rate;
		// Reusing spotRate keeps "SP" bound to the object that setSpotRate and setSpotDate update.
		if (term.equals("SP")) {
			rate = spotRate;
		} else {
			rate = new ForexRate(pair, term);
		}
		mapTerm.put(term, rate);
		return rate;
	}
	public ForexRate addTerm(String term, Date date) {
		ForexRate rate;
		if (term.equals("SP")) {
			rate = spotRate;
			this.setSpotDate(date);
		} else {
			rate = new ForexRate(pair, term, date);
		}
		mapTerm.put(term, rate);
		mapDate.put(date, rate);
		return rate;
	}
	public ForexRate addTerm(Date date) {
		ForexRate rate = new ForexRate(pair, date);
		mapDate.put(date, rate);
		return rate;
	}
	/**
	 * After this, "SP" is absent from mapTerm until addTerm("SP") puts spotRate back. spotRate
	 * itself keeps its bid and ask.
	 */
	public void clearTerm() {
		mapTerm.clear();
		mapDate.clear();
		spotDate = null;
	}
	public void setSpotDate(Date date) {
		// The old date's entry is removed first, so the spot rate is never listed under two dates.
		if (spotDate!=null) mapDate.remove(spotDate);
		spotDate = date;
		spotRate.setValueDate(spotDate);
		mapDate.put(spotDate, spotRate);
	}
	public Date getSpotDate() {
		return spotDate;
	}
	public void setSpotRate(BigDecimal bid, BigDecimal ask) {
		spotRate.setBid(bid);
		spotRate.setAsk(ask);
		spotRate.updateTime();
	}
	public ForexRate getSpotRate()
	throws PricingException {
		ForexRate ret = spotRate;
		if (pair.isCompound()) {
			// The adjusted path is chosen as soon as either Adjust1 or Adjust2 is present on the
			// spot rate. With neither set, the cross is computed for spotDate.
			if (spotRate.getProperty("Adjust1") == null && spotRate.getProperty("Adjust2") == null) {
				// 単純クロス計算
				ret = calcCross(spotDate);
			} else {
				// 補正クロス計算
				ret = calcSpotAdjusted();
			}
		}
		return ret;
	}
	public ForexRate getTerm(String term)
	throws PricingException {
		if (pair.isCompound()) {
		}
		ForexRate ret = mapTerm.get(term);
		return ret;
	}
	public void setRateLoader(IRateLoader value) {
		loader = value;
	}
	public ForexRate getRate(Date date)
	throws PricingException {
		if (pair.isCompound()) {
			return calcCross(date);
		}
		ForexRate ret = new ForexRate(pair, date);
		Date from=null, to=null, d;
		ForexRate term;
		Iterator<Date> itr = mapDate.keySet().iterator();
		while (itr.hasNext()) {
			d = itr.next();
			term = mapDate.get(d);
			// An exact date match copies that term's label, bid and ask and stops. With no exact
			// match, the result carries only the pair and the requested date.
			int cmp = d.compareTo(date);
			if (cmp == 0) {
				ret.setTerm(term.getTerm());
				ret.setAsk(term.getAsk());
				ret.setBid(term.getBid());
				break;
			}
			if (cmp > 0) {
				if (from == null) continue;
				to = d;
				continue;
			}
			from = d;
		}
		
		return ret;
	}

	// クロスレート計算
	protected ForexRate calcCross(Date date)
	throws PricingException {
		if (loader == null) return null;
		ForexRate ret = null;
		
		return ret;
	}
	protected ForexRate calcSpotAdjusted()
	throws PricingException {
		ForexRate ret = null;
		// 補正値を数値として解釈（不正な値は NumberFormatException）
		String adjust = spotRate.getProperty("Adjust1");
		BigDecimal adj1 = new BigDecimal(adjust);
		adjust = spotRate.getProperty("Adjust2");
		BigDecimal adj2 = new BigDecimal(adjust);

		return ret;
	}
	public Map<String, ForexRate>  mapTerm() {
		return mapTerm;
	}
	public String toString() {
		String ret = "ForexCurve[" + pair +"] " + mapTerm;
        return ret;
	}
}
