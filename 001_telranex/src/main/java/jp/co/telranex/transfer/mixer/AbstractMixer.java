/*
 * Base for mixers, which take events in as listeners and pass them on to their own listeners
 * through a shared ReceiverSupport, logging each dispatch in debug mode. A list of filters is kept
 * for callers. isValid runs the filters in order and rejects an event at the first filter that
 * targets it and fails. Subclasses supply received and statusChanged, which normally end in
 * fireReceive or fireStatusChange.
 */
package jp.co.telranex.transfer.mixer;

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

public abstract class AbstractMixer extends AbstractService implements IMixer {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	transient ReceiverSupport support = new ReceiverSupport();
	Vector<IFilter> vecFilter = new Vector<IFilter>();
	boolean debug = false;

	@Override
	public void init(IConfiguration config) throws Exception {
		// Debug turns on only for the exact string "true"; "TRUE", "yes" or a missing key leave it
		// off.
		String value = config.get("debug","false");
		debug = (value.equals("true") ? true : false);
	}

	public void start() {
	}

	public void stop() {
	}

	@Override
	public void addReceiveListener(IReceiveListener l) {
		support.addReceiveListener(l);
	}

	@Override
	public void removeReceiveListener(IReceiveListener l) {
		support.removeReceiveListener(l);
	}

	public void addReceiveListener(IDataKey key, IReceiveListener l) {
		support.addReceiveListener(key, l);
	}

	public void removeReceiveListener(IDataKey key, IReceiveListener l) {
		support.removeReceiveListener(key, l);
	}

	/**
	 * Wraps bare data in an event whose source is this mixer, then goes through the overridable
	 * fireReceive(ReceiveEvent).
	 */
	public void fireReceive(IData data) throws Exception {
		ReceiveEvent e = new ReceiveEvent(this, data);
		fireReceive(e);
	}

	@Override
	public void fireReceive(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}

		support.fireReceive(e);
	}

	public void fireStatusChange(StatusChangeEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}

		support.fireStatusChange(e);
	}

	@Override
	public void addFilter(IFilter filter) {
		vecFilter.add(filter);
	}

	@Override
	public void removeFilter(IFilter filter) {
		vecFilter.remove(filter);
	}

	@Override
	public List<IFilter> getFilterList() {
		// Returns the live Vector, so a caller that edits it changes what isValid checks.
		return vecFilter;
	}

	@Override
	public boolean isValid(ReceiveEvent e) throws Exception {
		List<IFilter> list = getFilterList();
		for(int i=0; i<list.size(); i++) {
			IFilter flt = (IFilter)list.get(i);
			if(flt.isTarget(e)) {
				if(!flt.isValid(e)) {
					flt.putLog("[MIX]", e);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void setDebug(boolean enabled) {
		debug = enabled;
	}

	@Override
	public boolean isDebug() {
		return debug;
	}
}
