/*
 * Loads initializers and services from an XML configuration, starts them, and later stops them in
 * a fixed order. init reads the configuration and creates every Initialize entry by reflection,
 * initializing and starting each one. It then creates and initializes every Service entry, but
 * does not start it. start runs the services in configuration order. stop halts the services
 * first, then the initializers, and sets an exit flag. A JVM shutdown hook calls onShutdown, which
 * skips stop once that flag is set.
 */
package jp.co.telranex.util.daemon.manager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Serviceのみのサービスマネージャ
 *
 */
public class ServiceManager {
	
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * These are the child element names read from the configuration; subclasses can reassign them
	 * before init runs.
	 */
	protected String KEY_INITIALIZER = "Initialize";
	protected String KEY_SERVICE = "Service";
	
	/** Initializerマップ */
	private Map<String,IInitializer> initMap = new LinkedHashMap<>();
	
	/** Serviceマップ */
	private Map<String,IService> serviceMap = new LinkedHashMap<>();
	/**	 サービスをとめるフラグ */
	private boolean bExit = false;
	
	/** 
	 * コンストラクタ
	 */
	protected ServiceManager() {
		logger.debug(this, "start:" + getClass().getName());
		//終了フックを追加
		Thread shut = new Thread() {
			public void run() {
				onShutdown();
			}
		};
		// Every instance registers its own hook, which fires on JVM exit, including the
		// System.exit call in main.
		Runtime.getRuntime().addShutdownHook(shut);
	}
		
	/** 
	 * 初期化を行う 
	 */
	public void init() throws Exception {
		String config = "service.xml";
		// When the system property ServiceManager.config is set, it replaces the default file name
		// service.xml.
		if(System.getProperty("ServiceManager.config") != null) {
			config = System.getProperty("ServiceManager.config");
		}
		//コンフィグ読込
		init(new DOMConfiguration(config));
	}
	
	/** 
	 * 初期化を行う
	 */
	public void init(IConfiguration config) throws Exception {
		Iterator<IConfiguration> itr = null;
		//Initializer定義を取得
		itr = config.getChilds(KEY_INITIALIZER);
		//全Initを処理
		initMap.putAll(createAllInitializer(itr));
		//Initializerをスタート
		Iterator<String> itr2 = initMap.keySet().iterator();
		// All initializers are started before any service is created, so each one is already
		// running when the services' init methods are called.
		while(itr2.hasNext()) {
			IInitializer init = initMap.get(itr2.next());
			init.start();
		}
		//Service定義を取得 
		itr = config.getChilds(KEY_SERVICE);
		//全Service定義を処理
		serviceMap.putAll(createAllService(itr));
		// 正常に初期化されたことをログ出力
		logger.info(this, "ServiceManager initialized.");
	}
	
	/** すべてのInitializerを作成する */
	protected Map<String,IInitializer> createAllInitializer(Iterator<IConfiguration> itr) throws Exception {
		Map<String,IInitializer> ret = new LinkedHashMap<>();
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			//Initializerとして作成
			IInitializer init = createInitializer(c);
			//Mapに登録
			ret.put(c.getAttributes().get("name"),init);	
		}
		return ret;
	}
	/**
	 * Initializerを新規に作成する
	 */
	protected IInitializer createInitializer(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		IInitializer init = (IInitializer)iObj;
		logger.debug(this,"loading Initializer: " + init.getClass().getName());
		//初期化
		try {
			init.init(config);
		} catch(Exception ex) {
			logger.error(this,"Initializer [" + init + "] init error. ");
			// The exception is rethrown, so init(IConfiguration) aborts and no later entry is
			// created.
			throw ex;
		}
		return init;
	}
	
	/** すべてのServiceを作成する */
	protected Map<String,IService> createAllService(Iterator<IConfiguration> itr) throws Exception {
		Map<String,IService> ret = new LinkedHashMap<>();
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			IService svc = createService(c);
			ret.put(c.getAttributes().get("name"),svc);	
		}
		return ret;
	}
	/**
	 * Serviceを新規に作成する
	 */
	protected IService createService(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		IService svc = (IService)iObj;
		logger.debug(this,"loading Service: " + svc.getClass().getName());
		//初期化
		try {
			svc.init(config);
		} catch(Exception ex) {
			logger.error(this,"Service [" + svc + "] init error. ");
			throw ex;
		}
		return svc;		
	}
	
	/** Serviceマップを取得する */
	public Map<String,IService> getServiceMap() {
		return serviceMap;
	}
	
	/** サービス開始 */
	public int start() throws Exception {
		// start always returns -1, and main passes that value to System.exit as the exit status.
		int nRet = -1;
		Iterator<String> itr = serviceMap.keySet().iterator();
		while(itr.hasNext()) {
			IService svc = serviceMap.get(itr.next());
			logger.debug(this,"start: " + svc.getName() + ":" +svc.getClass().getName());
			svc.start();
		}
		return nRet;
	}
	
	/** サービス停止 */
	public void stop() {
		// Services are stopped in configuration order before the initializers they were created
		// after.
		Iterator itr = serviceMap.keySet().iterator();
		while(itr.hasNext()) {
			IService svc = serviceMap.get(itr.next());
			logger.debug(this,"stopping " + svc.getName());
			svc.stop();
			logger.debug(this,"stopping " + svc.getName());
		}
		itr = initMap.keySet().iterator();
		while(itr.hasNext()) {
			IInitializer init = initMap.get(itr.next());
			init.stop();
		}
		logger.debug(this,"stopped " + getClass().getName());
		//終了フラグセット
		setExit(true);			
	}
	
	/** シャットダウン時の呼び出し */
	public void onShutdown() {
		// If stop has already completed, for example from main, the hook does not repeat it.
		if(isExit()) return;
		//終了処理
		stop();
	}
	
	/** 終了フラグを設定する */
	protected synchronized void  setExit(boolean b) {
		bExit = b;
	}
	
	/** 終了フラグを取得する */
	protected synchronized boolean isExit() {
		return bExit;
	}
	
	/** mainメソッド */
	public static void main(String[] args) {
		ServiceManager obj = new ServiceManager();
		// The value 9 remains the exit status if init or start throws. In that case stop is
		// skipped in main, and the shutdown hook runs it instead because the flag is still unset.
		int nRet = 9;
		try {
			//初期化を指示
			obj.init();
			//スタート
			nRet = obj.start();
			//終了指示
			obj.stop();
		} catch(Exception ex) {
			logger.error(ServiceManager.class, "error", ex);
		}
	  System.exit(nRet);
	}
}
