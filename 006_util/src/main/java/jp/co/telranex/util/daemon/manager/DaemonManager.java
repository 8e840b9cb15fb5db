/*
 * Singleton that loads an XML configuration and runs the daemons it describes. init reads the
 * remote section, creates and starts initializers, creates daemons and registers them for
 * termination, and opens the remote server last. start launches daemons that are not alive,
 * mainLoop copies each daemon's validity into its service every second until the exit flag is set,
 * and stop terminates and joins every registered target before stopping initializers and the
 * server. A shutdown hook calls stop if it has not already run.
 */
package jp.co.telranex.util.daemon.manager;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.ITerminatable;
import jp.co.telranex.util.daemon.remote.IRemoteServer;
import jp.co.telranex.util.daemon.remote.RemoteFactory;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ファイルからモジュールを読み込み、daemonを開始します。
 * <p>
 * 起動方法<br>
 * java jp.co.telranex.util.daemon.manager.DaemonManager
 * 
 * <p>
 * ファイルに設定できる項目<br>
 * <table border=0>
 * <tr>
 * <td>/config</td>
 * <td>configファイルのルート</td>
 * </tr>
 * <tr>
 * <td>/config/Remote</td>
 * <td>リモート接続サーバーの情報　タグが含まれる場合のみ、リモート接続が有効になります。</td>
 * </tr>
 * <tr>
 * <td>/config/Registry</td>
 * <td>RMIRegistryサーバーの情報　Remoteタグがない場合のみ有効</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>/config/Initialize</td>
 * <td>daemonを開始する前に実行されるクラス</td>
 * </tr>
 * <tr>
 * <td>/config/Daemon</td>
 * <td>このデーモン情報</td>
 * </tr>
 * </table>
 * <p>
 * 
 * <p>
 * daemon情報の項目<br>
 * <table border=0>
 * <tr>
 * <td>@duplicate</td>
 * <td>一つのconfig情報に対して、同じクラスを複数起動する場合に、その数を設定。デフォルト:1</td>
 * </tr>
 * <tr>
 * <td>@name</td>
 * <td>daemonのユニークな名称</td>
 * </tr>
 * <tr>
 * <td>@class</td>
 * <td>daemonのクラス名</td>
 * </tr>
 * </table>
 */
public class DaemonManager {

	static final CmnLogger logger = CmnLogFactory.getLogger();
	/** Remoteをインターフェースしているサーバーを指定します。 */
	private IRemoteServer server;

	/** 停止処理を行なっているか設定します。 */
	private boolean bExit = false;

	/** デーモン設定ファイル。　デフォルト:daemon.xml */
	private String config = "daemon.xml";

	/** 最上位の設定を保持しています。 */
	private IConfiguration topConfig;
	/** リモート設定を保持しています。 */
	private IConfiguration regConfig;
	/** Initializer情報を保持しています。 */
	private LinkedHashMap<String, IInitializer> initMap;

	/**
	 * Holds app.name and any other values set through setProperty; the start, stop and init log
	 * lines append app.name when it is present.
	 */
	private Properties prop;

	/**
	 * Assigned only by getInstance; the shutdown hook reads it through this static field.
	 */
	protected static DaemonManager instance;
	/** 設定ファイルのRegistryタグ名 */
	protected String KEY_REGISTRY = "Registry";
	/** 設定ファイルのRemoteタグ名 */
	protected String KEY_REMOTE = "Remote";
	/** 設定ファイルのInitializeタグ名 */
	protected String KEY_INITIALIZER = "Initialize";
	/** 設定ファイルのDaemonタグ名 */
	protected String KEY_DAEMON = "Daemon";

	/**
	 * デーモン名称とデーモンのマップです。
	 */
	protected LinkedHashMap<String, IDaemon> daemonMap;

	/**
	 * プログラムのインスタンスを作成します。
	 */
	protected DaemonManager() {
		daemonMap = new LinkedHashMap<String, IDaemon>();
		initMap = new LinkedHashMap<String, IInitializer>();
		prop = new Properties();

		// The JVM system property app.name is copied into prop so the later log lines can tag this
		// process.
		String app = System.getProperty("app.name");
		if (app != null) {
			setProperty("app.name", app);
		}

		String msg = "Create. " + getClass().getName();
		if (app != null) {
			msg = msg + " [" + app + "]";
		}
		logger.debug(this, msg);
	}

