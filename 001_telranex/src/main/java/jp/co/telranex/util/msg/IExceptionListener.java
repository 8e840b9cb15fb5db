/*
 * Callback that receives a JMSException reported for a connection.
 */
package jp.co.telranex.util.msg;

import javax.jms.JMSException;

/**
 * 接続の例外を受け取るリスナー。
 */
public interface IExceptionListener {

	void onException(JMSException ex);
}
