package jp.co.telranex.transfer.source;

import java.io.Serializable;
import java.rmi.Remote;

import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.StatusChangeEvent;


/**
 * Implemented by the RMI callback object through which a remote adapter pushes events.
 */
public interface IRMISource extends Remote, Serializable, IReceiveListener {
	// Declared again here so that RMI, which calls only the methods of a Remote interface, reaches them.
	public void received(ReceiveEvent event) throws Exception;
	public void statusChanged(StatusChangeEvent status) throws Exception;
}
