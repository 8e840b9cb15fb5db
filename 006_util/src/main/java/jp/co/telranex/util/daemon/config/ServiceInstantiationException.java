/*
 * A checked exception carrying a message and the underlying cause of a failed service creation.
 */
package jp.co.telranex.util.daemon.config;

/**
 * サービスの作成に失敗したことを示す例外。
 */
public class ServiceInstantiationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceInstantiationException(String message, Throwable cause) {
		super(message, cause);
	}
}
