/*
 * Callback given both the receiving adapter and the received message.
 */
package jp.co.telranex.util.msg;

/**
 * メッセージの受信を受け取るリスナー。
 */
public interface IReceiveListener {

	void onMessage(IMessageAdapter adapter, IMessage message);
}
