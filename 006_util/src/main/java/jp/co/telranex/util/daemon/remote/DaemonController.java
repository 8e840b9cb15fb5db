/*
 * Runs a single remote command from the command line. The constructor reads the configuration
 * file, taken from the DaemonManager.config system property or else daemon.xml, and builds a
 * client through RemoteFactory. main then connects, sends the arguments as one command, prints the
 * result and finally calls exit on the client. The calls must come in this order, because exec
 * needs the connected client that start sets up.
 */
package jp.co.telranex.util.daemon.remote;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * デーモン制御クラスです。<br>
 * 
 * @see jp.co.telranex.util.daemon.manager.DaemonManager
 */
public class DaemonController {

	/**
	 * リモートクライアント
	 **/
	IRemoteClient client;

	/**
	 * 設定ファイル
	 **/
	String confFile = "daemon.xml";

	/**
	 * デーモンマネージャコントローラを生成します。
	 * 
	 * @throws Exception
	 *             設定ファイルの読込に失敗発生時
	 */
	public DaemonController() throws Exception {
		// 設定ファイル名を設定
		if (System.getProperty("DaemonManager.config") != null) {
			// The system property, when present, replaces the default file name before the file is
			// read.
			confFile = System.getProperty("DaemonManager.config");
		}
		// 設定ファイルを読み込み
		IConfiguration config = new DOMConfiguration(confFile);
		// 初期化
		init(config);
	}

	/**
	 * 初期化します。
	 * 
	 * @param config
	 *            設定
	 * @throws Exception
	 *             初期化失敗発生時
	 */
	protected void init(IConfiguration config) throws Exception {
		IConfiguration regConf = config.getChild("Remote");
		if (regConf == null) {
			// A Registry element is accepted only when Remote is absent. Setting its type to RMI
			// makes RemoteFactory build an RMIClient whatever type the element declared.
			regConf = config.getChild("Registry");
			if (regConf != null) {
				regConf.setAttribute("type", "RMI");
			}
		}
		// Having neither element is reported as a missing Remote setting.
		if (regConf == null) throw new UnspecifiedPropertyException("Remote");

		client = RemoteFactory.createClient(regConf);
	}

	/**
	 * リモートクライアントを開始します。
	 * 
	 * @throws Exception
	 *             開始失敗発生時
	 */
	protected void start() throws Exception {
		client.connect();
	}

	/**
	 * リモートコマンドを実行し、結果を出力します。
	 * 
	 * @param args
	 *            コマンドライン引数
	 */
	protected void exec(String[] args) throws Exception {
		Object ret = null;
		switch (args.length) {
		case 1:
			// 引数なしコマンド
			ret = client.execRemote(args[0]);
			break;
		// Every extra argument is sent as a String with String.class as its type, so only commands
		// whose parameters are all Strings can match. For example, "stop D1" becomes
		// execRemote("stop", {String.class}, {"D1"}), which reaches stop(String).
		default:
			String cmd = args[0];
			Class<?>[] cls = new Class[args.length - 1];
			Object[] prm = new Object[args.length - 1];
			for (int i = 1; i < args.length; i++) {
				cls[i - 1] = args[i].getClass();
				prm[i - 1] = args[i];
			}
			ret = client.execRemote(cmd, cls, prm);
			break;
		}
		// A returned Throwable is printed as a stack trace rather than rethrown. A null result, as
		// from a void command, prints nothing.
		if (ret != null) {
			if (ret instanceof Throwable) {
				((Throwable) ret).printStackTrace();
			} else {
				System.out.println(ret);
			}
		}
	}

	/**
	 * リモートクライアントを取得します。
	 * 
	 * @return リモートクライアント
	 */
	public IRemoteClient getClient() {
		return client;
	}

	/**
	 * 利用方法を出力します。
	 */
	private static void usage() {
		System.out.println("usage: java DaemonController action [param]");
		System.exit(0);
	}

	/**
	 * デーモンコントローラを起動します。
	 * 
	 * @param args
	 *            コマンドライン引数
	 */
	public static void main(String[] args) {
		try {
			DaemonController ctl = new DaemonController();
			// リモートクライアントを開始
			ctl.start();
			// リモートクライアントを実行
			ctl.exec(args);
			// exit is reached only when no step before it threw; after a failure, the stack trace
			// is printed and the client is not told to exit.
			ctl.getClient().exit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