	/**
	 * インスタンスを取得します。
	 */
	public static DaemonManager getInstance() {
		// The first call creates the instance and registers a JVM shutdown hook that calls
		// onShutdown, so System.exit or a termination signal still stops the daemons; later calls
		// return the same object.
		if (instance == null) {
			instance = new DaemonManager();
			Thread shut = new Thread() {
				public void run() {
					DaemonManager.instance.onShutdown();
				}
			};
			Runtime.getRuntime().addShutdownHook(shut);
		}
		return instance;
	}

	/**
	 * 読み込んだ情報を元に初期化を行います。
	 * 
	 * @throws Exception
	 *             初期化に失敗した場合の例外
	 */
	public void init() throws Exception {
		// The system property DaemonManager.config, when set, replaces the default daemon.xml
		// path.
		if( System.getProperty("DaemonManager.config") != null ){
			this.config = System.getProperty("DaemonManager.config");
		}
		init(new DOMConfiguration(config));
	}

	/**
	 * 読み込んだ情報を元に初期化を行います。
	 * <p>
	 * 1) リモート(Remote)情報<br>
	 * 2) 初期化クラス(Initialize)<br>
	 * 3) デーモン(Daemon)<br>
	 * 
	 * <p>
	 * リモートクライアントからのアクセスも可能とします。
	 * 
	 * @param config
	 *            デーモン情報
	 * @throws Exception
	 *             初期化に失敗した場合の例外
	 */
	public void init(IConfiguration config) throws Exception {
		// Clearing the flag lets mainLoop run and lets onShutdown stop again after a re-init.
		setExit(false);
		topConfig = config;
		/**
		 * 基本設定を読み込みます。
		 */
		regConfig = config.getChild(KEY_REMOTE);
		// Remote takes precedence; Registry is used only when Remote is absent, and it is marked
		// with type RMI before it is passed to initRemote.
		if (regConfig == null) {
			regConfig = config.getChild(KEY_REGISTRY);
			if (regConfig != null) {
				regConfig.setAttribute("type", "RMI");
			}
		}
		/**
		 * 外部インターフェースライブラリを準備します。
		 */
		Iterator<IConfiguration> itr = config.getChilds(KEY_INITIALIZER);
		// initMap is not cleared here; an initializer whose name is already present is replaced.
		initMap.putAll(createAllInitializer(itr));
		/**
		 * Initializerスレッドを起動します。
		 */
		Iterator<String> itr2 = initMap.keySet().iterator();
		// Every initializer in initMap is started, in configuration order, before any daemon is
		// created or initialized.
		while (itr2.hasNext()) {
			IInitializer init = initMap.get(itr2.next());
			init.start();
		}
		/**
		 * daemonを準備します。
		 */
		itr = config.getChilds(KEY_DAEMON);
		// Daemons registered by an earlier init stay in terminatables even though the map is
		// rebuilt.
		daemonMap.clear();
		daemonMap.putAll(createAllDaemon(itr));

		/**
		 * 設定完了後にリモート接続用を起動します。
		 */
		initRemote(regConfig);

		String msg = "Initialized. " + getClass().getName();
		String app = getProperty("app.name");
		if (app != null) {
			msg = msg + " [" + app + "]";
		}
		logger.info(this, msg);
	}

	/**
	 * リモートクライアント接続情報を初期化します。
	 */
	protected void initRemote(IConfiguration config) throws Exception {
		if (config == null) {
			return;
		}
		// Kept so stop can call exit on it.
		server = RemoteFactory.createServer(this, config);
	}

