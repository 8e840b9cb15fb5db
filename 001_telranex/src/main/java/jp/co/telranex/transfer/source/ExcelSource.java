/*
 * Polls an Excel workbook on a background thread and hands the named sheet to a subclass's
 * parseSheet. init reads file, sheet and interval (milliseconds, default 1000) and creates the
 * thread, so it must run before start and stop. Each cycle reads the whole file again, logs any
 * error and then sleeps, so one bad read does not end the polling.
 */
package jp.co.telranex.transfer.source;

import java.io.File;
import java.io.FileInputStream;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;


public abstract class ExcelSource extends AbstractSource {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String file;

	String sheet;

	int interval;

	transient Thread thr;

	public ExcelSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);

		file = config.get("file");
		sheet = config.get("sheet");
		interval = config.getInteger("interval", 1000);

		thr = new Thread(new ServiceThread());
		thr.setName(getName());
	}

	public void start() {
		// Clears the flag first so the loop in ServiceThread runs.
		setInterrupt(false);
		thr.start();
	}

	public void stop() {
		// Setting the flag ends the loop at its next check, and the interrupt cuts a sleep short.
		// join waits until the current cycle is done.
		setInterrupt(true);
		thr.interrupt();
		try {
			thr.join();
		} catch (Exception ex) {
		}

		logger.debug(this, "stopped.");
	}

	public abstract void parseSheet(HSSFSheet sheet) throws Exception;

	private void readFile() throws Exception {
		FileInputStream is;
		File f;

		f = new File(file);
		is = new FileInputStream(f);
		try {
			HSSFWorkbook workBook = new HSSFWorkbook(is);
			// getSheet returns null when no sheet has that name, and parseSheet receives it as it
			// is.
			HSSFSheet Sheet = workBook.getSheet(sheet);
			parseSheet(Sheet);
		} finally {
			try {
				// Closed in finally, so the stream is released even when parsing throws.
				is.close();
			} catch (Exception ex) {
			}
		}
	}

	private class ServiceThread implements Runnable {
		public ServiceThread() {
		}

		public void run() {
			while (!isInterrupted()) {
				try {
					readFile();
				} catch (Exception ex) {
					logger.error(this, "error", ex);
				}
				try {
					Thread.sleep(interval);
				} catch (InterruptedException ex) {
					break;
				}
			}
		}
	}

	public String toString() {
		String ret;

		ret = super.toString();
		ret = ret + ":file=[" + file + "] sheet=[" + sheet + "] interval=["
				+ interval + "]";
		return ret;
	}

}
