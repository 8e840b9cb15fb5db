/*
 * Runs the daemon process as one shared instance. main drives the required order: getInstance;
 * init, which starts the Initializers, builds the daemons and opens the remote server from one
 * configuration tree; start, which starts each daemon; and mainLoop, which polls once a second
 * until stop sets the exit flag. stop terminates and joins everything registered through
 * addTerminatable, then stops the Initializers and the remote server; a JVM shutdown hook calls
 * stop if it has not run yet. saveConfig rebuilds a configuration from the loaded tree and the
 * live daemons.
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
 * デーモンのメインクラスです。<br>
 * 設定ファイルを元にイニシャライザ／デーモンモジュールを起動します。<br>
 * 本クラスは<b>Singleton</b>パターンを元に作成されています。<br>
 * インスタンスを取得するにはgetInstance()メソッドを使用します。<br>
 */
public class DaemonManager {
	static final CmnLogger logger = CmnLogFactory.getLogger();
	protected String KEY_REGISTRY = "Registry";
	protected String KEY_REMOTE = "Remote";
	protected String KEY_INITIALIZER = "Initialize";
	protected String KEY_DAEMON = "Daemon";
	/**
	 * Keyed by daemon name; insertion order keeps configuration order for start, saveConfig and
	 * the status loop.
	 */
	protected LinkedHashMap<String,IDaemon> daemonMap = new LinkedHashMap<String,IDaemon>();
	private IRemoteServer server;	// リモートアクセス用
	/**
	 * Set by stop; read by mainLoop to end and by onShutdown to avoid stopping twice. Access goes
	 * through the synchronized setExit and isExit because the shutdown hook runs on another
	 * thread.
	 */
	private boolean bExit = false;		// 終了
	private String config = "daemon.xml";
	/**
	 * Kept from init; copyChilds reads it, so saveConfig needs init to have run first.
	 */
	private IConfiguration topConfig;
    private IConfiguration regConfig;
	private LinkedHashMap<String,IInitializer> initMap = new LinkedHashMap<String,IInitializer>();
	private Properties prop = new Properties();
	
	protected static DaemonManager instance;
	/**
	 * システムプロパティ app.name を取り込んでDaemonManagerを生成します
	 */
	protected DaemonManager() {
		String app = System.getProperty("app.name");
		setProperty("app.name",app);

		String msg = "Create. " + getClass().getName();
		if ( app != null ) {
			msg += " [" + app + "]";
		}
		logger.debug(this,msg);
	}
	
	/**
	 * シングルトンパターンを元にDaemonManagerを生成／取得します。
	 * @return DaemonManagerインスタンス
	 */
	public static DaemonManager getInstance() {
		// Created on first use; the shutdown hook is registered at the same time, so a JVM exit
		// without quit still runs stop.
		if ( instance == null ) {
			instance = new DaemonManager();
			Thread shut = new Thread() {
				@Override
				public void run() {
					instance.onShutdown();
				}
			};
			Runtime.getRuntime().addShutdownHook(shut);
		}
		return instance;
	}
	
	/**
	 * デーモンを初期化します。<br>
	 * 設定ファイルは既定で daemon.xml を使用します。
	 * システムプロパティ:DaemonManager.configで設定ファイルパスを変更可能
	 */
	public void init() throws Exception {
    	// The system property replaces the default daemon.xml path before the file is loaded.
    	if(System.getProperty("DaemonManager.config") != null)
    		config = System.getProperty("DaemonManager.config");
		init(new DOMConfiguration(config));
	}
	/**
	 * デーモンを初期化します<br>
	 * @param config 設定
	 */
	public void init(IConfiguration config) throws Exception {
    	topConfig = config;

        // A Remote element wins; Registry is used only when no Remote exists, and is then marked
        // as RMI for the remote factory.
        regConfig = config.getChild(KEY_REMOTE);
        if (regConfig == null) {
        	regConfig = config.getChild(KEY_REGISTRY);
        	if (regConfig != null) {	// Registry指定時はRMIとして扱う
        		regConfig.setAttribute("type", "RMI");
        	}
        }

        // Initializer の起動
        Iterator<IConfiguration> itr = config.getChilds(KEY_INITIALIZER);
		// All Initializers are created and initialised first, then started in configuration order,
		// before any daemon is built.
		initMap.putAll(createAllInitializer(itr));
        Iterator<String> keyItr = initMap.keySet().iterator();
        while ( keyItr.hasNext() ) {
        	IInitializer init = initMap.get(keyItr.next());
        	init.start();
        }
        
        // Daemon の登録
        itr = config.getChilds(KEY_DAEMON);
        // initMap is only added to, while the daemon map is cleared and refilled on each init.
        daemonMap.clear();
        daemonMap.putAll(createAllDaemon(itr));

        initRemote(regConfig);            // リモートオブジェクト公開
        
		String msg = "Initialized. " + getClass().getName();
		String app = getProperty("app.name");
		if ( app != null ) {
			msg += " [" + app + "]";
		}
    	logger.info(this,msg);
	}
	
