/*
 * Scrapes spot rates from an HTML page fetched by HttpSource. analyze collects every text chunk
 * after the first table tag into listTbl. getRatesFromBuffer then reads pair codes and quotes from
 * fixed positions in that list. The parser and callback are created once in init and reused on
 * each poll.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * HTMLページのテーブルからレートを受信します。
 *
 */
public class MoneyGarden extends HttpSource
{
	static final CmnLogger		logger	= CmnLogFactory.getLogger();
	List<String>				listTbl	= new ArrayList<String>();
	String						spair[]	= { "EURUSD", "USDJPY", "GBPUSD", "USDCHF", "AUDUSD", "USDCAD", "EURJPY" };
	String						term	= "SP";

	ParserDelegator				parser;
	ParseCallback				cb;

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);

		parser = new ParserDelegator();
		cb = new ParseCallback();
	}

	public void sendRequest(OutputStream os)
	{
	}

	public void analyze(String res) throws Exception
	{
		StringReader sr = new StringReader(res);

		listTbl.clear();
		// The callback is reused, so its table flag must be reset before each parse, or text
		// before the table would be collected.
		cb.bStart = false;
		parser.parse(sr, cb, true);

		getRatesFromBuffer();
	}

	class ParseCallback extends HTMLEditorKit.ParserCallback
	{
		boolean	bStart	= false;

		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
		{
			if(t.toString().equals("table")) {
				bStart = true;
			}
		}

		public void handleText(char[] data, int pos)
		{
			if(bStart == false) {
				return;
			}

			String sdat = new String(data);
			listTbl.add(sdat);
		}
	}

	private void getRatesFromBuffer() throws Exception
	{
		// Entry i is read as a pair code and entry i + 8 as its quote, for the first nRates
		// entries. A page with fewer than nRates + 8 text chunks throws here.
		for(int i = 0; i < nRates; i++) {
			String tbl = listTbl.get(i);
			String tbl8 = listTbl.get(i + 8);

			String key = tbl + term;
			FxRate rate = getRateMap().get(key);
			if(rate != null) {
				logger.debug(this, "[" + key + ":" + tbl + term + tbl8);

				// 「Bid 記号 Askの下2桁」の形式
				String[] res = tbl8.split(" ");
				String sBid = res[0];
				// The ask keeps all but the last two characters of the bid and appends the quoted
				// digits, so "110.25 - 31" gives bid 110.25 and ask 110.31.
				String sAsk = sBid.substring(0, sBid.length() - 2).concat(res[2]);

				BigDecimal bid;
				BigDecimal ask;

				try {
					bid = new BigDecimal(sBid);
					ask = new BigDecimal(sAsk);
				}
				catch(Exception ex) {
					continue;
				}

				FxRate tmp = new FxRate(rate);
				tmp.setBid(bid);
				tmp.setAsk(ask);

				if(rate.isInit()) {
					rate.setInit(false);
				}

				// Every matched entry is published even when unchanged, and bChg is never set
				// here, so the base polling delay grows toward its maximum.
				fireReceive(tmp); // キャッシュ格納＋イベント呼び出
				getRateMap().put(key, tmp);
			}
		}
	}
}