	/**
	 * インターフェースライブラリを作成します。
	 * 
	 * @param itr
	 *            作成するライブラリ設定情報
	 * @return 作成したライブラリ
	 * @throws Exception
	 *             例外が発生した場合
	 */
	protected Map<String, IInitializer> createAllInitializer(Iterator<IConfiguration> itr)
			throws Exception {
		// LinkedHashMap keeps configuration order; a repeated name silently replaces the earlier
		// initializer, unlike daemons, which are rejected.
		LinkedHashMap<String, IInitializer> ret = new LinkedHashMap<String, IInitializer>();
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			IInitializer init = createInitializer(c);
			ret.put(c.getAttributes().get("name"), init);
		}
		return ret;
	}

	/**
	 * インターフェースライブラリを作成します。
	 * 
	 * @param config
	 *            作成するライブラリ設定情報
	 * @return 作成したライブラリ
	 * @throws Exception
	 *             例外が発生した場合
	 */
	protected IInitializer createInitializer(IConfiguration config) throws Exception {
		// A configured class that is not an IInitializer makes the cast below throw
		// ClassCastException.
		Object iObj = ConfigUtility.createInstance(config);
		IInitializer init = (IInitializer) iObj;

		logger.debug(this, "loading Initializer: " + init.getClass().getName());
		try {
			init.init(config);
		} catch (Exception ex) {
			// The error is logged and rethrown, so init aborts and main exits with code 9.
			logger.error(this, "Initializer [" + init + "] init error. ");
			throw ex;
		}
		return init;
	}

	/**
	 * daemon情報から、必要最低限のデーモンクラスの処理を作成します。
	 * 
	 * @param itr
	 *            デーモン設定情報
	 * @return Daemon処理
	 * @throws Exception
	 *             初期化に例外が発生した場合
	 */
	protected Map<String, IDaemon> createAllDaemon(Iterator<IConfiguration> itr) throws Exception {
		LinkedHashMap<String, IDaemon> ret = new LinkedHashMap<String, IDaemon>();
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			// Defaults to 1; a value of 0 or less creates no daemon for this element.
			int nDup = c.getInteger("duplicate", 1);
			/**
			 * 複数同時実行です。
			 */
			for (int i = 0; i < nDup; i++) {
				// With name "worker" and duplicate 3 the daemons are worker0, worker1 and worker2;
				// with duplicate 1 the name stays "worker".
				IDaemon dmn = createDaemon(c, i);
				addDaemon(ret, dmn);
			}
		}
		return ret;
	}

	/**
	 * daemon情報から、必要最低限のデーモンクラスの処理を作成します。
	 * 
	 * @param config
	 *            デーモン設定情報
	 * @param i
	 *            重複の中でインデックス
	 * @return Daemon処理
	 * @throws Exception
	 *             初期化に例外が発生した場合
	 */
	public IDaemon createDaemon(IConfiguration config, int i) throws Exception {
		// The count is read again here only to decide whether the index suffix is added.
		int nDup = config.getInteger("duplicate", 1);
		IDaemon dmn = (IDaemon) ConfigUtility.createInstance(config);

		logger.debug(this, "loading Daemon: " + dmn.getClass().getName());
		String name;
		if (nDup == 1) {
			name = config.getAttributes().get("name");
		} else {
			name = config.getAttributes().get("name") + i;
		}
		// The name is set before init, and addDaemon later uses it as the map key.
		dmn.setName(name);

		try {
			dmn.init(config);
		} catch (Exception ex) {
			logger.error(this, "Daemon [" + dmn + "] init error. ");
			throw ex;
		}

		return dmn;
	}

	/**
	 * ライブラリを取得します。
	 * 
	 * @return ライブラリ名称とIInitializerのマップ
	 */
	public Map<String, IInitializer> getInitializerMap() {
		return this.initMap;
	}

	/**
	 * ライブラリを取得します。
	 * @param name 取得するライブラリ
	 * @return ライブラリ
	 */
	public IInitializer getInitializer(String name) {
		return this.initMap.get(name);
	}

	/**
	 * デーモン起動処リストマップを取得します。
	 * 
	 * @return デーモン起動処リスト
	 */
	public Map<String, IDaemon> getDaemonMap() {
		return this.daemonMap;
	}
	/**
	 * デーモンを取得します。
	 * @param name デーモン名称
	 * @return デーモン
	 */
	public IDaemon getDaemon(String name){
		return this.daemonMap.get(name);
	}

	/**
	 * A name already in the map throws before anything is stored or registered; otherwise the
	 * daemon is stored and also added to terminatables, so stop covers it. The map may be a local
	 * one being built, not daemonMap.
	 */
	public void addDaemon(Map<String, IDaemon> map, IDaemon dmn) throws Exception {
		String name = dmn.getName();
		if( map.get(name) != null ){
			throw new Exception("key duplicated [" + name + "]");
		}
		map.put(name, dmn);
		/**
		 * 停止対象として登録します。
		 */
		addTerminatable(dmn);
	}

	/**
	 * デーモンを削除します。
	 * @param name　削除するデーモン名称
	 * @return 削除したデーモン
	 */
	public IDaemon removeDaemon(String name){
		// Removal affects only daemonMap; the daemon stays in terminatables, so stop still
		// terminates and joins it.
		IDaemon dmn = this.daemonMap.remove(name);
		return dmn;
	}

	/**
	 * デーモン設定DOM情報を取得します。
	 * 
	 * @return デーモン設定DOM情報
	 */
	public IConfiguration getConfig() {
		return this.topConfig;
	}

	/**
	 * ファイルに設定情報を書き込みます。
	 * @param file ファイル名
	 * @param name ルート要素のタグ名
	 * @throws Exception セーブ時の例外
	 */
	public void save(String file, String name) throws Exception{
		// A fresh document rooted at the given tag is filled by saveConfig and written as UTF-8.
		DOMConfiguration config = DOMConfiguration.createDocument(name);
		saveConfig(config);

    	Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    	DOMWriter writer = new DOMWriter(out);
    	writer.write(config, name);
    	out.flush();
    	out.close();
	}

	/**
	 * Only these four sections are copied from topConfig as they are; Daemon elements come from
	 * the live daemonMap, so added or removed daemons are reflected.
	 */
	public void saveConfig(IConfiguration config){
		/**
		 * 単純にコピーします。
		 */
		copyChilds(config, "Remote");
		copyChilds(config, "HtmlAdaptor");
		copyChilds(config, "MBean");
		copyChilds(config, "Initialize");
		/**
		 * Daemonは現在のマップの状態を保存します。
		 */
		Iterator<String> itr = daemonMap.keySet().iterator();
		while( itr.hasNext() ){
			IDaemon dmn = daemonMap.get(itr.next());
			IConfiguration c = config.addChild("Daemon");
			dmn.saveConfig(c);
		}
	}
	/**
	 * Requires init to have set topConfig.
	 */
	protected void copyChilds(IConfiguration config, String key){
		Iterator<IConfiguration> itr = topConfig.getChilds(key);
		while( itr.hasNext() ){
			IConfiguration c = itr.next();
			config.addChild(c);
		}
	}

	/**
	 * デーモン処理を開始します。
	 */
	public void start() {
		/**
		 * 構成ファイルに記載されたデーモンを起動します。 設定が変更されているかもしれません。
		 */
		Iterator<String> itr = daemonMap.keySet().iterator();

		while (itr.hasNext()) {
			IDaemon dmn = daemonMap.get(itr.next());

			try {
				// Already-running daemons are skipped, so calling start again only starts new or
				// stopped ones.
				if (dmn.isAlive() == false) {
					logger.debug(this, "start: " + dmn.getName() + ":" + dmn.getClass().getName());
					dmn.start();
				}
			} catch (Throwable ex) {
				// One failing daemon is logged and the loop continues with the rest.
				logger.error(this,
						"Daemon module [" + dmn + "] cannot start. ",
						ex);
			}
		}
		String msg = "Started. " + getClass().getName();
		String app = getProperty("app.name");
		if (app != null) {
			msg = msg + " [" + app + "]";
		}
		logger.info(this, msg);
	}

	/**
	 * デーモン処理を停止します。
	 */
	public void stop() {
		// Two passes: every target is asked to terminate first so all can wind down together, then
		// each is joined in registration order.
		logger.debug(this, "stopping " + getClass().getName());

		/**
		 * すべてのスレッドに停止要求を出します。
		 */
		for (int i = 0; i < terminatables.size(); i++) {
			ITerminatable t = terminatables.get(i);
			if( t instanceof IDaemon ){
				logger.debug(this, "stopping " + ((IDaemon)t).getName());
			}
			else {
				logger.debug(this, "stopping " + t);
			}
			try {
				t.terminate();
			} catch (Throwable ex) {
				logger.error(this,
						"Daemon module [" + t + "] terminate error. ", ex);
			}
		}
		/**
		 * すべてのスレッドの停止を待ちます。
		 */
		for (int i = 0; i < terminatables.size(); i++) {
			ITerminatable t = terminatables.get(i);
			try {
				t.joinAll();
			} catch (Throwable ex) {
				logger.error(this,
						"Daemon module [" + t + "] joinAll error. ", ex);
			}
			if( t instanceof IDaemon ){
				logger.debug(this, "stopped " + ((IDaemon)t).getName());
			}
			else {
				logger.debug(this, "stopped " + t);
			}
		}
		// Clearing the list keeps a second stop from terminating the same targets again.
		terminatables.clear();

		/**
		 * 最後にInitializerを停止します。
		 */
		Iterator<String> itr = initMap.keySet().iterator();
		// Initializers stop only after every registered target has been joined.
		while (itr.hasNext()) {
			IInitializer init = initMap.get(itr.next());
			init.stop();
		}

		if (server != null) {
			server.exit();
		}

		String msg = "stopped " + getClass().getName();
		String app = getProperty("app.name");
		if (app != null) {
			msg = msg + " [" + app + "]";
		}
		logger.error(this, msg);
		// Setting the flag ends mainLoop within about a second and makes onShutdown skip stop.
		setExit(true);

	}

	/**
	 * デーモン処理を停止します。
	 */
	public void quit() {
		stop();
	}

	/**
	 * 停止対象のリストです。
	 */
	private Vector<ITerminatable> terminatables = new Vector<ITerminatable>();

	/**
	 * 停止対象のスレッドを登録します。
	 * 
	 * @param t
	 *            登録するスレッド
	 */
	public void addTerminatable(ITerminatable t) {
		terminatables.add(t);
	}

	/**
	 * Registers each value of the map in key iteration order; keys are not used.
	 */
	public void addTerminatable(Map<String, ITerminatable> map) {
		Iterator<String> itr = map.keySet().iterator();
		while (itr.hasNext()) {
			ITerminatable term = map.get(itr.next());
			terminatables.add(term);
		}
	}

	/**
	 * システムの停止命令を出した場合に呼び出されます。
	 */
	public void onShutdown() {
		// After a normal stop, main calls System.exit(0), the hook runs and this check keeps stop
		// from running twice.
		if (isExit() == false) {
			stop();
		}
	}

	/**
	 * 停止状態を設定します。
	 */
	protected synchronized void setExit(boolean exit) {
		// synchronized because the flag is written by whichever thread calls stop and read by the
		// mainLoop thread.
		this.bExit = exit;
	}

	/**
	 * 停止状態を返します。
	 */
	protected synchronized boolean isExit() {
		return bExit;
	}

	/**
	 * プロパティを設定します。
	 * 
	 * @param key
	 *            キー
	 * @param value
	 *            値
	 * @return 前回設定値
	 * @see Properties
	 */
	public String setProperty(String key, String value) {
		// Properties.setProperty returns Object, hence the cast of the previous value.
		return (String) prop.setProperty(key, value);
	}

	/**
	 * プロパティを取得します。
	 * 
	 * @param key
	 *            キー
	 * @return 値
	 * @see Properties
	 */
	public String getProperty(String key) {
		return prop.getProperty(key);
	}

	/**
	 * プロパティを取得します。
	 * 
	 * @param key
	 *            キー
	 * @return 値
	 * @see Properties
	 */
	public String getProperty(String key, String defval) {
		return prop.getProperty(key, defval);
	}

	/**
	 * Returns the live Properties object, so changes made through it affect later getProperty
	 * calls.
	 */
	public Properties getProperty() {
		return prop;
	}

	/**
	 * デーモン処理において、無限ループでの処理を行います。
	 * 
	 */
	public void mainLoop() {
		try {
			Thread.currentThread().setName("DaemonManager main");
			while (true) {
				// The exit flag is checked after each sleep, so a stop is noticed within about one
				// second.
				Thread.sleep(1000);
				if (isExit()) {
					break;
				}
				/**
				 * 各デーモンの有効状態をサービスに反映します。
				 */
				Iterator<String> itr = daemonMap.keySet().iterator();
				while (itr.hasNext()) {
					IDaemon dmn = daemonMap.get(itr.next());
					IService svc = dmn.getService();
					// Daemons without a service are skipped.
					if (svc != null) {
						svc.setValid(dmn.isValid());
					}
				}
				Thread.yield();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(this, "mainLoop error", ex);
		}

	}

	/**
	 * デーモン設定ファイルから情報を読み込み、デーモンを起動します。
	 * 
	 * @param args
	 *            起動オプション
	 */
	public static void main(String[] args) {
		DaemonManager obj = null;
		try {
			/**
			 * 一つのプログラム内に、２つ以上のDaemonManagerを作成しません。
			 */
			obj = DaemonManager.getInstance();

			/**
			 * 初期化処理
			 */
			obj.init();

			/**
			 * 各種スレッドを開始します。
			 */
			obj.start();

			/**
			 * システム待機ループ処理
			 */
			obj.mainLoop();
			// Reached after stop has set the exit flag; System.exit still triggers the shutdown
			// hook, which does nothing because the flag is set.
			System.exit(0);
		} catch (Throwable ex) {
			logger.error(DaemonManager.class, "error", ex);
			ex.printStackTrace();
			// Any failure in getInstance, init or start ends the process with code 9.
			System.exit(9);
		}
	}
}