	/**
	 * リモートオブジェクトの公開
	 * @param config リモートオブジェクト設定
	 */
	protected void initRemote(IConfiguration config) throws Exception {
        // With neither Remote nor Registry configured no remote server is created, and stop skips
        // it.
        if (config == null) return;
        
        server = RemoteFactory.createServer(this, config);
	}
	
	/**
	 * IniitalizerはDaemonManagerの付属管理クラスなので登録も生成もここで提供する。
	 * Initializerとみなされるクラスは必ずIInitializerインターフェイスをサポートしている必要がある。
	 * @param itr Initializer設定の一覧
	 * @return 名前をキーとしたInitializerマップ
	 */
	protected Map<String,IInitializer> createAllInitializer(Iterator<IConfiguration> itr) throws Exception {
		LinkedHashMap<String,IInitializer> ret = new LinkedHashMap<String,IInitializer>();
		while ( itr.hasNext() ) {
            IConfiguration initConfig = (IConfiguration)itr.next();
            
           	IInitializer init = createInitializer(initConfig);
           	// Keyed by the name attribute; a later Initializer with the same name replaces the
           	// earlier one in the map, so only the later one is started.
           	ret.put( initConfig.getAttributes().get("name"), init );
        }
		return ret;
	}
	
	/**
	 * カレントノード以下のクラスにインスタンス生成して、初期化します。
	 * @return initializer Initializerインスタンス
	 */
	protected IInitializer createInitializer(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		
		IInitializer init = (IInitializer)iObj;
		logger.debug(this,"loading Initializer: " + init.getClass().getName() );
		try {
			init.init(config);
		} catch ( Exception ex ) {
			logger.error(this,"Initializer [" + init + "] init error. " );
			throw ex;
		}
		return init;
	}
	/**
	 * 全てのDaemonを作成します。
	 */
	protected Map<String,IDaemon> createAllDaemon(Iterator<IConfiguration> itr) throws Exception {
		LinkedHashMap<String,IDaemon> ret = new LinkedHashMap<String,IDaemon>();
		while ( itr.hasNext() ) {
            IConfiguration daemonConfig = (IConfiguration)itr.next();
            // Each Daemon element may yield several instances; duplicate 0 or below creates none.
            int nDup = daemonConfig.getInteger("duplicate",1);
            for ( int i = 0; i < nDup; i++ ) {
		        IDaemon dmn = createDaemon(daemonConfig,i);
		        addDaemon(ret,dmn);
            }
        }
		return ret;
	}
	/**
	 * カレントノード以下のクラスにインスタンス生成して、初期化します。
	 * @param i 複数生成用にnameにindexを付加します。
	 * @return Daemonインスタンス
	 */
	public IDaemon createDaemon(IConfiguration config,int i) throws Exception {
        int nDup = config.getInteger("duplicate",1);
		IDaemon dmn = (IDaemon)ConfigUtility.createInstance(config);

		logger.debug(this,"loading Daemon: " + dmn.getClass().getName() );
		String name;
        // Only duplicated daemons get an index suffix: name w with duplicate 3 becomes w0, w1, w2,
        // while duplicate 1 keeps w.
        if ( nDup == 1 ) {
        	name = config.getAttributes().get("name");
        }
        else {
        	name = config.getAttributes().get("name") + i;
        }
        dmn.setName(name);
		try {
			dmn.init(config);
		} catch ( Exception ex ) {
			// The failure is logged and rethrown, which aborts createAllDaemon and therefore init.
			logger.error(this,"Daemon [" + dmn + "] init error. " );
			throw ex;
		}
		return dmn;
	}
	
