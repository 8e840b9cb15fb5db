/*
 * Replays FX rates from a tab-separated text file on a background thread, one rate per line. init
 * reads the file path, start launches the reader thread, and stop raises the interrupt flag,
 * interrupts the thread and waits for it to end. Each parsed line goes to fireReceive, which
 * stores it in the shared rate map and notifies listeners. The thread then pauses one second
 * before the next line.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DummyFileSource extends FxSource
{
	static final CmnLogger	logger		= CmnLogFactory.getLogger();
	String					file;

	transient ServiceThread	thr;

	MasterCache				master;

	/**
	 * 初期化する
	 * @param config 設定値
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);

		// There is no default, so without a file entry the path is null; opening it in the thread
		// then throws, the error is logged and the thread ends.
		file = config.get("file", null);

		master = MasterCache.getInstance();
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
			int nSleep = 1000;

			Map<String, FxRate> mapRate = getRateMap();
			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(file));
				while(!DummyFileSource.this.isInterrupted()) {
					String buf = br.readLine();
					// The end of the file is raised as an exception, so playback stops after the
					// last line and the outer handler logs it as an error.
					if(buf == null) {
						throw new EOFException("EOF");
					}

					FxRate newRate = parseLine(buf);
					// Lines whose pair is not in the master are skipped at once, without the
					// one-second pause.
					if(newRate == null) {
						continue;
					}

					String key = newRate.getKey().toString();
					fireReceive(newRate); // キャッシュ格納＋イベント呼び出
					mapRate.put(key, newRate);

					try {
						Thread.sleep(nSleep);
					}
					catch(Exception ex) {
					}
				}
			}
			catch(Exception ex) {
				logger.error(this, "error", ex);
			}
			finally {
				if(br != null) {
					try {
						br.close();
					}
					catch(IOException ex) {
						logger.error(this, "close error", ex);
					}
				}
			}
		}
	}

	/**
	 * Columns are currency 1, currency 2, term, bid, ask and update time as yyyy-MM-dd HH:mm:ss.
	 * Any exception while parsing a line ends the reader thread, because only the loop's outer
	 * handler catches it.
	 */
	protected FxRate parseLine(String buf) throws Exception
	{
		String[] line = CmnString.getStringToken(buf, "\t");

		String term = line[2];
		BigDecimal bid = new BigDecimal(line[3]);
		BigDecimal ask = new BigDecimal(line[4]);
		String upd = line[5];

		CcyPair pair = master.getCcyPair(line[0], line[1]);
		if(pair == null) {
			if(isDebug()) {
				logger.debug(this, "CcyPair not found." + line[0] + "/" + line[1]);
			}
			return (null);
		}

		FxRate rate = new FxRate(pair, term);
		rate.setBid(bid);
		rate.setAsk(ask);
		rate.setRecvTime(new CmnDate(upd, "yyyy-MM-dd HH:mm:ss"));
		return (rate);
	}

}
