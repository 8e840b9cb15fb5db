/*
 * Connects a message adapter built from the "Adpater" configuration child and registers itself as
 * that adapter's receive listener. Each received message is then logged at debug level, with an
 * optional byte dump appended. init must run first because it creates the adapter that start and
 * stop use. start starts the adapter, then blocks until the service is interrupted, and stop stops
 * and closes the adapter.
 */
package jp.co.telranex.util.daemon.util.msg;

import jp.co.telranex.util.common.DumpTool;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * メッセージ受信ユーティリティ。
 */
public class MessageReceiver extends AbstractService
	implements IReceiveListener
{
	final static CmnLogger logger = CmnLogFactory.getLogger();
	
	IMessageAdapter adapter;
	boolean dump = false;
	DumpTool dumpTool = new DumpTool();

	public MessageReceiver()
	{
	}

	public void init(IConfiguration config)
		throws Exception
	{
		IConfiguration msgCfg = config.getChild("Adpater");
		MessageAdapterFactory fac = new MessageAdapterFactory();
		adapter = fac.connect(msgCfg);
		adapter.addReceiveListener(this);
		adapter.createReceiver(null, false);
		String dumpValue = config.get("dump", "false");
		// Only the exact lowercase string "true" enables dumping, so "TRUE" or "yes" leave it off.
		if(dumpValue.equals("true"))
			dump = true;
	}
	
	public void start()
	{
		try
		{
			adapter.start();
		}
		catch(Exception ex)
		{
			logger.error(this, "message start error", ex);
			return;
		}
		
		try
		{
			// Checks the interrupt flag once a second, so shutdown can lag by up to a second; a
			// thread interrupt also ends the wait.
			while(!isInterrupted())
				Thread.sleep(1000);
		}
		catch(InterruptedException iex) {}
	}
	
	public void onMessage(IMessageAdapter adapter, IMessage message)
	{
		try
		{
			String buf = message.getObject().toString();
			if(isDump())
			{
				buf += "\n";
				// The dump covers the message text including the newline just appended, encoded as
				// ISO-8859-1.
				buf += dumpTool.dump(buf.getBytes("8859_1"));
			}
			logger.debug(this, buf);
		}
		catch(Exception ex)
		{
			// Failures are logged and swallowed, so one bad message does not reach the adapter.
			logger.error(this, "receive error", ex);
		}
	}
	
	public void stop()
	{
		try
		{
			adapter.stop();
			adapter.close();
		}
		catch(Exception ex)
		{
			logger.error(this, "message stop error", ex);
		}
	}
	
	public void setDump(boolean value)
	{
		dump = value;
	}
	
	public boolean isDump()
	{
		return dump;
	}
}
