/*
 * Read-only management view of the timer's delay, whether it is fixed, and its Interval entries.
 */
package jp.co.telranex.util.daemon.core;

import java.util.List;

/**
 * TimerDaemonのJMX管理インタフェース。
 */
public interface TimerDaemonMBean extends IDaemonMBean {

	long getDelay();

	boolean isFixed();

	List<Interval> listInterval();
}
