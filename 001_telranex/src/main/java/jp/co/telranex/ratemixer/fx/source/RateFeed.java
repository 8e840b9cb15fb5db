package jp.co.telranex.ratemixer.fx.source;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Iterator;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class RateFeed extends HttpSource {
    final static CmnLogger logger = CmnLogFactory.getLogger();
	private static final BigDecimal ZERO             = new BigDecimal("0");
    
    public RateFeed()
    { }


	/**
	 * 事前設定を行う。
	 * @param	cfg		設定データ
	 * @exception Exception 設定エラー発生時
	 */
	public void init(IConfiguration cfg)
		throws Exception
    {
        super.init(cfg);
    }
    
    public void analyze(String res)
        throws Exception
    {
        // Entry index shared across all keys; the response must list the rates in the same
        // order as the rate map iterates, or values land on the wrong pairs.
        int     nIdx  = 0;
        
        Iterator<String>	itr = getRateMap().keySet().iterator();
		while (itr.hasNext()) {			// レート数分繰り返し
            String  key = itr.next();
            FxRate  rate = (FxRate)getRateMap().get(key);
            
            FxRate  tmp = null;
            try {
                tmp = parseRate(rate, res, nIdx++);// レート解析
            } catch (Exception ex) { continue; }
			BigDecimal	bBid = tmp.getBid();	// ＢＩＤ取得
			BigDecimal	bAsk = tmp.getAsk();	// ＡＳＫ取得

			if (rate.getTerm().equals("SP")) {	// スポット
				// A zero spot bid is skipped without storing or forwarding, so the map keeps the
				// previous rate for this key.
				if (bBid.signum() == 0) {
				    continue;
			    }
			    // Widens the spot spread by two units of the bid's last decimal place on each
			    // side, e.g. bid 110.25 (scale 2) gives 2/100 = 0.02, so bid 109.23... wait:
			    // 110.25 becomes bid 110.23 and ask +0.02.
			    BigDecimal bDiv = new BigDecimal(Math.pow(10, bBid.scale()));
			    BigDecimal bTmp = new BigDecimal(2);
			    bTmp = bTmp.divide(bDiv, bBid.scale(), BigDecimal.ROUND_DOWN);
			    bBid = bBid.subtract(bTmp);
			    bAsk = bAsk.add(bTmp);
			}
			tmp.setBid(bBid);
			tmp.setAsk(bAsk);
			
			// The first successful rate for a key also fires a one-time "start" status change
			// before it is stored.
			if (rate.isInit()) {
				fireStatusChange(new StatusChangeEvent(this, 0, 1, "start"));
				rate.setInit(false);
				tmp.setInit(false);
			}
			// The new rate replaces the stored one before the comparison below, which still uses
			// the old object held in rate.
			getRateMap().put(key, tmp);
			
				// Only a changed rate is forwarded and marks bChg.
				if (rate.equals(tmp) == false) {
				bChg = true;
				fireReceive(tmp);				// 変化転送
			}
		}
	}
    
    
    
	private	String[]	rics = new String[] {
		"SP", "ON", "TN", "1W", "2W", "3W", "1M", "2M", "3M", "6M", "9M", "1Y", "2Y", "3Y"
	};
	
	private	String[] 	terms = new String[] {
		"SP", "ON", "TN", "1W", "2W", "3W", "1M", "2M", "3M", "6M", "9M", "1Y", "2Y", "3Y"
    };
    
	/**
	 * 登録RICコード文字列取得。
	 * @param	rate	通貨ペア・期間
	 */
	private String getRic(FxRate rate) {
		// rics and terms are parallel arrays; index i of terms maps to index i of rics.
		for (int i=0; i<terms.length; i++) {
			if (rate.getTerm().equals(terms[i])) {
			    String ret = rics[i];
			    // Codes are padded to three characters so each request entry has fixed width.
			    if (ret.length() == 2) ret += " ";
		        return ret;
		    }
		}
		// An unknown term still yields three spaces, keeping the request fixed-width.
		return "   ";
	}

    
	/**				 
	 * HTTPサーバリクエストを送信。
	 * @param	os	HTTPコネクションの出力ストリーム
	 * @exception Exception 実行時例外
	 */
	public void sendRequest(OutputStream os)
            throws Exception
    {
		Writer	writer = new OutputStreamWriter(os);
        StringBuffer    sb = new StringBuffer();
        
        Iterator<String>	itr = getRateMap().keySet().iterator();
		while (itr.hasNext()) {			// レート数分繰り返し
            String  key = itr.next();
            FxRate  rate = (FxRate)getRateMap().get(key);
			CcyPair  pair = rate.getCcyPair();
            // One entry per map key, in iteration order, which analyze relies on when reading the
            // reply back.
            sb.append(pair.getCcy1().getCode() + pair.getCcy2().getCode() + getRic(rate));
		}
        writer.write(sb.toString());
		writer.flush( );
		// Closing the writer also closes the connection's output stream.
		writer.close( );
    }
    
    /**
     * BID・ASK文字列からＦＸレート情報を生成する。<br>
     * 
     * @param rate ＦＸレート情報（空データ）
     * @param bid  BID文字列（nullの場合は0）
     * @param ask  ASK文字列（nullの場合は0）
     * @return 解析済みＦＸレート情報
     */
    protected FxRate parseRate(FxRate rate, String bid, String ask)
        throws Exception {
		BigDecimal  bBid = ZERO;
        // A null field becomes zero rather than failing.
        if (bid != null) bBid = new BigDecimal(bid);
		BigDecimal  bAsk = ZERO;
        if (ask != null) bAsk = new BigDecimal(ask);
        FxRate  ret = new FxRate(rate);
        ret.setBid(bBid);
        ret.setAsk(bAsk);
        return ret;
    }
    
    /**
     * HTTPサーバから取得した文字列からレート情報を解析して、
     * ＦＸレート情報を生成する。<br>
     * 
     * @param rate ＦＸレート情報（空データ）
     * @param res  ＨＴＴＰレスポンス電文（取得文字列）
     * @param nPos 解析対象位置
     * @return 解析済みＦＸレート情報
     */
    protected FxRate parseRate(FxRate rate, String res, int nPos)
        throws Exception {
        // Each rate is "\t<bid>\t<ask>"; an empty field is parsed as zero.
        String[]    arr = res.split("\t", -1);
        String  bid = arr[nPos * 2 + 1];
        String  ask = arr[nPos * 2 + 2];
        if (isDebug()) {
            logger.debug(this, "" + nPos + " " + rate.getKey() + " " + bid + "/" + ask);
        }
        return parseRate(rate, bid.isEmpty() ? null : bid, ask.isEmpty() ? null : ask);
    }
}
