package jp.co.telranex.util.msg;

import java.util.Hashtable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * メッセージアダプター
 */
public interface IMessageAdapter extends IConfigSavable {

	/**
	 * 環境設定
	 * @param setup 環境設定
	 * @throws Exception
	 */
	void connect(Hashtable<String,String> setup) throws Exception;
	/**
	 * 環境設定
	 * @param cfg 環境設定
	 * @throws Exception
	 */
	void connect(IConfiguration cfg) throws Exception;

	/**
	 * 対象先指定無しでメッセージ送信モジュールを作成
	 * @throws Exception
	 */
	void createSender() throws Exception;
	/**
	 * 送信先指定ありでメッセージ送信モジュールを作成
	 * @param sendDest 送信先
	 * @throws Exception
	 */
	void createSender(String sendDest) throws Exception;

	/**
	 * 指定先でメッセージ受信モジュールを作成　（受信ループを別スレッドで）
	 * @param receiveDest 受信先
	 * @throws Exception
	 */
	void createReceiver(String receiveDest, boolean dtmf) throws Exception;
	/**
	 * 指定先でメッセージ受信モジュールを作成　（受信ループを別スレッドで）
	 * @param receiveDest 受信先
	 * @throws Exception
	 */
	void createReceiver(String receiveDest, String selector, boolean dtmf) throws Exception;

	/**
	 * メッセージを書き込む
	 * @param iMessageOut 送信するメッセージ
	 * @param timeout タイムアウト時間
	 * @return メッセージ
	 * @throws Exception
	 */
	IMessage writeMessage(IMessage iMessageOut, long timeout) throws Exception;

	/**
	 * メッセージを受信する
	 * @return メッセージ
	 * @throws Exception
	 */
	IMessage receiveMessage() throws Exception;

	/**
	 * 指定された型のメッセージを生成する
	 * @param type メッセージタイプ
	 * @return メッセージ
	 * @throws Exception
	 */
	IMessage createMessage(IMessage.Type type) throws Exception;

	/**
	 * メッセージをコピーする
	 * @param iMessage メッセージ
	 * @return メッセージ
	 * @throws Exception
	 */
	IMessage copyMessage(IMessage iMessage) throws Exception;

	/**
	 * 受信等を開始する
	 * @throws Exception
	 */
	void start() throws Exception;
	/**
	 * Counterpart of start(). MessageReceiver calls this before close(), while JMSServer calls
	 * only this.
	 */
	void stop() throws Exception;

	/**
	 * Releases the adapter. MessageReceiver calls it after stop(), in the same try block.
	 */
	void close() throws Exception;

	/**
	 * 受信リスナを登録する
	 * @param l リスナ
	 */
	void addReceiveListener(IReceiveListener l);

	/**
	 * 例外リスナを登録する
	 * @param l リスナ
	 */
	void addExceptionListener(IExceptionListener l);

	/**
	 * Takes an int, whereas writeMessage takes its timeout as a long.
	 */
	void setReceiveTimeout(int timeout);
}
