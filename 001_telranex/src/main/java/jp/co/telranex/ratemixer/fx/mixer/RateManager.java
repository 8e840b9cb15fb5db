/*
 * Routes incoming FX rates to per-pair RateHolder listeners and relays the adjusted rates they
 * produce to global listeners. The constructor builds one holder per feed pair from the master
 * cache, and each holder registers itself back through addRateChangeListener(pair, lsn); the inner
 * Loader exposes the holders' curves.
 */
package jp.co.telranex.ratemixer.fx.mixer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.ForexCurve;
import jp.co.telranex.fxutil.ForexRate;
import jp.co.telranex.fxutil.IRateLoader;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;

/**
 * ＦＸレート管理クラス
 *
 */
public class RateManager {
	MasterCache master = MasterCache.getInstance();

	HashMap<CcyPair, RateHolder> mapHolder = new HashMap<CcyPair, RateHolder>();
	HashMap<CcyPair, Vector<IRateChangeListener>> mapLsn = new HashMap<CcyPair, Vector<IRateChangeListener>>();
	
	Vector<IRateChangeListener> vecLsn = new Vector<IRateChangeListener>();
	
	IRateLoader loader = new Loader();
	
	/**
	 * インスタンスを生成します。
	 *
	 */
	public RateManager() {

		Map<String,CcyPair> map = master.mapCcyPair();
		
		Iterator<CcyPair> itr = map.values().iterator();
		while(itr.hasNext()) {
			CcyPair pair = itr.next();
			// Pairs not flagged as feed get no holder, so Loader returns null for them.
			if (!pair.isFeed()) {
				continue;
			}
			// The holder's constructor calls getLoader and addRateChangeListener on this manager;
			// this works because mapLsn and loader are initialised before the constructor body
			// runs.
			RateHolder holder = new RateHolder(this, pair);
			mapHolder.put(pair, holder);
		}
	}
	
	/**
	 * レート変更時リスナーを登録します。
	 * @param pair 通貨ペア
	 * @param lsn リスナー
	 */
	public void addRateChangeListener(CcyPair pair, IRateChangeListener lsn) {
		Vector<IRateChangeListener> vec = mapLsn.get(pair);
		if (vec == null) {
			vec = new Vector<IRateChangeListener>();
			mapLsn.put(pair, vec);
		}
		vec.add(lsn);
	}
	
	/**
	 * レートデータを受信します。
	 * @param rate データオブジェクト
	 */
	public void rateReceived(FxRate rate) {
		CcyPair pair = rate.getCcyPair();

		// Rates for pairs with no registered listener are dropped; one cross pair may feed several
		// compound-pair holders.
		Vector<IRateChangeListener> vec = mapLsn.get(pair);
		if (vec == null) {
			return;
		}
		
		for(int i = 0; i < vec.size(); i++) {
			IRateChangeListener lsn = vec.get(i);
			lsn.rateChanged(rate);
		}
	}

	/**
	 * 補正済みのレート変更時リスナーを登録します。
	 * @param lsn リスナー
	 */
	public void addRateChangeListener(IRateChangeListener lsn) {
		vecLsn.add(lsn);
	}

	/**
	 * レート変更をリスナーに通知します。
	 * @param rate データオブジェクト
	 */
	public void fireRateChange(FxRate rate) {
		// Listeners run in registration order on the calling thread; an exception from one stops
		// the rest and propagates to the caller.
		for(int i = 0; i < vecLsn.size(); i++) {
			IRateChangeListener lsn = vecLsn.get(i);
			lsn.rateChanged(rate);
		}
	}

	/**
	 * レートマネージャのレートローダーを返します。
	 * @return レートローダー
	 */
	public IRateLoader getLoader() {
		return this.loader;
	}
	
	public class Loader implements IRateLoader {
		
		/**
		 * 指定された通貨ペアのスポットレートを返します。
		 * @param pair 通貨ペア
		 * @return スポットレート
		 * @throws Exception 例外発生
		 */
		public ForexRate getSpotRate(CcyPair pair) throws Exception {
			RateHolder holder = mapHolder.get(pair);
			if (holder == null) {
				return null;
			}
			
			ForexCurve curve = holder.getForexCurve();
			ForexRate ret = curve.getSpotRate();
			
			return ret;
		}

		/**
		 * 指定された通貨ペアのカーブを返します。
		 * @param pair 通貨ペア
		 * @return フォレックスカーブ
		 * @throws Exception 例外発生
		 */
		public ForexCurve getForexCurve(CcyPair pair) throws Exception {
			RateHolder holder = mapHolder.get(pair);
			if (holder == null) {
				return null;
			}
			
			ForexCurve curve = holder.getForexCurve();
			return curve;
		}
	}
	
}
