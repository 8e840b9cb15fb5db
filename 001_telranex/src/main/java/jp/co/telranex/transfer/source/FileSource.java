/*
 * Follows a text file as tail does, on its own thread, passing each newly appended line to a
 * subclass's parseLine. Lines already in the file when reading starts are skipped. After that the
 * reader polls every interval milliseconds (default 1000) for more data. init must run before
 * start, which clears the interrupt flag and starts the thread; stop sets the flag, interrupts the
 * thread and waits for it.
 */
package jp.co.telranex.transfer.source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;


public abstract class FileSource extends AbstractSource {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String file;

	int interval;

	transient ServiceThread thr;

	public FileSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);

		file = config.get("file");
		interval = config.getInteger("interval", 1000);

		thr = new ServiceThread();
		thr.setName(getName());
	}

	public void start() {
		setInterrupt(false);
		thr.start();
	}

	public void stop() {
		setInterrupt(true);
		thr.interrupt();
		try {
			thr.join();
		} catch (Exception ex) {
		}

		logger.debug(this, "stopped.");
	}

	public abstract void parseLine(String line) throws Exception;

	private void readFile() throws Exception {
		BufferedReader br;
		FileInputStream is;
		File f;
		boolean bRet;
		String line;
		long l, lLen;

		f = new File(file);
		is = new FileInputStream(f);
		br = new BufferedReader(new InputStreamReader(is));

		// skip the existing contents and only follow newly appended lines
		lLen = is.available();
		br.skip(lLen);

		bRet = true;
		while (bRet) {
			// The length is taken before the read, and after a line is read it becomes lLen. A
			// later length below it then shows the file was cut short.
			l = f.length();
			if (!br.ready()) {
				// the file got shorter (e.g. truncated), so read it again from the start
				if (l < lLen) {
					is = new FileInputStream(f);
					br = new BufferedReader(new InputStreamReader(is));
					lLen = 0;
					continue;
				}

				// An interrupt during this wait ends the loop, and so the thread.
				try {
					Thread.sleep(interval);
				} catch (InterruptedException ex) {
					bRet = false;
				}

				continue;
			}

			line = br.readLine();
			// readLine returning null at end of stream also ends the loop.
			bRet = (line != null);
			if (bRet) {
				lLen = l;
				parseLine(line);
			}
		}
	}

	private class ServiceThread extends Thread {
		public ServiceThread() {
		}

		public void run() {
			// Any error, such as a missing file, is logged and ends the thread; there is no retry.
			try {
				readFile();
			} catch (Exception ex) {
				logger.error(this, "error", ex);
			}
		}
	}

	public String toString() {
		String ret;

		ret = super.toString();
		ret = ret + ":file=[" + file + "] interval=[" + interval + "]";
		return ret;
	}

}
