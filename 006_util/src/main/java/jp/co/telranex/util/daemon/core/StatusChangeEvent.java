/*
 * Event that carries the source object, the status before and after a change, and a message. The
 * fields are set once in the constructor and are only read afterwards.
 */
package jp.co.telranex.util.daemon.core;

import java.util.EventObject;

/**
 * デーモンのステータスが変わったことを知らせる為のイベントクラス。
 */
public class StatusChangeEvent extends EventObject {
	/**
	 * The UNKNOWN defaults are always replaced by the constructor, which assigns whatever it is
	 * given.
	 */
	private IDaemon.Status oldStatus	= IDaemon.Status.UNKNOWN;
	private IDaemon.Status newStatus	= IDaemon.Status.UNKNOWN;
	private String message;
	
	public StatusChangeEvent(Object source, IDaemon.Status oldStatus, IDaemon.Status newStatus, String message) {
		super(source);
		this.oldStatus	= oldStatus;
		this.newStatus	= newStatus;
		this.message	= message;
	}
	
	public IDaemon.Status getOldStatus() {
		return oldStatus;
	}
	
	public IDaemon.Status getNewStatus() {
		return newStatus;
	}
	
	public String getMessage() {
		return message;
	}
}
