/*
 * Remote-control server that takes command requests through a message adapter and replies on the
 * same adapter. init builds the adapter from its configuration, listens on the Receive destination
 * and sends to the Send destination. Each received message is handled on its own thread. That
 * thread runs the named command through AbstractServer.command with a Commander, then writes back
 * a copy of the request that carries the result under "response".
 */
package jp.co.telranex.util.daemon.remote.jms;

import javax.jms.JMSException;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.AbstractServer;
import jp.co.telranex.util.daemon.remote.Commander;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * JMSサーバー
 * @see SocketClient
 * @see AbstractServer
 */
public class JMSServer extends AbstractServer
{
	/** ログ出力 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	IMessageAdapter adapter;
	Commander cmd;

	public JMSServer() {}

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setType("JMS");

		logger.debug(this, "start JMSServer");

		MessageAdapterFactory factory = new MessageAdapterFactory();
		adapter = factory.connect(config);
		logger.debug(this, "start JMSServer "+adapter);

		// Receive and Send name the request and reply destinations, read from the same
		// configuration the factory used for type and class.
		adapter.createReceiver(config.get("Receive"), null, false);
		adapter.addReceiveListener(new Receiver());
		adapter.createSender(config.get("Send"));
		adapter.start();

		cmd = new Commander(getManager());
	}

	public void exit()
	{
		try
		{
			logger.debug(this, "stop JMSServer "+adapter);
			// Only JMSException failures are logged, with any linked provider exception logged
			// first. Other stop failures are not logged.
			adapter.stop();
		}
		catch (JMSException je)
		{
			Exception le = je.getLinkedException();
			if (le!=null)
			{
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "stop error", je);
		}
		catch (Exception e)
		{
		}
	}

	private class Receiver implements IReceiveListener
	{
		/**
		 * Each message gets its own thread, so several commands can run at once and replies may go
		 * out in a different order than the requests arrived.
		 */
		public void onMessage(IMessageAdapter mAdapter, IMessage msg)
		{
			ReceiveThread thr = new ReceiveThread(msg);
			thr.start();
		}
	}

	protected class ReceiveThread extends Thread
	{
		IMessage msg;

		ReceiveThread(IMessage msg)
		{
			this.msg = msg;
			this.setName("JMSServer:ReceiveThread");
		}

		public void run()
		{
			received(msg);
		}
	}

	protected void received(IMessage msg)
	{
		// The reply is built by copyMessage from the request and gets the result added under
		// "response". A failed command puts its exception there instead of a result.
		Object ret = command(msg);

		try
		{
			IMessage res = adapter.copyMessage(msg);
			res.setObject("response", ret);
			adapter.writeMessage(res, 5000);
		}
		catch (JMSException je)
		{
			Exception le = je.getLinkedException();
			if (le!=null)
			{
				logger.error(this, "linked exception:", le);
			}
			logger.error(this, "send error", je);
		}
		catch (Exception ex)
		{
			logger.error(this, "send error", ex);
		}
	}

	protected Object command(IMessage msg)
	{
		Object ret = null;

		try
		{
			// A request carries the method name under command, the parameter types under class and
			// the arguments under param. A wrong type in any of these throws ClassCastException,
			// which is caught and returned like any invoke failure.
			String method = (String)msg.getObject("command");
			Class<?>[] cls = (Class<?>[]) msg.getObject("class");
			Object[] prm = (Object[]) msg.getObject("param");

			ret = super.command(cmd, method, cls, prm);
		}
		catch(Exception ex)
		{
			if (isDebug())
			{
				logger.warn(this, "command invoke error", ex);
			}

			ret = ex;
		}

		return ret;
	}
}
