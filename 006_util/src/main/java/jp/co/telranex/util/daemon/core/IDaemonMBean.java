/*
 * The operations a daemon exposes for JMX management: name, status text, liveness, validity, debug
 * flag, start and terminate.
 */
package jp.co.telranex.util.daemon.core;

/**
 * デーモンのJMX管理インタフェース。
 */
public interface IDaemonMBean {

	String getName();

	String getStatusString();

	boolean isAlive();

	boolean isValid();

	boolean isDebug();

	void setDebug(boolean debug);

	void start();

	void terminate();
}
