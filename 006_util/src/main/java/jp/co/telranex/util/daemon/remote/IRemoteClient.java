package jp.co.telranex.util.daemon.remote;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * リモートクライアントインタフェースです。<br>
 * 
 * @see IRemoteServer
 */
public interface IRemoteClient extends IConfigurable, IConfigSavable, Serializable {

	/**
	 * 種別を取得します。<br>
	 * 
	 * @return 種別
	 */
	public String getType();

	/**
	 * リモートコマンドを実行します。
	 * 
	 * @param cmd
	 *            コマンド名
	 * @param cls
	 *            引数クラス
	 * @param prm
	 *            引数値
	 * @return 戻り値
	 * @throws Exception
	 *             リモートコマンド呼び出し失敗発生時
	 */
	public Object execRemote(String cmd, Class<?>[] cls, Object[] prm) throws Exception;

	/**
	 * リモートコマンドを実行します。
	 * 
	 * @param cmd
	 *            コマンド名
	 * @return 戻り値
	 * @throws Exception
	 *             リモートコマンド呼び出し失敗発生時
	 */
	public Object execRemote(String cmd) throws Exception;

	/**
	 * 終了通知を実行します。<br>
	 */
	public void exit();

	/**
	 * リモートクライアントを接続開始します。
	 * 
	 * @throws Exception
	 *             接続開始失敗発生時
	 */
	public void connect() throws Exception;

	/**
	 * リモートクライアントを接続終了します。
	 * 
	 * @throws Exception
	 *             接続終了失敗発生時
	 */
	public void disconnect() throws Exception;

	/**
	 * リモートクライアントが接続開始しているか判定します。
	 * 
	 * @return 接続開始しているか(true=接続開始済み、false=未接続開始)
	 */
	public boolean isConnected();
}
