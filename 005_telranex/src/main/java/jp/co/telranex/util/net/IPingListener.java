package jp.co.telranex.util.net;

/**
 * ping イベントを受け取るインターフェイス．
 *
 */
public interface IPingListener {

	/**
	 * ping の結果を受け取る．
	 * @param res 情報
	 */
	public void pingReceived(Ping.Result res);
}
