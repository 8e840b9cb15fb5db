/*
 * Declares start, stop and quit as a JMX management interface, each allowed to throw.
 */
package jp.co.telranex.util.daemon.manager;

public interface JMXManagerMBean {

	public void start()throws Exception;
	public void stop() throws Exception;
	public void quit() throws Exception;
}
