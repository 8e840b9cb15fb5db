/*
 * Joins Commander, built around a DaemonManager, with ServerProcess so DaemonRemoteImpl can
 * reflectively call its public methods by command name.
 */
package jp.co.telranex.util.daemon.remote.rmi;

import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.daemon.remote.Commander;
import jp.co.telranex.util.remote.ServerProcess;

/**
 * RMICommander
 */
public class RMICommander extends Commander implements ServerProcess {
	/**
	 * コンストラクタ
	 * 
	 * @param manager DaemonManager
	 */
	public RMICommander(DaemonManager manager) {
		super(manager);
	}
}
