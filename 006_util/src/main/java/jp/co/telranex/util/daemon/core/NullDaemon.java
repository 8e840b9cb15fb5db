/*
 * Daemon that runs no service work: start only marks it ALIVE, and terminate stops the service and
 * marks it DEAD.
 */
package jp.co.telranex.util.daemon.core;

import jp.co.telranex.util.config.IConfiguration;

/**
 * サービスを実行せず、稼働状態のみを管理するデーモン。
 */
public class NullDaemon extends AbstractDaemon implements NullDaemonMBean {
	public NullDaemon(){
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
	}

	public void start() {
		setStatus(IDaemon.Status.ALIVE);
	}

	public void terminate() {
		this.getService().stop();
		setStatus(IDaemon.Status.DEAD, "Terminated.");
	}

	/**
	 * No thread is started in this class, so there is nothing to wait for.
	 */
	public void joinAll() {
	}

	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
	}
}
