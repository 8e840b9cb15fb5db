/*
 * Output whose init throws for every configuration and whose received does nothing with the events
 * passed in.
 */
package jp.co.telranex.transfer.output;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

/**
 * 未実装。
 */
public class IIOPAdapter extends AbstractOutput {
	private static final long serialVersionUID = 1L;
	@Override
	public void init(IConfiguration config) throws Exception {
		throw new Exception("not implemented");
	}

	@Override
	public void received(ReceiveEvent e) throws Exception {
	}
}
