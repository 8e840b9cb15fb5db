/*
 * Base for ReceiveEvent filters run as services: init turns the "loglevel" setting into one of the
 * LOG_ constants, and putLog writes a "data filtered." message at that level. Subclasses supply
 * isValid and isTarget and, when they override init, call super.init first so the level is set;
 * start and stop do nothing.
 */
package jp.co.telranex.transfer.filter;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public abstract class AbstractFilter extends AbstractService implements IFilter {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	public static final int LOG_OFF = -1;
	public static final int LOG_DEBUG = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_WARN = 2;
	public static final int LOG_ERROR = 3;
	public static final int LOG_FATAL = 4;

	/**
	 * Stays LOG_INFO until init or setLogLevel runs.
	 */
	int logLevel = LOG_INFO;

	public void init(IConfiguration config) throws Exception {
		// Names are matched case-sensitively, so "DEBUG" or any unknown name falls to LOG_INFO,
		// the same as "info"; "info" is also passed as the default when the key is absent.
		String levelName = config.get("loglevel", "info");
		if (levelName.equals("off")) {
			logLevel = LOG_OFF;
		} else if (levelName.equals("debug")) {
			logLevel = LOG_DEBUG;
		} else if (levelName.equals("info")) {
			logLevel = LOG_INFO;
		} else if (levelName.equals("warn")) {
			logLevel = LOG_WARN;
		} else if (levelName.equals("error")) {
			logLevel = LOG_ERROR;
		} else if (levelName.equals("fatal")) {
			logLevel = LOG_FATAL;
		} else {
			logLevel = LOG_INFO;
		}
	}

	public void start() {
	}

	public void stop() {
	}

	abstract public boolean isValid(ReceiveEvent e) throws Exception;

	abstract public boolean isTarget(ReceiveEvent e) throws Exception;

	public void putLog(String msg, ReceiveEvent e) {
		String message = "data filtered." + msg + " filter=" + this + " " + e;
		// LOG_OFF, and any value outside 0 to 4 set through setLogLevel, match no case, so nothing
		// is logged.
		switch (logLevel) {
		case LOG_DEBUG:
			logger.debug(this, message);
			break;
		case LOG_INFO:
			logger.info(this, message);
			break;
		case LOG_WARN:
			logger.warn(this, message);
			break;
		case LOG_ERROR:
			logger.error(this, message);
			break;
		case LOG_FATAL:
			logger.fatal(this, message);
			break;
		}
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	public int getLogLevel() {
		return logLevel;
	}
}
