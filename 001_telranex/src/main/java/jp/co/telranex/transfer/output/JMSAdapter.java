/*
 * Publishes each received event as a JMS object message. init connects through
 * MessageAdapterFactory and creates a sender for the destination named by "Send". start and stop
 * start and stop the adapter, logging any failure rather than throwing it. For each JMSException,
 * the linked exception is logged separately when present, since getLinkedException carries the
 * provider's underlying error.
 */
package jp.co.telranex.transfer.output;

import javax.jms.JMSException;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.MessageAdapterFactory;

public class JMSAdapter extends AbstractOutput {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	MessageAdapterFactory factory;
	IMessageAdapter adapter;

	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		try {
			factory = new MessageAdapterFactory();
			adapter = factory.connect(config);
			adapter.createSender(config.get("Send"));
		} catch(JMSException je) {
			// init rethrows after logging, so a failed connection or sender creation makes init
			// fail.
			Exception le = je.getLinkedException();
			if(le != null) {
				logger.error(this, "linked exception:", le);
			}
			throw je;
		}
	}

	public void start() {
		try {
			adapter.start();
		} catch(JMSException je) {
			Exception le = je.getLinkedException();
			if(le != null) {
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "start error", je);
		} catch(Exception e) {
			logger.error(this, "start error", e);
		}
	}

	public void stop() {
		try {
			adapter.stop();
		} catch(JMSException je) {
			Exception le = je.getLinkedException();
			if(le != null) {
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "stop error", je);
		} catch(Exception e) {
			logger.error(this, "stop error", e);
		}
	}

	public IMessageAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void received(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}

		try {
			IMessage msg = adapter.createMessage(IMessage.Type.OBJECT);
			// The whole ReceiveEvent, not only its data, is set as the message object.
			msg.setObject(e);
			adapter.writeMessage(msg, 5000L);
		} catch(JMSException je) {
			Exception le = je.getLinkedException();
			if(le != null) {
				logger.error(this, "linked exception:", le);
			}
			// Rethrown so that the caller sees the send failure.
			throw je;
		}
	}
}
