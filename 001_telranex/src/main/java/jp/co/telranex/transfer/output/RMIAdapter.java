package jp.co.telranex.transfer.output;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import jp.co.telranex.transfer.IDataKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ReceiverSupport;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class RMIAdapter extends AbstractOutput {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	ReceiverSupport support = new ReceiverSupport();
	String host;
	int port;
	String name;

	String url;
	Receiver rcv;

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		// The Receiver's UnicastRemoteObject constructor exports it, so it accepts remote calls
		// from this point on.
		rcv = new Receiver();
		host = config.get("host");
		// A missing or non-numeric port throws NumberFormatException and fails init.
		port = Integer.valueOf(config.get("port")).intValue();
		name = config.get("name");

		try {
			// createRegistry throws if a registry already runs on this port; the catch then calls
			// getRegistry for that port instead.
			LocateRegistry.createRegistry(port);
		} catch(RemoteException e) {
			LocateRegistry.getRegistry(port);
		}

		url = "rmi://" + host + ":" + port + "/" + name;
		// bind, unlike rebind, throws AlreadyBoundException if the name is taken, so two adapters
		// with the same URL cannot both complete init.
		Naming.bind(url, rcv);
	}

	public void stop() {
		try {
			if(url != null) {
				Naming.unbind(url);
			}
		} catch(Exception e) {
			logger.error(this, "unbind error", e);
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

	@Override
	public void received(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}
		rcv.fireReceive(e);
	}

	/**
	 * Inner class sharing the outer support, so listeners added remotely are the ones that
	 * received fires to.
	 */
	public class Receiver extends UnicastRemoteObject implements IRMIAdapter {
		private static final long serialVersionUID = 1L;
		public Receiver() throws RemoteException, MalformedURLException {
		}

		public void addReceiveListener(IReceiveListener l) throws RemoteException {
			support.addReceiveListener(l);
		}

		public void removeReceiveListener(IReceiveListener l) throws RemoteException {
			support.removeReceiveListener(l);
		}

		public void addReceiveListener(IDataKey key, IReceiveListener l) throws RemoteException {
			support.addReceiveListener(key, l);
		}

		public void removeReceiveListener(IDataKey key, IReceiveListener l) throws RemoteException {
			support.removeReceiveListener(key, l);
		}

		public void fireReceive(ReceiveEvent e) throws Exception {
			support.fireReceive(e);
		}
	}
}
