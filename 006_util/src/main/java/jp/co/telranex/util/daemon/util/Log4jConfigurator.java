/*
 * Reads the "config" setting during init and hands it to CmnLog.configure when start runs; stop
 * does nothing.
 */
package jp.co.telranex.util.daemon.util;

import jp.co.telranex.util.common.CmnLog;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;

/**
 * LoggerConfiguration
 */
public class Log4jConfigurator implements IInitializer {
	private String prop;

	@Override
	public void init(IConfiguration conf) throws Exception {
		this.prop = conf.get("config");
	}

	@Override
	public void start() {
		// Relies on init having run first, otherwise prop is still null.
		CmnLog.configure(this.prop);
	}

	@Override
	public void stop() {
		// nothing
	}
}
