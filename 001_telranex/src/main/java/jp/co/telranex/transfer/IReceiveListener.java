package jp.co.telranex.transfer;

import java.io.Serializable;
import java.util.EventListener;

/**
 * <p>標題: IReceiveListener</p>
 * <p>説明: データ受信リスナーInterface(Observer)</p>
 */

public interface IReceiveListener extends EventListener, Serializable {
	/**
	 * イベントを受け取る。（データ取得）
	 * @param event
	 */
	public void received(ReceiveEvent event) throws Exception;
	
	/**
	 * イベントを受け取る。（ステータス変更）
	 * @param status
	 */
	public void statusChanged(StatusChangeEvent status) throws Exception;
}
