/*
 * Adds a listing of Schedule entries to the shared daemon management view.
 */
package jp.co.telranex.util.daemon.core;

import java.util.List;

/**
 * CronDaemonのJMX管理インタフェース。
 */
public interface CronDaemonMBean extends IDaemonMBean {

	List<Schedule> listSchedule();
}
