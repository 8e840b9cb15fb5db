package jp.co.telranex.util.daemon.remote.rmi;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.Interval;
import jp.co.telranex.util.daemon.core.Schedule;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.remote.AuthKey;
import jp.co.telranex.util.remote.AuthUtility;
import jp.co.telranex.util.remote.ProcessRemoteControlImpl;
import jp.co.telranex.util.remote.ServerProcess;

/** 
 * DaemonRemote RMI
 */
public class DaemonRemoteImpl extends ProcessRemoteControlImpl implements DaemonRemote {
	/** logger */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/** debug mode(for trace) */
	boolean debug;

    /**
     * コンストラクタ<br>
     * RMIを作成する<br>
	 *
     * @param server ServerProcess コマンド実行先
     * @param host String ホスト名
     * @param port int ポート番号
     * @param name String バインド名
     * @param bCr boolean レジストリ作成要否(true:作成する)
     * @throws RemoteException 
     * @throws MalformedURLException 
     * @throws AlreadyBoundException 
     */
   public DaemonRemoteImpl(ServerProcess server, String host, int port, String name, boolean bCr) throws RemoteException, MalformedURLException, AlreadyBoundException {
        super(server, host, port, name, bCr);
    }
	
	/**
	 * 指定したコマンドを実行する<br>
	 * 
	 * @param key AuthKey
	 * @param cmd String
	 * @param cls Class[]
	 * @param prm Object[]
	 * @return Object 実行結果
	 */
	public Object command(AuthKey key, String cmd, Class[] cls, Object[] prm) throws Exception {
		// 認証チェック
		AuthUtility.isValidSessionID(key);
		if (isDebug()) {
			String msg =  "command:" + cmd + "("; 
			if (cls != null) {
				for (int i = 0; i < cls.length; i++) {
					if (i > 0) msg += ",";
					if (prm.length >= i + 1) msg += prm[i];
					msg += "[" + cls[i].getName() + "]";
				}
			}
			msg +=  ")";
			logger.debug(this, msg);
		}
		// コマンドをリフレクションで実行
		ServerProcess server = getServer();
		Method mtd = server.getClass().getMethod(cmd, cls);
		Object ret = mtd.invoke(server, prm);
		// 実行結果返却
		return ret;
	}

	/**
	 * 引数なしコマンド実行
	 * 
	 * @param key AuthKey
	 * @param cmd String
	 * @return Object
	 */
	public Object command(AuthKey key, String cmd) throws Exception {
		// 引数作成
		Class[] cls = new Class[0];
		Object[] prm = new Object[0];

		// コマンドを実行
		Object ret = command(key, cmd, cls, prm);

		// 実行結果返却
		return ret;
	}

	/**
	 * 引数１ありコマンド実行
	 * 
	 * @param key AuthKey
	 * @param cmd String
	 * @param arg1 Object
	 * @return Object
	 */
	public Object command(AuthKey key, String cmd, Object arg1) throws Exception {
		// 引数作成
		Class[] cls = { arg1.getClass() };
		Object[] prm = { arg1 };

		// コマンドを実行
		Object ret = command(key, cmd, cls, prm);

		// 実行結果返却
		return ret;
	}

	/**
	 * 引数２ありコマンド実行
	 * 
	 * @param key AuthKey
	 * @param cmd String
	 * @param arg1 Object
	 * @param arg2 Object
	 * @return Object
	 */
	public Object command(AuthKey key, String cmd, Object arg1, Object arg2) throws Exception {
		// 引数作成
		Class[] cls = { arg1.getClass(), arg2.getClass() };
		Object[] prm = { arg1, arg2 };

		// コマンドを実行
		Object ret = command(key, cmd, cls, prm);

		// 実行結果返却
		return ret;
	}

	/**
	 * デーモン・サービスの開始
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void start(AuthKey key) throws Exception { command(key, "start"); }
	/**
	 * 指定したデーモン・サービスの開始
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void start(AuthKey key, String name) throws Exception { command(key, "start", name); }
	/**
	 * デーモン・サービスの停止
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void stop(AuthKey key) throws Exception { command(key, "stop"); }
	/**
	 * 指定したデーモン・サービスの停止
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void stop(AuthKey key, String name) throws Exception { command(key, "stop", name); }
	/**
	 * デーモンの終了
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void quit(AuthKey key) throws Exception { command(key, "quit"); }
	/**
	 * デーモンのリロード
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void reload(AuthKey key) throws Exception { command(key, "reload"); }
	/**
	 * デーモン・サービスの初期化
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void initialize(AuthKey key) throws Exception { command(key, "initialize"); }
	/**
	 * 指定したデーモン・サービスの初期化
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void initialize(AuthKey key, String name) throws Exception { command(key, "initialize", name); }
	/**
	 * デーモン・サービスの状態取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object status(AuthKey key) throws Exception { return command(key, "status"); }
	/**
	 * 指定したデーモン・サービスの状態取得
	 * @param key AuthKey
	 * @param name String daemon name
	 * @return Object
	 * @throws Exception
	 */
	public Object status(AuthKey key, String name) throws Exception { return command(key, "status", name); }
	/**
	 * デーモン・サービスのスレッド情報取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object thread(AuthKey key) throws Exception { return command(key, "thread"); }
	/**
	 * デーモン・サービスのJavaVM情報取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object vminfo(AuthKey key) throws Exception { return command(key, "vminfo"); }
	/**
	 * デーモン・サービスのシステムプロパティ取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object properties(AuthKey key) throws Exception { return command(key, "properties"); }
	/**
	 * デーモン・サービスのガベッジ・コレクション実行
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void gc(AuthKey key) throws Exception { command(key, "gc"); }
	/**
	 * デーモン設定を指定したファイルに保存<br>
	 * ファイルがnull場合は設定読み込み時のファイル名に上書きする<br>
	 * [save file]の場合に該当<br>
	 * 
	 * @param key AuthKey
	 * @param file String
	 * @param name String
	 * @throws Exception
	 */
	public void save(AuthKey key, String file, String name) throws Exception {
		Class[] cls = { String.class, String.class };
		Object[] prm = { file, name };
		command(key, "save", cls, prm);
	}

