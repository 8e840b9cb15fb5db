/*
 * Describes which rates a rule applies to: a currency pair, an optional term and an exclude flag,
 * filled either by a constructor or from configuration attributes in init. match tests an FxRate's
 * pair and term against it.
 */
package jp.co.telranex.ratemixer.fx;

import java.io.Serializable;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.config.IConfiguration;

/**
 * ターゲットクラス（設定から構築）
 *
 */
public class Target implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	transient MasterCache master;
	CcyPair pair;
	String term;
	boolean exclude = false;
	
	/**
	 * コンストラクタ
	 */
	public Target()
	{
		
	}
	
	/**
	 * コンストラクタ
	 * @param pair 通貨ペア
	 * @param term ターム
	 * @param exclude 排他フラグ
	 */
	public Target(CcyPair pair, String term, boolean exclude) {
		this.pair = pair;
		this.term = term;
		this.exclude = exclude;
	}
	
	/**
	 * 初期化
	 * @param config 設定
	 * @throws Exception インスタンス取得・設定値エラー等にて発生
	 */
	public void init(IConfiguration config) throws Exception
	{
		IConfiguration atr = config.getAttributes();
		
		master = MasterCache.getInstance();
		
		String ccy1 = atr.get("ccy1");
		String ccy2 = atr.get("ccy2");
		// A missing term leaves it null, which match treats as any term.
		term = atr.get("term", null);
		String exc = atr.get("exclude", "false");
		
		// Only the exact string "true" sets exclude; anything else, including "TRUE", gives false.
		exclude = exc.equals("true");

		// ccy
		pair = new CcyPair(new Ccy(ccy1), new Ccy(ccy2));
	}
	
	/**
	 * ターゲット一致判定
	 * @param rate レートオブジェクト
	 * @return 一致の場合true
	 */
	public boolean match(FxRate rate) {

		// pair must be set, by init or a constructor, before match is called.
		if (!pair.equals(rate.getCcyPair())) return false; 
		
		if ((term!=null) && !term.equals(rate.getTerm())) return false;
		
		return true;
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
	
	public void setExclude(boolean value) {
		exclude = value;
	}
	public boolean isExclude() {
		return exclude;
	}
}
