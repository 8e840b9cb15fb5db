package jp.co.telranex.util.daemon.core;

/**
 * DaemonManagerの停止時に停止される対象。
 */
public interface ITerminatable {

	/** 停止を要求する。 */
	void terminate();

	/** 停止を待つ。 */
	void joinAll();
}
