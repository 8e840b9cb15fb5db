package jp.co.telranex.util.daemon.core;

/**
 * Null-Daemon実装用I/F。
 */
public interface NullDaemonMBean extends IDaemonMBean {
}
