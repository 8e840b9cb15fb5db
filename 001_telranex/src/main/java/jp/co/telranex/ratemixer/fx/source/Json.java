/*
 * Reads JSON quotes over HTTP and updates spot rates, matching each element of the quotes list to
 * the rate map by its currencyPairCode plus the term SP.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.common.JsonData;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * 受信するJson形式のデータを解析します
 *
 */
public class Json extends HttpSource
{
	static final CmnLogger	logger	= CmnLogFactory.getLogger();
	String					term = "SP";

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
	}

	public void sendRequest(OutputStream os)
	{
	}

	public void analyze(String res) throws Exception
	{
		JsonData dataAll = JsonData.parse(res);

		List list = dataAll.getList("quotes");

		for(int i = 0; i < list.size(); i++) {
			JsonData data = (JsonData) list.get(i);
			if(isDebug()) {
				logger.debug(this, "received." + data);
			}

			String key = data.getValue("currencyPairCode") + term;
			FxRate rate = getRateMap().get(key);
			// Quotes for pairs missing from the rate map are skipped, as are quotes with an
			// unparsable bid or ask, and neither kind touches the map.
			if(rate == null) {
				if(isDebug()) {
					logger.debug(this, "rate not found.[" + key + "]");
				}
				continue;
			}

			BigDecimal bid;
			BigDecimal ask;

			try {
				bid = new BigDecimal(data.getValue("bid"));
				ask = new BigDecimal(data.getValue("ask"));
			}
			catch(Exception ex) {
				continue;
			}

			FxRate tmp = new FxRate(rate);
			tmp.setBid(bid);
			tmp.setAsk(ask);

			if(rate.isInit()) {
				fireStatusChange(new StatusChangeEvent(this, 0, 1, "start"));
				tmp.setInit(false);
			}

			getRateMap().put(key, tmp);
			// The copy is stored even when unchanged. Listeners are notified and bChg is set only
			// when it differs from the previous rate, which lets HttpSource slow its polling while
			// quotes are static.
			if(rate.equals(tmp) == false) {
				bChg = true;
				fireReceive(tmp); // キャッシュ格納＋イベント呼び出
			}
		}
	}
}
