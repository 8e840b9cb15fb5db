package jp.co.telranex.util.remote;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class ProcessRemoteControlImpl extends UnicastRemoteObject implements ProcessRemoteControl
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	Registry reg;
	/** レジストリを作成したか */
	boolean created;
	ServerProcess server;
	String name;
	int port;
	String url;
	
	public ProcessRemoteControlImpl(ServerProcess server, int port, String name)
		throws RemoteException, MalformedURLException, AlreadyBoundException
	{
		this(server, "localhost", port, name);
	}
	
	public ProcessRemoteControlImpl(ServerProcess server, String host, int port, String name)
		throws RemoteException, MalformedURLException, AlreadyBoundException
	{
		this(server, host, port, name, true);
	}
	
	public ProcessRemoteControlImpl(ServerProcess server, String host, int port, String name, boolean bFlg)
			throws RemoteException, MalformedURLException, AlreadyBoundException
	{
		this.server = server;
		this.name = name;
		// A port of zero or less falls back to 1099, the default RMI registry port.
		if(port > 0)
			this.port = port;
		else
			this.port = 1099;
		created = bFlg;
		if(bFlg)
			reg = LocateRegistry.createRegistry(this.port);
		else
			reg = LocateRegistry.getRegistry(host, this.port);
		url = "rmi://" + host + ":" + this.port + "/" + name;
		// Naming.bind throws AlreadyBoundException if the name is already taken in that registry.
		Naming.bind(url, this);
		logger.debug(this, "Process remote control object binded. url=" + url + " " + bFlg);
	}
	
	public void unbind(String name)
		throws RemoteException, NotBoundException
	{
		if(reg != null)
			reg.unbind(name);
		// 作成し直せるよう、自身と作成したレジストリの公開を終了する
		UnicastRemoteObject.unexportObject(this, true);
		// Only a registry created here is unexported, so a registry found through getRegistry is
		// left running.
		if(created)
			UnicastRemoteObject.unexportObject(reg, true);
	}
	
	/**
	 * クライアントからのリモート呼び出しを許可する場合はtrue<br>
	 * 同一クライアントからのアクセスのみ許可する場合は false
	 */
	private boolean allowRemoteCall = true;
	
	@Override
	public AuthKey auth(AuthKey key)
		throws RemoteException
	{
		try{
			// getClientHost throws outside a remote call; that lands in the catch below.
			final InetAddress client = InetAddress.getByName(getClientHost());
			if(!client.isLoopbackAddress() && !InetAddress.getLocalHost().equals(client)){
				if(!allowRemoteCall){
					throw new RemoteException("access denied");
				}
				AuthUtility.isValidUser( key );
			}

			return AuthUtility.createAuthenticatedKey( key );
		}catch(Exception e){
			// Every failure, including access denied and a wrong user, is reported to the client
			// as the same exception, without its cause.
			throw new AuthenticationFailedException();
		}
	}
	
	public ServerProcess getServer()
	{
		return server;
	}
}
