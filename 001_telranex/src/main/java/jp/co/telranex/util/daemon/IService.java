/*
 * Contract for a named service that is configurable, savable and serializable; besides start and
 * stop it carries valid, interrupt and debug flags and a Status of UNKNOWN, WAIT or RUN, which can
 * also be read as text.
 */
package jp.co.telranex.util.daemon;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * デーモンから実行されるサービスのインタフェース。
 */
public interface IService extends IConfigurable, IConfigSavable, Serializable {

	/** サービスの実行状態 */
	enum Status { UNKNOWN, WAIT, RUN }

	void start();

	void stop();

	void setName(String name);

	String getName();

	boolean isValid();

	void setValid(boolean b);

	boolean isInterrupted();

	void setInterrupt(boolean b);

	boolean isDebug();

	void setDebug(boolean b);

	Status getStatus();

	void setStatus(Status stat);

	String getStatusString();
}
