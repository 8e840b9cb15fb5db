/*
 * Daemon that runs its service once, synchronously, on the thread that calls start. Any throwable
 * from the service is logged and ends the run as DEAD with its message. terminate stops the
 * service and always marks the daemon DEAD.
 */
package jp.co.telranex.util.daemon.core;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * デーモンのシンプルな実装例。<br />
 * 
 * start() で設定されたサービスを一度実行する。<br />
 * サービス実行中の状態は RUN、実行後は ALIVE となる。<br />
 * 状態が ERROR の場合はサービスを実行しない。
 */
public class SimpleDaemon extends AbstractDaemon implements SimpleDaemonMBean {
	static final CmnLogger logger   = CmnLogFactory.getLogger();
	public SimpleDaemon(){
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
	}

	public void start() {
		if ( getStatus() == IDaemon.Status.ERROR ){
			return;
		}
		// RUN is set before the service call, so status watchers see RUN for the whole call.
		this.setStatus(IDaemon.Status.RUN);
		if ( isDebug() ) logger.debug(this,"start service:"+getService());
		try {
			getService().start();
			this.setStatus(IDaemon.Status.ALIVE);
		} catch ( Throwable t ) {
			logger.error(this,"Service error",t);
			setStatus(IDaemon.Status.DEAD, t.getMessage());
		}
		if ( isDebug() ) logger.debug(this,"end of service:"+getService());
	}

	public void terminate() {
		this.getService().stop();
		this.setStatus(IDaemon.Status.DEAD, "Terminated.");
	}

	public void joinAll() {
	}
	
	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
	}

}
