/*
 * Polls an HTTP endpoint for FX rates on a background thread and adapts the polling delay to how
 * often rates change. Each poll runs a separate Receiver thread, waits up to the timeout, and
 * passes the full response text to the subclass's analyze, which sets bChg on a change. setStatus
 * turns each switch between healthy and failing into a status change event.
 */
package jp.co.telranex.ratemixer.fx.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public abstract class HttpSource extends FxSource
{
	static final CmnLogger	logger		= CmnLogFactory.getLogger();
	boolean					bChg;
	URL						url;
	String					userAgent;
	int						interval;
	int						timeout;
	int						status		= 0;

	transient ServiceThread	thr;

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);

		url = new URL(config.get("url"));
		userAgent = config.get("userAgent", null);
		// A timeout of 0, the default, makes join wait until the receiver finishes.
		timeout = config.getInteger("timeout", 0);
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
		if(thr != null) {
			thr.interrupt();
			try {
				thr.join();
			}
			catch(Exception ex) {
			}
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
			int nSleep = 5000;
			int nCnt = 0;

			boolean bValid = isValid();

			while(!HttpSource.this.isInterrupted()) {
				// While the source is not valid, nothing is polled and validity is rechecked every
				// 60 seconds; only the transitions are logged.
				if(isValid() == false) {
					if(bValid) {
						logger.info(this, "isValid() change to false.");
					}
					bValid = false;

					try {
						Thread.sleep(60000);
					}
					catch(Exception ex) {
					}
					continue;
				}
				if(bValid == false) {
					logger.info(this, "isValid() change to true.");
				}
				bValid = true;

				bChg = false;
				getRates();

				//	ここでレート変化による間隔調整
				if(bChg) {
					nCnt = 0;
					nSleep = 1000;
				}
				else {
					nCnt++;
					if(nSleep < 5000) {
						nSleep = 5000;
					}
					if(nCnt > 10) {
						nCnt = 0;
						if(nSleep < 60000) {
							nSleep += 5000;
							logger.debug(this, "sleep=" + nSleep + " ----");
						}
					}
				}

				try {
					Thread.sleep(nSleep);
				}
				catch(Exception ex) {
				}
			}
		}
	}

	private void getRates()
	{
		Receiver rcv = new Receiver(url);
		rcv.setName(getName() + ":recv");
		rcv.start();
		try {
			rcv.join(timeout);
		}
		catch(Exception ex) {
		}

		// A receiver still running after the timeout is reported as an error and interrupted. Its
		// result is read at once and is null unless the whole response had already been read.
		if(rcv.isAlive()) {
			setStatus(-1, "interrupt", new InterruptedException());
			rcv.interrupt();
		}

		String res = rcv.getResult();
		if(res != null) {
			try {
				analyze(res);
			}
			catch(Exception ex) {
				setStatus(-1, "analyze error", ex);
			}
		}
	}

	public abstract void sendRequest(OutputStream os) throws Exception;

	public abstract void analyze(String res) throws Exception;

	/**
	 * Status 0 means healthy and any other value means failing. The first error after a healthy
	 * state is logged as an error and fires a 1 to -1 event, while repeated errors are only
	 * warnings. A return to 0 fires a -1 to 1 recovery event. The method is synchronized because
	 * both the polling and receiver threads call it.
	 */
	private synchronized void setStatus(int status, String msg, Exception ex)
	{
		if(status != 0) {
			if(this.status == 0) {
				logger.error(this, msg, ex);

				StatusChangeEvent ev = new StatusChangeEvent(this, 1, -1, msg);
				try {
					fireStatusChange(ev);
				}
				catch(Exception ex2) {
				}
			}
			else {
				logger.warn(this, msg, ex);
			}

		}
		else {
			if(this.status != 0) {
				logger.info(this, "wake up");
				StatusChangeEvent ev = new StatusChangeEvent(this, -1, 1, "recovered.");
				try {
					fireStatusChange(ev);
				}
				catch(Exception ex2) {
				}
			}
		}
		this.status = status;
	}

	private class Receiver extends Thread
	{
		URL		url;
		String	res;

		public Receiver(URL url)
		{
			this.url = url;
		}

		String getResult()
		{
			return (res);
		}

		public void run()
		{
			InputStreamReader reader = null;
			InputStream is = null;

			try {
				res = null;

				URLConnection conn = url.openConnection();
				// Output is enabled so sendRequest can write a request body before the response is
				// read.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setAllowUserInteraction(false);
				conn.setRequestProperty("Content-type", "text/plain");
				if(userAgent != null) {
					conn.setRequestProperty("User-Agent", userAgent);
				}

				OutputStream os = conn.getOutputStream();
				sendRequest(os);

				is = conn.getInputStream();

				reader = new InputStreamReader(is);

				StringBuffer rb = new StringBuffer();
				int b = -1;
				int bufferLength = 1024;
				char[] buffer = new char[bufferLength];
				// Reads 1024-char chunks until the reader returns -1, so res holds the whole body.
				do {
					b = reader.read(buffer, 0, bufferLength);
					if(b >= 0) {
						rb.append(buffer, 0, b);
					}
				}
				while(b >= 0);
				res = rb.toString();

				setStatus(0, "", null);
			}
			catch(Exception ex) {
				setStatus(-1, "receive error", ex);
			}
			finally {
				if(reader != null) {
					try {
						reader.close();
					}
					catch(IOException ex) {
						logger.error(this, "close error", ex);
					}
				}
				if(is != null) {
					try {
						is.close();
					}
					catch(IOException ex) {
						logger.error(this, "close error", ex);
					}
				}
			}
		}
	}

}
