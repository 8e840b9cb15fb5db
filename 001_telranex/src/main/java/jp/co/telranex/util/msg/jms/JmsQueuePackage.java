/*
 * Each method fills its destination field before building on it: createSender makes the producer
 * from sendDest on the send session, and createReceiver sets recvDest and then leaves cond and
 * wait to createConsumer.
 */
package jp.co.telranex.util.msg.jms;

/**
 * キューで送受信するJMSパッケージ。
 * auto=true の場合は宛先をJNDIから取得し、false の場合はキュー名からセッションで作成する。
 */
public abstract class JmsQueuePackage extends AbstractJmsPackage {

	public void createSender(String queue, boolean auto) throws Exception {
		sendDest = auto ? lookup(queue) : sndSession.createQueue(queue);
		sender = sndSession.createProducer(sendDest);
	}

	public void createReceiver(String queue, String cond, boolean wait, boolean auto) throws Exception {
		recvDest = auto ? lookup(queue) : rcvSession.createQueue(queue);
		createConsumer(cond, wait);
	}
}
