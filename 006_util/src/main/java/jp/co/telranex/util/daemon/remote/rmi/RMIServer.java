/*
 * Reads the RMI endpoint from configuration, wraps the manager in an RMICommander and exposes it
 * through a DaemonRemoteImpl bound under the registry name. exit unbinds that name, so it relies
 * on init having created the controller.
 */
package jp.co.telranex.util.daemon.remote.rmi;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.AbstractServer;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * RMIServer<br>
 * RMIを使ってコマンドを受信するネットワーク実装<br>
 */
public class RMIServer extends AbstractServer {
	/** logger */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	/** host */
	String host;
	/** port */
	int nPort;
	/** regName */
	String regName;
	/** リモートで実行するコマンドオブジェクト */
	RMICommander cmd;
	/** RMI用コントローラ */
	DaemonRemoteImpl controller;
	
	/**
	 * 開始
	 * 
	 * @param config IConfiguration
	 */
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		setType("RMI");
		host = config.get("host");
		nPort = Integer.valueOf(config.get("port"));
		regName = config.get("name");
		boolean bCr = true;
		// Registry creation defaults to off, and only the exact text "false" turns it off; "False"
		// or "no" still creates a registry.
		String create = config.get("CreateRegistry", "false");
		if (create != null && create.equals("false"))
			bCr = false;
		logger.debug(this, "start RMIServer rmi://" + host + ":" + nPort + "/" + regName + " create=" + bCr);

		// command obj
		cmd = new RMICommander(getManager());

		// RMIController
		controller = new DaemonRemoteImpl(cmd, host, nPort, regName, bCr);
		// Debug mode is copied once here, so later changes on the server do not reach the
		// controller.
		controller.setDebug(isDebug());
	}
	
	/**
	 * 終了
	 */
	public void exit() {
		// Unbind failures are logged rather than thrown, so exit always returns normally.
		try {
			logger.debug(this, "unbind rmi://" + host + ":" + nPort + "/" + regName);
			controller.unbind(regName);
		} catch (Exception ex) {
			logger.error(this, "unbind error", ex);
		}
	}
	
}
