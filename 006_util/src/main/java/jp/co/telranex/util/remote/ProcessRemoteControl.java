/*
 * RMI interface whose only operation exchanges one AuthKey for another.
 */
package jp.co.telranex.util.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ProcessRemoteControl extends Remote
{
	public AuthKey auth( AuthKey key ) throws RemoteException;
}
