/*
 * Each method fills its destination field before building on it: createSender makes the producer
 * from sendDest on the send session, and createReceiver sets recvDest and then leaves cond and
 * wait to createConsumer.
 */
package jp.co.telranex.util.msg.jms;

/**
 * トピックで送受信するJMSパッケージ。
 * auto=true の場合は宛先をJNDIから取得し、false の場合はトピック名からセッションで作成する。
 */
public abstract class JmsTopicPackage extends AbstractJmsPackage {

	public void createSender(String topic, boolean auto) throws Exception {
		sendDest = auto ? lookup(topic) : sndSession.createTopic(topic);
		sender = sndSession.createProducer(sendDest);
	}

	public void createReceiver(String topic, String cond, boolean wait, boolean auto) throws Exception {
		recvDest = auto ? lookup(topic) : rcvSession.createTopic(topic);
		createConsumer(cond, wait);
	}
}
