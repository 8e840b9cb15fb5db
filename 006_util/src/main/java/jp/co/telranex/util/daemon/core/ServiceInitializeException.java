/*
 * Checked exception for service initialization failures, carrying a message and optionally the
 * causing throwable.
 */
package jp.co.telranex.util.daemon.core;

/**
 * サービス初期化用例外。
 */
public class ServiceInitializeException extends Exception {

	public ServiceInitializeException(String message) {
		super(message);
	}

	public ServiceInitializeException(String message, Throwable ex) {
		super(message, ex);
	}

}
