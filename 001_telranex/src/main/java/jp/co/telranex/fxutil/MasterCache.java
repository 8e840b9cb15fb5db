/*
 * Lazily builds one shared instance that holds the currency, currency-pair, calendar and term
 * caches. It forwards lookups to those caches, so callers such as ForexCurve need only this
 * object.
 */
package jp.co.telranex.fxutil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telranex.fxutil.cache.CalendarCache;
import jp.co.telranex.fxutil.cache.CcyCache;
import jp.co.telranex.fxutil.cache.CcyPairCache;
import jp.co.telranex.fxutil.cache.TermCache;

/**
 * 単一クラスファクトリ
 * マスター情報を全てまとめる
 *
 */
public class MasterCache {
	static MasterCache master;
	CcyCache 	ccy;
	CcyPairCache ccypair;
	CalendarCache cal;
	TermCache term;
	/**
	 * Protected, so code outside this package and its subclasses can obtain an instance only
	 * through getInstance.
	 */
	protected MasterCache() {
	}
	public static MasterCache getInstance(){
		// Nothing is built until the first call, which creates the instance and all four caches.
		// Every later call returns that same object.
		if (master == null) {
			master = new MasterCache();
			master.ccy = new CcyCache();
			master.ccypair = new CcyPairCache();
			master.cal = new CalendarCache();
			master.term = new TermCache();
		}
		return master;
	}
	public CcyCache getCcyCache() {
		return ccy;
	}
	public CcyPairCache getCcyPairCache() {
		return ccypair;
	}
	public CalendarCache getCalendarCache() {
		return cal;
	}
	public TermCache getTermCache() {
		return term;
	}
	public Map<String, Ccy> mapCcy() {
		return ccy.mapCcy();
	}
	public Ccy getCcy(String ccy_code) {
		return ccy.getCcy(ccy_code);
	}
	public Map<String, CcyPair> mapCcyPair() {
		return ccypair.mapCcyPair();
	}
	public CcyPair getCcyPair(String ccy1, String ccy2) {
		return ccypair.getCcyPair(ccy1, ccy2);
	}
	public CcyPair getCcyPair(Ccy ccy1, Ccy ccy2) {
		return ccypair.getCcyPair(ccy1, ccy2);
	}
	public List<String> getDefaultTermList() {
		return term.getDefaultTermList();
	}
	public boolean isHoliday(Ccy ccy, Date date) {
		return cal.isHoliday(ccy, date);
	}
}
