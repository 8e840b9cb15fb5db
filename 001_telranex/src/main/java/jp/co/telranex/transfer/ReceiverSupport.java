/*
 * Holds two groups of receive listeners and delivers events to them: plain listeners get every
 * event, while keyed listeners are stored as parallel lists where index i of vecKey belongs to
 * index i of vecLsnr. fireReceive filters keyed listeners by key match, while fireStatusChange
 * reaches all of them. Every mutator and fire method is synchronized on the instance.
 */
package jp.co.telranex.transfer;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>標題: ReceiverSupport</p>
 * <p>説明: データ受信情報管理用</p>
 */
public class ReceiverSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Listeners for every event; transient, so only the keys are written when this object is
	 * serialized.
	 */
	transient Vector<IReceiveListener> vecAllLsnr = new Vector<IReceiveListener>();
	
	/**
	 * Must stay the same length as vecKey, which is why add and remove touch both lists together.
	 */
	transient Vector<IReceiveListener> vecLsnr = new Vector<IReceiveListener>();
	Vector<IDataKey> vecKey = new Vector<IDataKey>();
	
	/**
	 * listnerの中身を出力（デバッグ用）
	 *
	 */
	public void printDebug() {
		for(int i = 0; i < vecAllLsnr.size(); i++) {
			IReceiveListener l = (IReceiveListener)vecAllLsnr.get(i);
			System.out.println("ALL:" + l);
		}
		
		for(int i = 0; i < vecLsnr.size(); i++) {
			IDataKey key = (IDataKey)vecKey.get(i);
			IReceiveListener l = (IReceiveListener)vecLsnr.get(i);
			System.out.println(key + ":" + l);
		}
	}

	/**
	 * リスナ追加
	 * @param l
	 */
	synchronized public void addReceiveListener(IReceiveListener l) {
		vecAllLsnr.add(l);
	}

	/**
	 * リスナ削除
	 * @param l
	 */
	synchronized public void removeReceiveListener(IReceiveListener l) {
		vecAllLsnr.remove(l);
	}

	/**
	 * リスナ追加
	 * @param key
	 * @param l
	 */
	synchronized public void addReceiveListener(IDataKey key, IReceiveListener l) {
		vecKey.add(key);
		vecLsnr.add(l);
	}

	/**
	 * リスナ削除
	 * @param key
	 * @param l
	 */
	synchronized public void removeReceiveListener(IDataKey key, IReceiveListener l) {
		// Removes the first entry whose key and listener both match, so the two lists stay paired.
		for(int i = 0; i < vecKey.size(); i++) {
			IDataKey k = vecKey.get(i);
			IReceiveListener r = vecLsnr.get(i);
			if((key == null ? k == null : key.equals(k)) && (l == null ? r == null : l.equals(r))) {
				vecKey.remove(i);
				vecLsnr.remove(i);
				break;
			}
		}
	}

	/**
	 * イベント通知
	 * @param e
	 * @throws Exception
	 */
	synchronized public void fireReceive(ReceiveEvent e) throws Exception {
		// Plain listeners go first; an exception from any listener propagates and skips every
		// listener after it.
		for(int i = 0; i < vecAllLsnr.size(); i++) {
			IReceiveListener l = (IReceiveListener)vecAllLsnr.get(i);
			l.received(e);
		}

		IDataKey key = e.getData().getKey();
		// A keyed listener fires only when its key matches the event's key, and null keys never
		// fire. A listener registered both plain and under a matching key gets the event twice.
		for(int i = 0; i < vecKey.size(); i++) {
			IDataKey k = vecKey.get(i);
			IReceiveListener l = vecLsnr.get(i);
			if(k != null && k.match(key)) // キーに一致する自リスナ通知
				l.received(e);
		}
	}
	
	/**
	 * Status変更時のイベント通知
	 * @param e
	 * @throws Exception
	 */
	synchronized public void fireStatusChange(StatusChangeEvent e) throws Exception {
		for(int i = 0; i < vecAllLsnr.size(); i++) {
			IReceiveListener l = (IReceiveListener)vecAllLsnr.get(i);
			l.statusChanged(e);
		}

		// Keyed listeners get each status change regardless of their key.
		for(int i = 0; i < vecKey.size(); i++) {
			IReceiveListener l = (IReceiveListener)vecLsnr.get(i);
			l.statusChanged(e);
		}
	}

}