	/**
	 * 設定されているサービス一覧取得
	 *
	 * @param key AuthKey
	 * @return Map
	 * @throws Exception
	 */
	public Map getServiceMap(AuthKey key) throws Exception {
		return (Map)command(key, "getServiceMap");
	}

	/**
	 * サービス取得
	 *
	 * @param key AuthKey
	 * @param name ServiceName
	 * @return IService
	 * @throws Exception
	 */
	public IService getService(AuthKey key, String name) throws Exception {
		return (IService)command(key, "getService", name);
	}

	/**
	 * サービスの動作状態取得
	 *
	 * @param key AuthKey
	 * @param name ServiceName
	 * @return Status
	 * @throws Exception
	 */
	public IService.Status getServiceStatus(AuthKey key, String name) throws Exception {
		IService svc = (IService)command(key, "getService", name);
		// サービスが無い場合はステータスをUNKNOWN
		if (svc == null) {
			return IService.Status.UNKNOWN;
		}
		// サービスがある場合はサービスからステータスを取得
		return svc.getStatus();
	}

	/**
	 * 設定されているデーモン一覧取得
	 *
	 * @param key AuthKey
	 * @return Map
	 * @throws Exception
	 */
	public Map getDaemonMap(AuthKey key) throws Exception {
		return (Map)command(key, "getDaemonMap");
	}

	/**
	 * デーモン取得
	 *
	 * @param key AuthKey
	 * @param name DaemonName
	 * @return IDaemon
	 * @throws Exception
	 */
	public IDaemon getDaemon(AuthKey key, String name) throws Exception {
		return (IDaemon)command(key, "getDaemon", name);
	}

	/**
	 * デーモンの動作状態取得
	 *
	 * @param key AuthKey
	 * @param name DaemonName
	 * @return Status
	 * @throws Exception
	 */
	public IDaemon.Status getDaemonStatus(AuthKey key, String name) throws Exception {
		IDaemon dmn = (IDaemon)command(key, "getDaemon", name);
		// デーモンが無い場合はステータスをUNKNOWN
		if (dmn == null) {
			return IDaemon.Status.UNKNOWN;
		}
		// デーモンがある場合はデーモンからステータスを取得
		return dmn.getStatus();
	}

	/**
	 * 動的デーモンの追加<br>
	 * 
	 * @param key AuthKey
	 * @param config IConfiguration
	 * @return IDaemon 追加したデーモン
	 */
	public IDaemon addDaemon(AuthKey key, IConfiguration config) throws Exception {
		Class[] cls = { IConfiguration.class };
		Object[] prm = { config };
		Object ret = command(key, "addDaemon", cls, prm);
		return (IDaemon)ret;
	}

	/**
	 * 設定されているデーモンのメソッド実行<br>
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param method String メソッド名<br>
	 * s:start<br>
	 * t:stop<br>
	 * r:run<br>
	 * @return Object
	 */
	public Object invokeDaemon(AuthKey key, String name, String method) throws Exception {
		return command(key, "invokeDaemon", name, method);
	}

	/**
	 * スケジュール設定追加
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param sch Schedule
	 */
	public void addSchedule(AuthKey key, String name, Schedule sch)  throws Exception {
		command(key, "addSchedule", name, sch);
	}

	/**
	 * スケジュール削除
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param idx Integer スケジュールIndex
	 * @return 削除したスケジュール
	 */
	public Schedule removeSchedule(AuthKey key, String name, Integer idx)  throws Exception {
		return (Schedule)command(key, "removeSchedule", name, idx);
	}

	/**
	 * 定周期設定追加
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param itv Interval
	 */
	public void addInterval(AuthKey key, String name, Interval itv)  throws Exception {
		command(key, "addInterval", name, itv);
	}

	/**
	 * 定周期削除
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param idx Integer 定周期Index
	 * @return 削除した定周期
	 */
	public Interval removeInterval(AuthKey key, String name, Integer idx)  throws Exception {
		return (Interval)command(key, "removeInterval", name, idx);
	}

	/**
	 * デーモン定周期の即時起動
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 */
	public void startImmediate(AuthKey key, String name)  throws Exception {
		command(key, "startImmediate", name);
	}
	/**
	 * ヘルプ情報取得
	 * 
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object help(AuthKey key) throws Exception { return command(key, "help"); }
	
	/**
	 * 診断ログ出力設定
	 * 
	 * @param value boolean
	 */
	public void setDebug(boolean value) {
		debug = value;
	}
	/**
	 * 診断ログ出力判定
	 * 
	 * @return boolean
	 */
	public boolean isDebug() {
		return debug;
	}	
}
