/*
 * Generates synthetic FX rates on a background thread by cycling through the rate map built by
 * FxSource. Each tick takes the next entry, or only entries of the configured term when one is
 * set. It derives a new bid and ask from the stored rate, publishes it through fireReceive, then
 * sleeps for the configured interval. When the iterator runs out it restarts from the first key,
 * so the loop runs until stop sets the interrupt flag.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DummySource extends FxSource
{
	static final CmnLogger	logger	= CmnLogFactory.getLogger();

	int						interval;
	BigDecimal				rate;
	BigDecimal				inc;

	String					term;

	transient ServiceThread	thr;

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);

		String var;

		var = config.get("interval", "5");
		// The setting is in seconds, so the default 5 becomes 5000 ms.
		interval = Integer.valueOf(var).intValue() * 1000;

		var = config.get("start", "100.00");
		rate = new BigDecimal(var);

		var = config.get("increment", "1.00");
		inc = new BigDecimal(var);

		term = config.get("term", null);
	}

	public void start()
	{
		thr = new ServiceThread();
		thr.setName(getName());
		thr.start();
		setInterrupt(false);
	}

	public void stop()
	{
		setInterrupt(true);
		thr.interrupt();
		try {
			thr.join();
		}
		catch(Exception ex) {
		}
		logger.debug(this, "stopped.");
	}

	private class ServiceThread extends Thread
	{
		public ServiceThread()
		{
		}

		public void run()
		{
			Map<String, FxRate> mapRate = getRateMap();

			try {
				Iterator<String> itr = mapRate.keySet().iterator();
				while(!DummySource.this.isInterrupted()) {
					if(!itr.hasNext()) {
						itr = mapRate.keySet().iterator();
					}

					String key = itr.next();
					FxRate rate = mapRate.get(key);

					// Entries of other terms are skipped without sleeping, so the next matching
					// entry follows at once.
					if((term != null) && (!term.equals(rate.getTerm()))) {
						continue;
					}

					sendDummy(key, rate);

					try {
						Thread.sleep(interval);
					}
					catch(Exception ex) {
					}
				}
			}
			catch(Exception ex) {
				logger.error(this, "error", ex);
			}
		}
	}

	private void sendDummy(String key, FxRate oldRate) throws Exception
	{
		FxRate newRate = new FxRate(oldRate);
		// A rate that already holds a bid gets bid plus the increment and ask plus twice the
		// increment. For example, old bid and ask of 100.00 with increment 1.00 give bid 101.00
		// and ask 102.00. Otherwise both sides are set to the configured start value.
		if((!oldRate.isInit()) && (oldRate.getBid() != null)) {
			newRate.setBid(oldRate.getBid().add(inc));
			newRate.setAsk(oldRate.getAsk().add(inc).add(inc));
		}
		else {
			newRate.setBid(rate);
			newRate.setAsk(rate);
		}

		// The first update of an entry also fires the status change from 0 to 1 that marks the
		// source as started.
		if(oldRate.isInit()) {
			fireStatusChange(new StatusChangeEvent(this, 0, 1, "start"));
			oldRate.setInit(false);
		}

		fireReceive(newRate); // キャッシュ格納＋イベント呼び出
		mapRate.put(key, newRate);
	}
}
