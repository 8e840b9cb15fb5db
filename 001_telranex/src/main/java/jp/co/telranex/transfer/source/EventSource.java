/*
 * Relays events from a named EventAdapter to this source's own listeners. init looks the adapter
 * up by the configured name and registers this object with it, so events flow as soon as init
 * returns. start does nothing and stop unregisters. Received data is wrapped again with this
 * source as origin, while status changes pass on as they are.
 */
package jp.co.telranex.transfer.source;

import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.transfer.output.EventAdapter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;


public class EventSource extends AbstractSource implements IReceiveListener {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String name;

	EventAdapter adapter;

	public EventSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);

		name = config.get("name");

		adapter = EventAdapter.getAdapter(name);
		// A name with no adapter fails init at once, with the name in the message.
		if (adapter == null) {
			throw new Exception("EventAdapter not found.[" + name + "]");
		}
		adapter.addReceiveListener(this);
	}

	public void start() {
	}

	public void stop() {
		adapter.removeReceiveListener(this);
		logger.debug(this, "stopped.");
	}

	public void received(ReceiveEvent ev) throws Exception {
		if (isDebug()) {
			logger.debug(this, ev.toString());
		}

		// Only the data goes on, in a new event from this source.
		fireReceive(ev.getData());
	}

	public void statusChanged(StatusChangeEvent ev) throws Exception {
		if (isDebug()) {
			logger.debug(this, ev.toString());
		}

		fireStatusChange(ev);
	}

	public String toString() {
		String ret;

		ret = super.toString();
		ret = ret + ":name=[" + name + "]";
		return ret;
	}

}
