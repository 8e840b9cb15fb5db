/*
 * A daemon that holds one IService and tracks a Status from the enum below. It notifies registered
 * listeners of status changes. It also combines the JMX view, termination, configuration loading
 * and saving, and serialization.
 */
package jp.co.telranex.util.daemon.core;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.daemon.IService;

/**
 * サービスを一つ保持して実行するデーモンのインタフェース。
 */
public interface IDaemon extends IDaemonMBean, ITerminatable, IConfigurable, IConfigSavable, Serializable {

	/** デーモンの実行状態 */
	enum Status { UNKNOWN, DEAD, ALIVE, RUN, ERROR }

	void setName(String name);

	Status getStatus();

	void setStatus(Status newStatus);

	void setStatus(Status newStatus, String msg);

	IService getService();

	void setService(IService svc);

	void addStatusChangeListener(IStatusChangeListener l);

	void removeStatusChangeListener(IStatusChangeListener l);
}
