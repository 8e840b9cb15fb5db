/*
 * Takes objects from a messaging adapter and forwards their data to this source's listeners. init
 * connects through MessageAdapterFactory with the given configuration, makes a receiver for the
 * destination named by the "Receive" key and registers this object for messages. start and stop
 * then drive the adapter. Each message body must be a ReceiveEvent, and its data is wrapped again
 * with this source as origin.
 */
package jp.co.telranex.transfer.source;

import javax.jms.JMSException;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.MessageAdapterFactory;


public class JMSSource extends AbstractSource implements IReceiveListener {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	IMessageAdapter adapter;

	public JMSSource() {
		super();
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		try {
			MessageAdapterFactory factory = new MessageAdapterFactory();
			adapter = factory.connect(config);
			adapter.createReceiver(config.get("Receive"), null, false);
			adapter.addReceiveListener(this);
		} catch (JMSException je) {
			// A JMSException may carry the provider's underlying cause as a linked exception, so
			// that cause is logged on its own. The exception is then rethrown so setup failures
			// reach the caller.
			Exception le = je.getLinkedException();
			if (le != null) {
				logger.error(this, "linked exception:", le);
			}
			throw je;
		}
	}

	public void start() {
		// Unlike init, start and stop only log failures and do not throw.
		try {
			adapter.start();
		} catch (JMSException je) {
			Exception le = je.getLinkedException();
			if (le != null) {
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "start error", je);
		} catch (Exception ex) {
			logger.error(this, "start error", ex);
		}
	}

	public void stop() {
		try {
			adapter.stop();
		} catch (JMSException je) {
			Exception le = je.getLinkedException();
			if (le != null) {
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "stop error", je);
		} catch (Exception ex) {
			logger.error(this, "stop error", ex);
		}
	}

	public IMessageAdapter getAdapter() {
		return adapter;
	}


	public void onMessage(IMessageAdapter adapter, IMessage cmnMessage) {
		ReceiveEvent ev;
		try {
			// A body of any other type raises ClassCastException, which is logged like any other
			// failure, and the message is dropped.
			ev = (ReceiveEvent) cmnMessage.getObject();
			fireReceive(ev.getData());
		} catch (Exception ex) {
			logger.error(this, "message receive error", ex);
		}
	}

}
