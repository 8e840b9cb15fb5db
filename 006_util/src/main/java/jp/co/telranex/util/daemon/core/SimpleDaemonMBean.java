package jp.co.telranex.util.daemon.core;

/**
 * SimpleDaemon実装用I/F。
 */
public interface SimpleDaemonMBean extends IDaemonMBean {
}
