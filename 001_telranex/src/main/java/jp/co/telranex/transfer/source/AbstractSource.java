/*
 * Base for sources that pass received data to registered listeners. Subclasses call fireReceive or
 * fireStatusChange, which log the event when debug is on and then hand it to a shared
 * ReceiverSupport. That support reaches listeners registered for all data or for one key. Filters
 * kept in a Vector are checked by isValid. A source follows the service lifecycle of init, start
 * and stop, and start is left to subclasses.
 */
package jp.co.telranex.transfer.source;

import java.util.List;
import java.util.Vector;

import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.IDataKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ReceiverSupport;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.transfer.filter.IFilter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;


public abstract class AbstractSource extends AbstractService implements ISource {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Not written when the object is serialized.
	 */
	transient ReceiverSupport support;

	/**
	 * Vector's add and remove are synchronized, so filters can be added or removed from other
	 * threads.
	 */
	Vector<IFilter> vecFilter;

	boolean debug;

	public AbstractSource() {
		super();
		support = new ReceiverSupport();
		vecFilter = new Vector<IFilter>();
	}

	public void init(IConfiguration config) throws Exception {
		String value;

		// A missing key defaults to "false"; any value but exactly "true", including "TRUE",
		// leaves debug off.
		value = config.get("debug", "false");
		this.debug = value.equals("true");
	}

	public abstract void start();

	public void stop() {
	}

	public void addFilter(IFilter filter) {
		vecFilter.add(filter);
	}

	public void removeFilter(IFilter filter) {
		vecFilter.remove(filter);
	}

	public List<IFilter> getFilterList() {
		// Returns the list itself, so a caller's changes affect later isValid checks.
		return vecFilter;
	}

	/**
	 * Filters are checked in the order they were added, and a filter counts only when isTarget
	 * accepts the event. The first such filter that rejects it logs the event with the "[SRC]" tag
	 * and ends the check with false. With no filters, or none aimed at the event, the result is
	 * true.
	 */
	public boolean isValid(ReceiveEvent ev) throws Exception {
		IFilter flt;
		List<IFilter> list;
		int i;

		list = getFilterList();
		for (i = 0; i < list.size(); i++) {
			flt = list.get(i);
			if (flt.isTarget(ev)) {
				if (!flt.isValid(ev)) {
					flt.putLog("[SRC]", ev);
					return false;
				}
			}
		}
		return true;
	}

	public void addReceiveListener(IReceiveListener listener) {
		support.addReceiveListener(listener);
	}

	public void removeReceiveListener(IReceiveListener listener) {
		support.removeReceiveListener(listener);
	}

	public void addReceiveListener(IDataKey key, IReceiveListener listener) {
		support.addReceiveListener(key, listener);
	}

	public void removeReceiveListener(IDataKey key, IReceiveListener listener) {
		support.removeReceiveListener(key, listener);
	}

	public void fireReceive(IData data) throws Exception {
		ReceiveEvent ev;

		// Wraps the data with this source as the event's origin.
		ev = new ReceiveEvent(this, data);
		fireReceive(ev);
	}

	public void fireReceive(ReceiveEvent ev) throws Exception {
		if (isDebug()) {
			logger.debug(this, ev.toString());
		}

		support.fireReceive(ev);
	}

	public void fireStatusChange(StatusChangeEvent ev) throws Exception {
		if (isDebug()) {
			logger.debug(this, ev.toString());
		}

		support.fireStatusChange(ev);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

}
