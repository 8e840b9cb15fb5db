/*
 * Keeps the ForexCurve of one currency pair and reacts to the raw rates the manager routes to it.
 * For a plain pair, each rate is stored in the curve under its term, spot ("SP") rates get spread
 * and skew adjustment, and the rate then goes to the manager's adjusted-rate listeners; a compound
 * pair subscribes to its cross pairs instead.
 */
package jp.co.telranex.ratemixer.fx.mixer;

import java.math.BigDecimal;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.ForexCurve;
import jp.co.telranex.fxutil.ForexRate;
import jp.co.telranex.fxutil.IRateLoader;
import jp.co.telranex.fxutil.PricingException;
import jp.co.telranex.ratemixer.fx.FxRate;

/**
 * レート保持クラス
 *
 */
public class RateHolder implements IRateChangeListener {
	IRateLoader loader;
	RateManager manager;
	CcyPair pair;
	CcyPair[] cross;
	ForexCurve curve;
	
	/**
	 * インスタンスを生成します。
	 * @param manager レートマネージャ
	 * @param pair 通貨ペア
	 */
	public RateHolder(RateManager manager, CcyPair pair) {
		this.manager = manager;
		loader = manager.getLoader();
		this.pair = pair;
		curve = new ForexCurve(pair);
		if (pair.isCompound()) {
			cross = curve.getCross();
			for(int i = 0; i < cross.length; i++) {
				manager.addRateChangeListener(cross[i], this);
			}
			// レートローダー設定
			curve.setRateLoader(loader);
		} else {
			manager.addRateChangeListener(pair, this);
		}
	}
	
	/**
	 * レートが変更された時の処理を行います。
	 * @param rate データオブジェクト
	 */
	public void rateChanged(FxRate rate) {
		if (pair.isCompound()) {
			calcCross(rate); 
		} else {
			saveRate(rate);
		}
	}
	
	private void calcCross(FxRate rate) {
		// クロスレート計算
		if (!rate.getTerm().equals("SP")) {
			return;
		}
	}

	private void saveRate(FxRate rate) {
		// 計算無し
		try {
			// Curveにタームが存在しない場合は追加してからセット
			ForexRate fxr = curve.getTerm(rate.getTerm());
			if (fxr == null) {
				fxr = curve.addTerm(rate.getTerm());			
			}
			// The curve is written before fireRateChange calls adjust, which then changes this
			// same rate object.
			rate.copyTo(fxr);
			// リスナーコール
			fireRateChange(rate);
		} catch (PricingException ex) {
			// 無視
		} 
	}
	
	public ForexCurve getForexCurve() {
		return this.curve;
	}
	
	protected void fireRateChange(FxRate rate) {
		if (rate.getTerm().equals("SP")) {
			adjust(rate);
		}
		manager.fireRateChange(rate);
	}
	
	
	protected void adjust(FxRate rate) {
		int bias = 0;
		String value = rate.getProperty("Bias");
		if (value != null && value.equals("1")) {
			bias = 1;
		}

		value = rate.getProperty("Spread");
		if (value != null) {
			// Bid、Askをプロパティに設定
			rate.setProperty("OrgBid", String.valueOf(rate.getBid()));
			rate.setProperty("OrgAsk", String.valueOf(rate.getAsk()));
			
			// Spread counts units of the pair's last decimal place: with point 2, "3" becomes
			// 0.03. Bid becomes (bid + ask - spread) / 2; for bid 100.00 and ask 100.04 that is
			// 100.005, which is 100.005 at scale 3 but 100.00 at scale 2, so bias 0 keeps 100.00
			// while bias 1 rounds up to 100.01. Ask is then bid plus spread, giving 100.03 or
			// 100.04.
			BigDecimal spread = new BigDecimal(value).movePointLeft(pair.getPoint());
			
			BigDecimal bid = rate.getAsk().add(rate.getBid()).subtract(spread);
			BigDecimal bid1 = bid.divide( new BigDecimal("2"), pair.getPoint()+1, BigDecimal.ROUND_DOWN);
			BigDecimal bid2 = bid.divide( new BigDecimal("2"), pair.getPoint(), BigDecimal.ROUND_DOWN);
			if ( (bid1.compareTo(bid2) == 0) ) {
				// 表示小数点以下で割り切れる場合はそのまま設定
				rate.setBid(bid2);
			}	else if (	bias == 0) {
				// 切り捨て
				rate.setBid(bid2);
			} else {
				// 切り上げ
				bid = bid.divide( new BigDecimal("2"), pair.getPoint(), BigDecimal.ROUND_UP);
				rate.setBid(bid);
			}
			
			BigDecimal ask = rate.getBid().add( spread);
			rate.setAsk(ask);
		}

		value = rate.getProperty("Skew");
		if (value != null) {
			// Skew moves both sides by the same number of last-place units, after any spread
			// change.
			BigDecimal skew = new BigDecimal(value).movePointLeft(pair.getPoint());
			rate.setBid(rate.getBid().add(skew));
			rate.setAsk(rate.getAsk().add(skew));
		}
	}
}
