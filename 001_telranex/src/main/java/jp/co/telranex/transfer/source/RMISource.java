package jp.co.telranex.transfer.source;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.transfer.output.IRMIAdapter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;


public class RMISource extends AbstractSource {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String host;

	int port;

	String name;

	String url;

	Receiver rcv;

	IRMIAdapter remote;

	public RMISource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);

		// Making a UnicastRemoteObject exports it at once, so it is ready for remote calls before
		// it is registered below.
		rcv = new Receiver();

		host = config.get("host");
		// A port that isn't a number makes Integer.valueOf throw NumberFormatException, failing
		// init.
		port = Integer.valueOf(config.get("port")).intValue();
		name = config.get("name");
		url = "rmi://" + host + ":" + port + "/" + name;

		remote = (IRMIAdapter) Naming.lookup(url);
		remote.addReceiveListener(rcv);
	}

	public void start() {
	}

	public void stop() {
		try {
			remote.removeReceiveListener(rcv);
		} catch (Exception ex) {
			logger.error(this, "removeReceiveListener() error", ex);
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * An inner, non-static class, so its callbacks reach the enclosing source's fire methods and
	 * listeners.
	 */
	public class Receiver extends UnicastRemoteObject implements IRMISource {
		private static final long serialVersionUID = 1L;

		public Receiver() throws RemoteException, MalformedURLException {
		}

		/**
		 * Failures are logged here and not thrown back, so a local listener error never reaches
		 * the remote caller.
		 */
		public void received(ReceiveEvent ev) throws Exception {
			try {
				fireReceive(ev.getData());
			} catch (Exception ex) {
				logger.error(this, "fireReceive() error", ex);
			}
		}

		public void statusChanged(StatusChangeEvent ev) throws Exception {
			try {
				fireStatusChange(ev);
			} catch (Exception ex) {
				logger.error(this, "fireStatusChange() error", ex);
			}
		}

	}

	public String toString() {
		String ret;

		ret = super.toString();
		ret = ret + ":host=[" + host + "]";
		ret = ret + " port=[" + port + "]";
		ret = ret + " url=[" + url + "]";
		ret = ret + " name=[" + name + "]";
		return ret;
	}

}
