/*
 * Base for FX rate sources that keeps the latest rate per currency pair and term in one map. init
 * seeds the map with placeholder rates flagged as initial, one for each feed-enabled pair and
 * default term. Subclasses then replace those entries, and fireReceive both notifies listeners
 * through the parent and stores the rate. Every lookup and store builds the key by joining the two
 * currency codes and the term.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.fxutil.TermList;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.source.AbstractSource;
import jp.co.telranex.util.config.IConfiguration;

/**
 * FXレートを取得するデータソース
 * <p/>
 * FxSourceは一定の間隔でFxRateを生成します<br/>
 */
public abstract class FxSource extends AbstractSource
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Keys look like USDJPYSP for currency codes USD and JPY with term SP.
	 */
	HashMap<String, FxRate>		mapRate				= new HashMap<String, FxRate>();

	int							nRates;
	MasterCache					master;

	/**
	 * 初期化する
	 * @param config 設定値
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		nRates = 0;

		//	マスタを登録
		master = MasterCache.getInstance();

		Map<String, CcyPair> map = master.mapCcyPair();
		Iterator<CcyPair> itr = map.values().iterator();
		while(itr.hasNext()) {
			CcyPair pair = itr.next();
			if(pair.isFeed() == false) {
				continue;
			}

			String[] terms = TermList.getDefaultTerms();
			for(int i = 0; i < terms.length; i++) {
				String term = terms[i];
				FxRate rate = new FxRate(pair, term);
				rate.setInit(true);

				String pkey = pair.getCcy1().getCode() + pair.getCcy2().getCode() + term;
				getRateMap().put(pkey, rate);
			}
			// Counts feed-enabled pairs, not map entries: two pairs with three default terms give
			// nRates 2 and six entries.
			nRates++;
		}
	}

	public synchronized Map<String, FxRate> getRateMap()
	{
		return (mapRate);
	}

	/**
	 * 通貨ペア、Termを指定して最新のレートを取得する
	 * @param rate 通貨ペアとTermを持つレート
	 * @return 最新のレート、無ければnull
	 */
	public FxRate getCurrentRate(FxRate rate)
	{
		CcyPair pair = rate.getCcyPair();
		String pkey = pair.getCcy1().getCode() + pair.getCcy2().getCode() + rate.getTerm();
		FxRate ret = mapRate.get(pkey);
		return (ret);
	}

	/**
	 * 受信データを処理する
	 * @param data IData
	 * @throws Exception
	 */
	public void fireReceive(IData data) throws Exception
	{
		super.fireReceive(data);

		FxRate rate = (FxRate) data;
		CcyPair pair = rate.getCcyPair();
		String pkey = pair.getCcy1().getCode() + pair.getCcy2().getCode() + rate.getTerm();
		mapRate.put(pkey, rate);
	}

}
