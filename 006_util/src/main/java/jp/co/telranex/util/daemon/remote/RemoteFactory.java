/*
 * Builds the server or client side of the remote channel from a configuration element. The type
 * attribute selects one of the built-in RMI, Socket or JMS implementations. Otherwise the class
 * attribute names a class to instantiate by reflection. The new object is then initialised with
 * the same configuration and returned; a server also gets its DaemonManager before init.
 */
package jp.co.telranex.util.daemon.remote;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.daemon.remote.jms.JMSClient;
import jp.co.telranex.util.daemon.remote.jms.JMSServer;
import jp.co.telranex.util.daemon.remote.rmi.RMIClient;
import jp.co.telranex.util.daemon.remote.rmi.RMIServer;
import jp.co.telranex.util.daemon.remote.socket.SocketClient;
import jp.co.telranex.util.daemon.remote.socket.SocketServer;

/**
 * リモートファクトリです。<br>
 * 
 * @see DaemonManager
 */
public class RemoteFactory {

	/**
	 * リモートサーバを作成します。
	 * 
	 * @param manager
	 *            デーモンマネージャ
	 * @param config
	 *            サーバ設定
	 * @return サーバ
	 * @throws Exception
	 *             サーバ作成失敗発生時
	 */
	public static IRemoteServer createServer(DaemonManager manager, IConfiguration config) throws Exception {
		IRemoteServer ret = null;
		String type = config.getAttributes().get("type", null);
		String cls = config.getAttributes().get("class", null);
		// type takes precedence over class. With type="Socket" and any class set, a SocketServer
		// is built and the class is ignored.
		if (type != null) {
			if (type.equals("RMI")) {
				ret = new RMIServer();
			} else if (type.equals("Socket")) {
				ret = new SocketServer();
			} else if (type.equals("JMS")) {
				ret = new JMSServer();
			} else {
				// Matching is exact and case-sensitive, so "rmi" is rejected here instead of
				// falling back to the class attribute.
				throw new Exception("unknown type [" + type + "]");
			}
		} else if (cls != null) {
			// The class needs a public no-argument constructor, and a class that does not
			// implement IRemoteServer fails with ClassCastException.
			ret = (IRemoteServer) Class.forName(cls).newInstance();
		}
		// Reached only when neither type nor class is set.
		if (ret == null) throw new IllegalArgumentException("type/class not defined.");
		// The manager is set before init, so the server's init can already use getManager().
		ret.setManager(manager);
		ret.init(config);
		return ret;
	}

	/**
	 * リモートクライアントを作成します。
	 * 
	 * @param config
	 *            クライアント設定
	 * @return クライアント
	 * @throws Exception
	 *             クライアント作成失敗発生時
	 */
	public static IRemoteClient createClient(IConfiguration config) throws Exception {
		IRemoteClient ret = null;
		String type = config.getAttributes().get("type", null);
		String cls = config.getAttributes().get("class", null);
		if (type != null) {
			if (type.equals("RMI")) {
				ret = new RMIClient();
			} else if (type.equals("Socket")) {
				ret = new SocketClient();
			} else if (type.equals("JMS")) {
				ret = new JMSClient();
			} else {
				throw new Exception("unknown type [" + type + "]");
			}
		} else if (cls != null) {
			ret = (IRemoteClient) Class.forName(cls).newInstance();
		}
		if (ret == null) throw new IllegalArgumentException("type/class not defined.");
		// Clients receive no manager, only the configuration, and are built the same way as
		// servers.
		ret.init(config);
		return ret;
	}
}
