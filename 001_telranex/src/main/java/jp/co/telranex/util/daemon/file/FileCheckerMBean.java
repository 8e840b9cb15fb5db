/*
 * Read-only management view giving a checker's name and its status as text.
 */
package jp.co.telranex.util.daemon.file;

/**
 * FileCheckerのJMX管理インタフェース。
 */
public interface FileCheckerMBean {

	String getName();

	String getStatusString();
}
