/*
 * Forwards each received event and status change straight to its listeners; when "changesrc" is
 * configured, it first replaces the event's source with itself.
 */
package jp.co.telranex.transfer.mixer;

import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.config.IConfiguration;

public class SimpleMixer extends AbstractMixer {
	private static final long serialVersionUID = 1L;
	boolean bChg = false;

	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		String value = config.get("changesrc", "false");
		bChg = (value.equals("true") ? true : false);
	}

	@Override
	public void received(ReceiveEvent e) throws Exception {
		fireReceive(e);
	}

	/**
	 * Synchronized so that events arriving from several threads reach listeners one at a time.
	 * With changesrc set, listeners see this mixer as the source instead of the original sender,
	 * though the data object is the same reference.
	 */
	public synchronized void fireReceive(ReceiveEvent e) throws Exception {
		IData data = e.getData();
		if(bChg) {
			ReceiveEvent e2 = new ReceiveEvent(this, data);
			super.fireReceive(e2);
		} else {
			super.fireReceive(e);
		}
	}

	@Override
	public void statusChanged(StatusChangeEvent e) throws Exception {
		fireStatusChange(e);
	}
}
