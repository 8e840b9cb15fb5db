/*
 * Polls an HTTP rate server for every rate in the rate map. sendRequest writes one request string
 * made of each entry's two currency codes and a three-character term code. analyze later reads the
 * response's bid/ask token pairs by position, walking the map in the same order, so both walks
 * must iterate the map identically. Spot rates are widened, stored back into the map and, when
 * they differ from the previous value, forwarded through fireReceive.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Iterator;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;

public class RateFeed2 extends HttpSource {
    private static final long serialVersionUID = 1L;

    public RateFeed2()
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
        System.out.println("res=[" + res + "]");
		// nPos is the index of the map entry being read; entry n takes response tokens 2n and
		// 2n+1.
		int		nPos  = 0;
        
        Iterator<String>	itr = getRateMap().keySet().iterator();
		while (itr.hasNext()) {			// レート数分繰り返し
            String  key = itr.next();
            FxRate  rate = (FxRate)getRateMap().get(key);
            
            FxRate  tmp = null;
            try {
				tmp = parseRate(rate, res, nPos);// レート解析
            } catch (Exception ex) { 
                // nPos still advances on a parse failure so the following entries keep reading
                // their own token pairs.
                nPos++;
                continue; 
            }

			BigDecimal	bBid = tmp.getBid();	// ＢＩＤ取得
			BigDecimal	bAsk = tmp.getAsk();	// ＡＳＫ取得

			if (rate.getTerm().equals("SP")) {	// スポット
				if (bBid.signum() == 0) {
				    // A spot rate with a zero bid is skipped without updating the map, but its
				    // slot is still consumed.
				    nPos++;
				    continue;
			    }
			    // Widens the spot quote by two units of the bid's last digit. For example, bid
			    // 110.25 has scale 2, so bDiv is 100 and bTmp is 2/100 = 0.02; the bid becomes
			    // 110.23 and the ask is raised by 0.02.
			    BigDecimal bDiv = new BigDecimal(Math.pow(10, bBid.scale()));
			    BigDecimal bTmp = new BigDecimal(2);
			    bTmp = bTmp.divide(bDiv, bBid.scale(), BigDecimal.ROUND_DOWN);
			    bBid = bBid.subtract(bTmp);
			    bAsk = bAsk.add(bTmp);
			}
			tmp.setBid(bBid);
			tmp.setAsk(bAsk);
			
			// The "start" status event fires once per rate, the first time a rate still flagged as
			// initial gets a value.
			if (rate.isInit()) {
				fireStatusChange(new StatusChangeEvent(this, 0, 1, "start"));
				rate.setInit(false);
			}
			getRateMap().put(key, tmp);
            nPos++;
			
				// rate is the previous map value, so only a changed quote sets bChg and is sent on
				// to listeners.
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
		for (int i=0; i<terms.length; i++) {
			if (rate.getTerm().equals(terms[i])) {
			    String ret = rics[i];
			    // Pads two-character terms to three characters, e.g. "SP" becomes "SP ", so each
			    // request entry has a fixed width; an unknown term gives three spaces.
			    if (ret.length() == 2) ret += " ";
		        return ret;
		    }
		}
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
            sb.append(pair.getCcy1().getCode() + pair.getCcy2().getCode() + getRic(rate));
		}
        String  req = sb.toString();
        System.out.println("req=[" + req + "]");
        writer.write(req);
		writer.flush( );
		writer.close( );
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
        String[]    arr = CmnString.getStringToken(res, "*\t");
        // For nPos 1 this reads tokens 2 and 3. A missing or non-numeric token throws, which
        // analyze catches.
        String  bid = arr[nPos * 2].trim();
        String  ask = arr[nPos * 2 + 1].trim();
		BigDecimal  bBid = new BigDecimal(bid);
		BigDecimal  bAsk = new BigDecimal(ask);
		System.out.println("[" + bBid + "/" + bAsk + "]");
        FxRate  ret = new FxRate(rate);
        ret.setBid(bBid);
        ret.setAsk(bAsk);
        return ret;
    }
}
