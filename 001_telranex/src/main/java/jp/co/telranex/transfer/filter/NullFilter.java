/*
 * Filter that accepts every event in both isValid and isTarget.
 */
package jp.co.telranex.transfer.filter;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

public class NullFilter extends AbstractFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Does not call super.init, so the "loglevel" setting is ignored and the level stays LOG_INFO.
	 */
	public void init(IConfiguration config) throws Exception {
	}

	@Override
	public boolean isValid(ReceiveEvent e) throws Exception {
		return true;
	}

	@Override
	public boolean isTarget(ReceiveEvent e) throws Exception {
		return true;
	}
}
