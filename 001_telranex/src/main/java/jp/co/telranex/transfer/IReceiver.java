package jp.co.telranex.transfer;

/**
 * <p>標題: IReceiver</p>
 * <p>説明: データ受信Interface(Observable)　リスナー追加/削除/イベント発行</p>
 */

public interface IReceiver {
	/**
	 * リスナ追加
	 * @param listener
	 */
	public void addReceiveListener(IReceiveListener listener);
	/**
	 * リスナ削除
	 * @param listener
	 */
	public void removeReceiveListener(IReceiveListener listener);
	/**
	 * リスナ通知
	 * @param event
	 */
	public void fireReceive(ReceiveEvent event) throws Exception;
	/**
	 * リスナにStatusChange時のイベント通知
	 * @param status
	 */
	public void fireStatusChange(StatusChangeEvent status) throws Exception;
}
