/*
 * Remote interface through which clients in other JVMs register listeners, with or without a data
 * key, and through which events are fired to them. Arguments passed across JVMs are marshalled by
 * RMI.
 */
package jp.co.telranex.transfer.output;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

import jp.co.telranex.transfer.IDataKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;

public interface IRMIAdapter extends Remote, Serializable {
	public void addReceiveListener(IReceiveListener l) throws RemoteException;
	public void removeReceiveListener(IReceiveListener l) throws RemoteException;
	public void addReceiveListener(IDataKey key, IReceiveListener l) throws RemoteException;
	public void removeReceiveListener(IDataKey key, IReceiveListener l) throws RemoteException;
	public void fireReceive(ReceiveEvent e) throws Exception;
}
