/*
 * Source with no background work: start and stop do nothing, and init first applies the shared
 * debug setting from the base class.
 */
package jp.co.telranex.transfer.source;

import jp.co.telranex.util.config.IConfiguration;


public class IIOPSource extends AbstractSource {
	private static final long serialVersionUID = 1L;

	public IIOPSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		throw new Exception("not implemented,yet.");
	}

	public void start() {
	}

	public void stop() {
	}


}