	/**
	 * DaemonManagerにセットされたInitializerマップの取得
	 * @return Initializerマップ
	 */
	public Map<String,IInitializer> getInitializerMap() {
		return initMap;
	}
	/**
	 * DaemonManagerにセットされたInitializerの取得
	 * @param name Initializer名
	 * @return Initializerインスタンス
	 */
	public IInitializer getInitializer(String name) {
		return initMap.get(name);
	}
	/**
	 * DaemonManagerの保持するデーモンマップを取得します。 
	 * @return デーモンマップ
	 */
	public Map<String,IDaemon> getDaemonMap() {
		return daemonMap;
	}
	/**
	 * DaemonManagerの保持するデーモンマップの中から指定したキーのデーモンを取得します。 
	 * @param name デーモン名称
	 * @return デーモンインスタンス
	 */
	public IDaemon getDaemon(String name) {
		return (IDaemon)daemonMap.get(name);
	}
	/**
	 * デーモンマップ中へDaemonインスタンスを登録します。
	 * @param[in,out] map 登録先Mapを設定します。
	 * @param[in] dmn 登録するDaemon
	 */
	public void addDaemon(Map<String,IDaemon> map,IDaemon dmn) throws Exception {
		String name = dmn.getName();
		// Names must be unique; a Daemon named w0 clashes with the first copy of a duplicated w,
		// and whichever is added second throws.
		if ( map.get(name) != null ) {
			throw new Exception("key duplicated ["+name+"]");
		}
		map.put(name,dmn);
		// Every registered daemon is also added to the list that stop terminates.
		addTerminatable(dmn);
	}
	/**
	 * デーモンマップの中から指定したキーのデーモンを削除します。 
	 * @param name 削除するデーモン名称
	 * @return 削除したデーモンインスタンス
	 */
	public IDaemon removeDaemon(String name) {
		// Only the map entry is removed; the daemon remains in terminatables, so stop still
		// terminates it.
		IDaemon dmn = (IDaemon)daemonMap.remove(name);
		return dmn;
	}
	/**
	 * コンフィギュレーション ツリーの一番上を返います。
	 * @return DaemonManagerが保持する設定ツリーの最上位
	 */
	public IConfiguration getConfig() {
		return topConfig;
	}

	public void save(String file,String name) throws Exception {
		
		DOMConfiguration config = DOMConfiguration.createDocument(name);
		
		saveConfig(config);
		
		// The file is written as UTF-8, and the caller's name is used both as the document root
		// and for the writer.
		Writer out = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
		DOMWriter writer = new DOMWriter(out);
		writer.write(config,name);
		out.flush();
		out.close();
	}
	/**
	 * 設定を保存します。
	 */
	public void saveConfig(IConfiguration config) {
		// These sections are copied from the tree loaded at init, not regenerated; only the
		// daemons write their current state.
		copyChilds(config,"Remote");
		copyChilds(config,"HtmlAdaptor");
		copyChilds(config,"MBean");
		copyChilds(config,"Initialize");
		
		Iterator<String> itr = daemonMap.keySet().iterator();
		while ( itr.hasNext() ) {
			IDaemon dmn = (IDaemon)daemonMap.get(itr.next());
			IConfiguration daemonConfig = config.addChild("Daemon");
			dmn.saveConfig(daemonConfig);
		}
	}
	protected void copyChilds(IConfiguration config,String key) {
		Iterator<IConfiguration> itr = topConfig.getChilds(key);
		while ( itr.hasNext() ) {
			IConfiguration child = itr.next();
			config.addChild(child);
		}
	}
	/**
	 * デーモンの開始。<br>すべてのデーモンに対してstart()を行う。
	 */
	public void start() {
		Iterator<String> itr = daemonMap.keySet().iterator();
		while ( itr.hasNext() ) {
			IDaemon dmn = (IDaemon)daemonMap.get(itr.next());
			try {
				// Daemons already alive are skipped, so a repeated start only starts those not
				// running; a daemon that fails to start is logged and the rest still start.
				if (dmn.isAlive() == false) {
					logger.debug(this,"start: " + dmn.getName() + ":" + dmn.getClass().getName());
					dmn.start();
				}
			} catch (Throwable ex) {
				logger.error(this,"Daemon module [" + dmn + "] cannot start. ",ex);
			}
		}
		
		String msg = "Started. " + getClass().getName();
		String app = getProperty("app.name");
		if ( app != null ) {
			msg += " [" + app + "]";
		}
    	logger.info(this,msg);
	}
	/**
	 * デーモンの停止。<br>登録されたすべての終了対象に対してterminate()を行う。
	 */
	public void stop() {
		logger.debug(this,"stopping " + getClass().getName() );

		int i;

		i=0;
		// terminate is sent to all registered objects before any is joined, so all are signalled
		// before waiting on the first.
		while ( i < terminatables.size() ) {
			ITerminatable terminatable = (ITerminatable)terminatables.get(i);
			if ( terminatable instanceof IDaemon ) {
				logger.debug(this,"stopping " + ((IDaemon)terminatable).getName());
			}
			else {
				logger.debug(this,"stopping " + terminatable);
			}
			
			try {
				terminatable.terminate();
			}
			catch(Throwable ex) {
				logger.error(this,"Daemon module [" + terminatable + "] terminate error. ",ex);
			}
			
			i++;
		}
		i=0;
		while ( i < terminatables.size() ) {
			ITerminatable terminatable = (ITerminatable)terminatables.get(i);
			try {
				terminatable.joinAll();
			}
			catch(Throwable ex) {
				logger.error(this,"Daemon module [" + terminatable + "] joinAll error. ",ex);
			}
			if ( terminatable instanceof IDaemon ) {
				logger.debug(this,"stopped " + ((IDaemon)terminatable).getName());
			}
			else {
				logger.debug(this,"stopped " + terminatable);
			}
			
			i++;
		}
		// Cleared so a later stop call finds nothing left to terminate.
		terminatables.clear();
		
		// 終了
        Iterator<String> itr = initMap.keySet().iterator();
        while ( itr.hasNext() ) {
        	IInitializer init = initMap.get(itr.next());
        	init.stop();
        }
        
        if (server != null) {
        	server.exit();
        }
        
		String msg = "stopped " + getClass().getName();
		String app = getProperty("app.name");
		if ( app != null ) {
			msg += " [" + app + "]";
		}
    	logger.error(this,msg);
		// Setting the flag last lets mainLoop end and makes the shutdown hook skip stop.
		setExit(true);
	}
	
