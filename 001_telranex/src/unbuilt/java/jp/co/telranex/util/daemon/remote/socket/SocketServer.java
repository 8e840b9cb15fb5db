/*
 * Runs a TCP server that accepts connections on a background thread, checks each client address
 * against configured Allow and Deny rules, and gives each accepted socket its own thread. That
 * thread reads one request map, passes its command name, parameter types and parameters to the
 * inherited command dispatch with a Commander, and writes back the result or the caught exception.
 * init must run first, since it opens the socket and starts the accept loop; exit sets a
 * synchronized flag and waits for the loop to close the socket.
 */
package jp.co.telranex.util.daemon.remote.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.AbstractServer;
import jp.co.telranex.util.daemon.remote.Commander;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Socketサーバー
 * @see SocketClient
 * @see AbstractServer
 */
public class SocketServer extends AbstractServer
{
	/** ログ出力 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String host;
	int nPort;
	ServerSocket srv = null;
	Thread thr;
	boolean bBreak = false;
	Commander cmd;

	Vector<Restrict> vecAllow = new Vector<Restrict>();
	Vector<Restrict> vecDeny = new Vector<Restrict>();

	public SocketServer() {}

	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		setType("Socket");
		cmd = new Commander(getManager());

		host = config.get("host", null);
		// A missing or non-numeric port makes this throw, so init fails before any socket is
		// opened.
		nPort = Integer.valueOf(config.get("port"));

		logger.debug(this, "start SocketServer host=["+host+"] port=["+nPort+"]");

		if (host!=null)
		{
			InetAddress addr = InetAddress.getByName(host);
			// Backlog of 50, bound only to the configured address.
			srv = new ServerSocket(nPort, 50, addr);
		}
		else
		{
			srv = new ServerSocket(nPort);
		}

		// Makes accept give up after one second, so the loop rechecks the break flag at least once
		// a second; without it exit could wait in join until the next connection arrived.
		srv.setSoTimeout(1000);

		Iterator<IConfiguration> i;
		i = config.getChilds("Allow");
		while (i.hasNext())
		{
			IConfiguration c = i.next();
			vecAllow.add( createRestrict(c, true) );
		}

		i = config.getChilds("Deny");
		while (i.hasNext())
		{
			IConfiguration c = i.next();
			vecDeny.add( createRestrict(c, false) );
		}

		thr = new Thread(new ServerThread());
		thr.setName("SocketServer");
		thr.start();
	}

	protected Restrict createRestrict(IConfiguration config, boolean allow) throws Exception
	{
		String from = config.getAttributes().get("from");

		Restrict ret = new Restrict(from, allow);

		return ret;
	}

	protected class ServerThread implements Runnable
	{
		public void run()
		{
			while (!isBreak())
			{
				Thread.yield();

				try
				{
					// A timeout lands in the empty SocketTimeoutException catch and simply starts
					// the next pass.
					Socket sock = srv.accept();

					if (!isAccept(sock)) {
						try {
							sock.close();
						} catch (Exception e) {}
						// Rejected clients are closed without any reply.
						continue;
					}

					ReceiverThread rec = new ReceiverThread(sock);
					rec.start();
				}
				catch (SocketTimeoutException sex) {}
				catch (Exception ex)
				{
					logger.warn(this, "accept error", ex);
				}
			}

			try {
				// The server socket is closed only here, after exit has stopped the loop.
				srv.close();
			} catch (Exception ex) {
				logger.error(this, "close error", ex);
			}
		}
	}

	/**
	 * Deny rules are checked after Allow rules and override them: with no Allow rules every
	 * address passes unless a Deny rule matches, and an address matching both an Allow and a Deny
	 * rule is refused.
	 */
	protected boolean isAccept(Socket sock)
	{
		InetAddress addr = ((InetSocketAddress)sock.getRemoteSocketAddress()).getAddress();
		boolean bRet = true;
		Restrict r;

		if (vecAllow.size() > 0)
		{
			bRet = false;

			for (int i = 0; i < vecAllow.size(); i++)
			{
				r = vecAllow.get(i);

				if (r.match(addr))
				{
					bRet = true;
					break;
				}
			}
		}

		if (vecDeny.size() > 0)
		{
			for (int i = 0; i < vecDeny.size(); i++)
			{
				r = vecDeny.get(i);

				if (r.match(addr))
				{
					bRet = false;
					break;
				}
			}
		}

		if (isDebug()) {
			logger.debug(this, "accept from ["+addr+"] "+( (bRet) ? "allow" : "deny" ) );
		}

		return bRet;
	}

	protected class ReceiverThread extends Thread
	{
		Socket sock;

		protected ReceiverThread(Socket sock)
		{
			this.sock = sock;
			this.setName("SocketServer:ReceiverThread");
		}

		public void run()
		{
			try
			{
				receive(sock);
			}
			finally
			{
				try {
					// Closed even when receive fails; receive itself logs its exceptions.
					sock.close();
				} catch (Exception e) {}
			}
		}
	}

	protected void receive(Socket sock)
	{
		try
		{
			ObjectInputStream is = new ObjectInputStream( new BufferedInputStream( sock.getInputStream() ) );
			// Set before readObject so the filter applies to the whole incoming object graph.
			is.setObjectInputFilter(REQUEST_FILTER);

			@SuppressWarnings("unchecked")
			Map<String,Object> reqMap = (Map<String,Object>) is.readObject();

			Object ret = command(reqMap);

			// One request and one reply per connection; the output stream is opened only after the
			// command has run.
			ObjectOutputStream os = new ObjectOutputStream( new BufferedOutputStream( sock.getOutputStream() ) );
			os.writeObject(ret);
			os.flush();
			os.close();

			is.close();
		}
		catch (Exception ex)
		{
			logger.warn(this, "receive error", ex);
		}
	}

	protected Object command(Map<String,Object> map)
	{
		Object result = null;

		try
		{
			String method = (String)map.get("command");
			Class<?>[] cls = (Class<?>[]) map.get("class");
			Object[] prm = (Object[]) map.get("param");

			result = super.command(cmd, method, cls, prm);
		}
		catch(Exception ex)
		{
			if (isDebug())
			{
				logger.warn(this, "command invoke error", ex);
			}

			// The exception is returned as the result, so the client receives it as its reply.
			result = ex;
		}

		return result;
	}

	protected synchronized void setBreak(boolean isBreak)
	{
		this.bBreak = isBreak;
	}

	protected synchronized boolean isBreak()
	{
		return this.bBreak;
	}

	public void exit()
	{
		// The accept loop reads this flag through the synchronized accessor, which makes the
		// change visible to it.
		setBreak(true);

		logger.debug(this, "stop SocketServer host=["+host+"] port=["+nPort+"]");

		if (thr!=null)
		{
			try
			{
				thr.join();
			}
			catch (Exception ex)
			{
				logger.warn(this, "join error", ex);
			}
		}
	}
}
