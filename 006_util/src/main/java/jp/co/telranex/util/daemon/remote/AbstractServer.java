package jp.co.telranex.util.daemon.remote;

import java.io.ObjectInputFilter;
import java.lang.reflect.Method;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * リモートサーバの基本クラスです。
 * 
 * @see Commander
 */
public abstract class AbstractServer implements IRemoteServer {

	/**
	 * ロガー
	 **/
	final static CmnLogger logger = CmnLogFactory.getLogger();
	/**
	 * 受信したリクエストの復元を許すクラス: コマンド名、引数の型と値 (String, Integer, Schedule, Interval など)
	 **/
	protected final static ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
			"java.lang.*;java.util.*;jp.co.telranex.**;sun.util.calendar.ZoneInfo;!*");
	/**
	 * マネージャ
	 **/
	DaemonManager manager;
	/**
	 * デバッグフラグ
	 **/
	boolean debug;

	/**
	 * タイプ
	 **/
	String type;

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.telranex.util.config.IConfigurable#init(jp.co.telranex.util.config.IConfiguration)
	 */
	public void init(IConfiguration config) throws Exception {
		// デバッグフラグ設定
		String sDebug = config.getAttributes().get("debug", "false");
		if (sDebug != null && sDebug.equals("true")) {
			debug = true;
		}
	};

	/**
	 * 指定されたメソッドを呼び出します。
	 * 
	 * @param cmd
	 *            呼び出し元
	 * @param method
	 *            メソッド名
	 * @param cls
	 *            パラメータクラスの配列
	 * @param prm
	 *            パラメータの配列
	 * @throws Exception
	 *             呼び出し失敗発生時
	 */
	protected Object command(Commander cmd, String method, Class<?>[] cls, Object[] prm) throws Exception {
		// デバッグ有効の場合
		if (isDebug()) {
			String log = "command:" + method + "(";
			if (cls != null) {
				for (int i = 0; i < cls.length; i++) {
					if (i > 0) log += ",";
					if (prm.length >= i + 1) log += prm[i];
					log += "[" + cls[i].getName() + "]";
				}
			}
			log += ")";
			logger.debug(this, log);
		}
		Method mtd = cmd.getClass().getMethod(method, cls);
		Object ret = mtd.invoke(cmd, prm);
		return ret;
	}

	/**
	 * 種別を設定します。<br>
	 * 
	 * @param value
	 *            種別
	 * @see #getType()
	 */
	public void setType(String value) {
		type = value;
	}

	/**
	 * 種別を取得します。<br>
	 * 
	 * @return 種別
	 * @see #setType(String)
	 */
	public String getType() {
		return type;
	}

	/**
	 * DaemonManagerを設定します。<br>
	 * 
	 * @param value
	 *            DaemonManager
	 * @see #getManager()
	 */
	public void setManager(DaemonManager value) {
		manager = value;
	}

	/**
	 * DaemonManagerを取得します。<br>
	 * 
	 * @return DaemonManager
	 * @see #setManager(DaemonManager)
	 */
	public DaemonManager getManager() {
		return manager;
	}

	/**
	 * デバッグフラグを設定します。<br>
	 * 
	 * @param value
	 *            true=trueリモートコマンドオプションを出力
	 * @see #isDebug()
	 */
	public void setDebug(boolean value) {
		debug = value;
	}

	/**
	 * デバッグ フラグを取得します。<br>
	 * 
	 * @return true=trueリモートコマンドオプションを出力
	 * @see #setDebug(boolean)
	 */
	public boolean isDebug() {
		return debug;
	}
}
