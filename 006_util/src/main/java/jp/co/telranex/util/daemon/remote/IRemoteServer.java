package jp.co.telranex.util.daemon.remote;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.daemon.manager.DaemonManager;

/**
 * リモートサーバインタフェースです。<br>
 * 
 * @see IRemoteClient
 */
public interface IRemoteServer extends IConfigurable {

	/**
	 * 種別を取得します。<br>
	 * 
	 * @return 種別
	 */
	public String getType();

	/**
	 * DaemonManagerを設定します。<br>
	 * 
	 * @param value
	 *            DaemonManager
	 * @see #getManager()
	 */
	public void setManager(DaemonManager value);

	/**
	 * DaemonManagerを取得します。<br>
	 * 
	 * @return DaemonManager
	 * @see #setManager(DaemonManager)
	 */
	public DaemonManager getManager();

	/**
	 * デバッグフラグを設定します。<br>
	 * 
	 * @param value
	 *            true=trueリモートコマンドオプションを出力
	 * @see #isDebug()
	 */
	public void setDebug(boolean value);

	/**
	 * デバッグ フラグを取得します。<br>
	 * 
	 * @return true=trueリモートコマンドオプションを出力
	 * @see #setDebug(boolean)
	 */
	public boolean isDebug();

	/**
	 * 終了通知を処理します。<br>
	 */
	public void exit();
}
