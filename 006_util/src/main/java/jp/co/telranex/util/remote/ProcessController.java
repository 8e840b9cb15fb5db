package jp.co.telranex.util.remote;

import java.lang.reflect.Method;
import java.rmi.Naming;

public class ProcessController
{
	String user = null;
	String passwd = null;
	String host = null;
	int port;
	String name;
	ProcessRemoteControl remote;
	AuthKey key;
	boolean connected = false;
	
	public ProcessController()
	{
	}
	
	public ProcessController(String host, int port, String name, String user, String passwd)
		throws Exception
	{
		this.host = host;
		this.port = port;
		this.name = name;
		this.user = user;
		this.passwd = passwd;
	}
	
	public void connect()
		throws Exception
	{
		remote = (ProcessRemoteControl)Naming.lookup("rmi://" + host + ":" + port + "/" + name);
		key = new AuthKey(user, passwd);
		// The key returned by the server replaces the local one, and that returned key is what
		// later calls send.
		key = remote.auth(key);
		connected = true;
	}
	
	public void disconnect()
		throws Exception
	{
		// Only drops the local reference; no remote call is made.
		remote = null;
		connected = false;
	}
	
	public void setConnected(boolean value)
	{
		connected = value;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void setHost(String value)
	{
		host = value;
	}
	public String getHost()
	{
		return host;
	}
	public void setPort(int value)
	{
		port = value;
	}
	public int getPort()
	{
		return port;
	}
	public void setName(String value)
	{
		name = value;
	}
	public String getName()
	{
		return name;
	}
	public void setUser(String value)
	{
		user = value;
	}
	public String getUser()
	{
		return user;
	}
	public void setPasswd(String value)
	{
		passwd = value;
	}
	public String getPasswd()
	{
		return passwd;
	}
	
	public Object execRemote(String cmd, Class<?>[] cls, Object[] prm)
		throws Exception
	{
		Class<?>[] c = new Class<?>[cls.length + 1];
		Object[] p = new Object[cls.length + 1];
		// the authenticated key is always passed as the first argument
		c[0] = AuthKey.class;
		p[0] = key;
		for(int i = 0; i < cls.length; i++)
		{
			c[i + 1] = cls[i];
			p[i + 1] = prm[i];
		}
		// getMethod needs a public method whose parameter types match exactly; for example,
		// execRemote("status") looks up status(AuthKey).
		Method mtd = remote.getClass().getMethod(cmd, c);
		Object obj = mtd.invoke(remote, p);
		return obj; 
	}
	
	public Object execRemote(String cmd, String prm1)
		throws Exception
	{
		Class<?>[] cls = {String.class};
		Object[] prm = {prm1};
		return execRemote(cmd, cls, prm); 
	}
	
	public Object execRemote(String cmd)
		throws Exception
	{
		Class<?>[] cls = {};
		Object[] prm = {};
		
		return execRemote(cmd, cls, prm);
	}
	
	public static void main(String[] args)
	{
		// Too few arguments print usage and exit with status 0.
		if(args.length < 4)
			usage();
		try
		{
			// The command-line path authenticates with a null user and password.
			ProcessController ctl = new ProcessController(
					args[0],
					Integer.valueOf(args[1]).intValue(),
					args[2],
					null,
					null);
			ctl.connect();
			Object ret = null;
			switch(args.length)
			{
			case 4:
				ret = ctl.execRemote(args[3]);
				break;
			default:
				String cmd = args[3];
				Class<?>[] cls = new Class<?>[args.length - 4];
				Object[] prm = new Object[args.length - 4];
				for(int i = 4; i < args.length; i++)
				{
					// Every extra argument is passed as a String, so "h 1099 svc restart x" calls
					// restart(AuthKey, String).
					cls[i - 4] = args[i].getClass();
					prm[i - 4] = args[i];
				}
				ret = ctl.execRemote(cmd, cls, prm);
			}
			if(ret != null)
				System.out.println(ret);
			// Exits 0 on success and 1 on any throwable, after printing its stack trace.
			System.exit(0);
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
			System.exit(1);
		}
	}
	
	private static void usage()
	{
		System.out.println("usage: java ProcessController host port name action [param]");
		System.exit(0);
	}
}