	public void quit() {
		stop();
	}
	
	private Vector<ITerminatable> terminatables = new Vector<ITerminatable>();
	public void addTerminatable( ITerminatable t ) {
		terminatables.add(t);
	}
	public void addTerminatable( Map<String,ITerminatable> map ) {
		Iterator<String> itr = map.keySet().iterator();
		while ( itr.hasNext() ) {
			ITerminatable term = map.get(itr.next());
			terminatables.add(term);
		}
	}

	/**
	 * JVM終了の時呼ばれる処理(ShutdownHookに登録)<br>
	 * 行儀よく終了するためstop()呼び出し
	 */
	public void onShutdown() {
		if ( isExit() == false ) {
			stop();
		}
	}
	
	/**
	 * DaemonManager終了フラグの設定(他の処理との排他制御付)
	 */
	protected synchronized void setExit(boolean exit) {
		bExit = exit;
	}
	
	/**
	 * DaemonManager終了フラグの取得(他の処理との排他制御付)
	 */
	protected synchronized boolean isExit() {
		return bExit;
	}
	
	public String setProperty( String key, String value ) {
		// Returns the previous value for the key, or null if there was none.
		return((String)prop.setProperty( key, value ));
	}
	public String getProperty( String key ) {
		return prop.getProperty( key );
	}
	public String getProperty( String key, String defval ) {
		return prop.getProperty( key, defval );
	}
	public Properties getProperty() {
		return prop;
	}
	
	/**
	 * main()内での待ちうけループ
	 */
	public void mainLoop() {
		try {
			Thread.currentThread().setName(DaemonManager.class.getSimpleName()+" main");
			// Polls once per second, so mainLoop can take up to about a second to notice stop.
			while( true ) {
				// 1秒毎にチェック
				Thread.sleep( 1000 );
				
				// 終了チェック
				if ( isExit() ) {
					break;
				}
				
				// サービスステータスの更新
				Iterator<String> itr = daemonMap.keySet().iterator();
				while ( itr.hasNext() ) {
					IDaemon dmn = (IDaemon)daemonMap.get(itr.next());
					IService svc = dmn.getService();
					if ( svc != null ) {
						// Copies each daemon's validity onto its service, if it has one, so the
						// service status follows the daemon.
						svc.setValid(dmn.isValid());
					}
				}
			
				Thread.yield(); // 他スレッドに譲る
			}
		} catch ( Exception ex ) {
			// Any exception, including an interrupt during sleep, ends the loop; main then exits
			// with code 0.
			ex.printStackTrace();
			logger.error(this,"mainLoop error",ex);
		}
	}
	
    public static void main(String[] args) {
    	DaemonManager obj = null;
    	try {
    		obj = DaemonManager.getInstance();
    	    obj.init();
    		obj.start();
    		obj.mainLoop();
    		// Reached after mainLoop ends and exits with code 0, while any error in init or start
    		// exits with 9.
    		System.exit(0);
    	} catch ( Throwable ex ) {
			logger.error(DaemonManager.class,"error",ex);
			ex.printStackTrace();
    		System.exit(9);
    	}
    }
}
