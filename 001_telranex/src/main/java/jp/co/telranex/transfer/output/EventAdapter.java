/*
 * Separates senders from listeners: received and statusChanged only queue an event, and a
 * background ServiceThread takes events off the queue and dispatches them to listeners registered
 * here. Adapters are kept in a static map by name, so other components can find one with
 * getAdapter or createAdapter and attach listeners. start launches the thread. stop sets the
 * service interrupt flag, interrupts the thread and joins it.
 */
package jp.co.telranex.transfer.output;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.transfer.IDataKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.IReceiver;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ReceiverSupport;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.common.BlockQueue;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class EventAdapter extends AbstractOutput implements IReceiver {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	static Map<String, EventAdapter> map = Collections.synchronizedMap(new HashMap<String, EventAdapter>());

	String name;
	BlockQueue<EventObject> queue = new BlockQueue<EventObject>();
	ServiceThread thr;
	ReceiverSupport support = new ReceiverSupport();

	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		this.name = config.get("name");

		// A second adapter configured with a name already in the map makes init fail, and the
		// message names the existing holder.
		Object obj = map.get(name);
		if(obj != null) {
			throw new Exception("name already registered. [" + name + ":" + obj + "]");
		}

		map.put(name, this);
	}

	public void start() {
		try {
			thr = new ServiceThread();
			thr.setName(getName() + ":" + name);
			thr.start();
			// Clears the service interrupt flag that getEvent checks, so a start after stop reads
			// the queue again.
			setInterrupt(false);
		} catch(Exception e) {
			logger.error(this, "error", e);
		}
	}

	public void stop() {
		setInterrupt(true);
		// the calling thread is interrupted as well as the service thread
		Thread.currentThread().interrupt();
		thr.interrupt();
		try {
			thr.join();
		} catch(Exception e) {
		}

		logger.debug(this, "stopped.");
	}

	/**
	 * Returns the adapter registered under the name, or registers a new one. A new one has been
	 * through neither init nor start, so it has no thread and its queue is not drained until start
	 * runs.
	 */
	public static EventAdapter createAdapter(String name) {
		EventAdapter ret = (EventAdapter)map.get(name);
		if(ret != null) {
			return ret;
		}

		ret = new EventAdapter();
		ret.name = name;
		map.put(name, ret);
		return ret;
	}

	public static EventAdapter getAdapter(String name) {
		return (EventAdapter)map.get(name);
	}

	private class ServiceThread extends Thread {
		public void run() {
			// Here isInterrupted is the thread's own flag; getEvent returning null also ends the
			// loop.
			while(!isInterrupted()) {
				EventObject e = getEvent();
				if(e == null) {
					break;
				}

				try {
					if(e instanceof ReceiveEvent) {
						// Dispatch runs on this thread, so a slow listener delays later events but
						// not the sender. An exception from a listener is logged and the loop
						// continues.
						fireReceive((ReceiveEvent)e);
					} else if(e instanceof StatusChangeEvent) {
						fireStatusChange((StatusChangeEvent)e);
					}
				} catch(Exception ex) {
					logger.error(this, "error", ex);
				}
			}
		}

		public synchronized void interrupt() {
			super.interrupt();
			this.notifyAll();
			super.interrupt();
		}
	}

	/**
	 * Returns the next queued event, or null once the service interrupt flag is set or the wait is
	 * interrupted. Each pass calls isEmpty with 1000 and repeats while the queue reports empty,
	 * rechecking the flag every time.
	 */
	private EventObject getEvent() {
		EventObject e = null;
		while(!isInterrupted()) {
			try {
				if(queue.isEmpty(1000)) {
					continue;
				}
			} catch(InterruptedException ie) {
				break;
			}
			e = queue.get();
			break;
		}
		return e;
	}

	public void received(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}
		queue.add(e);
	}

	@Override
	public void statusChanged(StatusChangeEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}
		queue.add(e);
	}

	public void addReceiveListener(IReceiveListener l) {
		support.addReceiveListener(l);
	}

	public void removeReceiveListener(IReceiveListener l) {
		support.removeReceiveListener(l);
	}

	public void addReceiveListener(IDataKey key, IReceiveListener l) {
		support.addReceiveListener(key, l);
	}

	public void removeReceiveListener(IDataKey key, IReceiveListener l) {
		support.removeReceiveListener(key, l);
	}

	public void fireReceive(ReceiveEvent e) throws Exception {
		support.fireReceive(e);
	}

	public void fireStatusChange(StatusChangeEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}
		support.fireStatusChange(e);
	}

	public String toString() {
		String ret = super.toString();
		ret += ":name=[" + name + "]";
		return ret;
	}
}
