package jp.co.telranex.transfer.source;

import java.io.Serializable;
import java.rmi.Remote;

import jp.co.telranex.transfer.IReceiveListener;


public interface IRMISource extends Remote, Serializable, IReceiveListener {
}
