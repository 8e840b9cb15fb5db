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
 * デーモンサービスマネージャクラスです。<br>
 * Initializerでモジュールを初期化し、Serviceでモジュールを起動します。<br>
 *<br>
 * 設定ファイルは、デフォルトでは service.xml を読取り<br>
 * JAVAのShutdown hookを実装しています。<br>
 * <br>
 * <b>service.xmlの例</b><br>
 * 
 * <pre>
 * {@code
 * <DaemonManager>
 *   <Initialize name="Initialize" class="jp.co.telranex.util.daemon.manager.InitTestObject">
 *     <keyValue3 name="kv3" value="v3" />
 *   </Initialize>
 *   <Initialize name="TestInitializer"
 *     class="jp.co.telranex.util.daemon.manager.TestInitializer">
 *     <keyValue2 name="kv2" value="" />
 *   </Initialize>
 *   <Service name="TestService" class="jp.co.telranex.util.daemon.manager.MyService">
 *   </Service>
 * </DaemonManager>
 * }
 * </pre>
 * 
 * @see jp.co.telranex.util.config.IConfiguration
 * @see jp.co.telranex.util.daemon.IInitializer
 * @see jp.co.telranex.util.daemon.IService
 */
public class ServiceManager {
	/**
	 * Shared by every instance. The static calls in main log through this too.
	 */
	final static CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * 初期化クラス用タグ名
	 */
	protected String KEY_INITIALIZER = "Initialize";

	/**
	 * デーモンサービス起動タグ名
	 */
	protected String KEY_SERVICE = "Service";

	/**
	 * 初期化クラスマップ
	 */
	private Map<String, IInitializer> initMap = new LinkedHashMap<String, IInitializer>();

	/**
	 * デーモンサービス起動クラスマップ
	 */
	private Map<String, IService> serviceMap = new LinkedHashMap<String, IService>();

	/**
	 * ServiceManager自体当が終了したことを識別するフラグ
	 **/
	private boolean bExit = false;

	/**
	 * コンストラクタです。<br>
	 * JAVAのShutdown hookを実装します。
	 */
	protected ServiceManager() {
		// Each construction registers another shutdown hook. Build one ServiceManager per JVM.
		logger.debug(this, "start:" + getClass().getName());

		// シャットダウンフックの設定
		Thread shut = new Thread() {
			@Override
			public void run() {
				onShutdown();
			}
		};
		// The hook runs at any JVM exit, including the System.exit in main. onShutdown skips
		// stop() when the exit flag is already set, so services are not stopped twice.
		Runtime.getRuntime().addShutdownHook(shut);
	}

	/**
	 * 設定ファイルを読み込んでServiceManagerを初期化します。<br>
	 * 読込み対象のファイルは、システムプロパティ ServiceManager.config で指定されたファイル、
	 * 未指定の場合は service.xml です。<br>
	 * 
	 * @exception Exception
	 *                初期化失敗発生時
	 * @see IConfiguration
	 */
	public void init() throws Exception {
		// XMLファイル名称
		String config = "service.xml";
		// 設定ファイル名称が指定されている場合
		if (System.getProperty("ServiceManager.config") != null) {
			// 指定されたファイル名を設定
			config = System.getProperty("ServiceManager.config");
		}
		// ServiceManager初期化
		init(new DOMConfiguration(config));
	}

	/**
	 * IConfigurationオブジェクトを指定してServiceManagerを初期化します。<br>
	 * 
	 * @param config
	 *            設定
	 * @exception Exception
	 *                初期化失敗発生時
	 * @see IConfiguration
	 */
	public void init(IConfiguration config) throws Exception {

		// 初期化クラス設定
		Iterator<IConfiguration> itr = config.getChilds(KEY_INITIALIZER);

		// 初期化クラス設定
		initMap.putAll(createAllInitializer(itr));

		// キーセットイテレータ
		Iterator<String> itr2 = initMap.keySet().iterator();

		// 初期化クラス数分
		while (itr2.hasNext()) {

			// intializerオブジェクト取得
			IInitializer init = initMap.get(itr2.next());

			// 起動
			init.start();
		}

		// サービス初期化
		itr = config.getChilds(KEY_SERVICE);
		// Services are only created and init()-ed here, not started. Initializers were already
		// started above, so a service's init can rely on them.
		serviceMap.putAll(createAllService(itr));

		logger.info(this, "ServiceManager initialized.");
	}

	/**
	 * XMLファイルから初期化クラスを生成します。
	 * 
	 * @param itr
	 *            初期化クラス設定イテレータ
	 * @return 初期化クラスマップ
	 */
	protected Map<String, IInitializer> createAllInitializer(Iterator<IConfiguration> itr) throws Exception {
		// LinkedHashMap keeps configuration order, which start() and stop() follow. A later entry
		// with the same name replaces the earlier one in the map.
		Map<String, IInitializer> ret = new LinkedHashMap<String, IInitializer>();
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			IInitializer init = createInitializer(c);
			ret.put(c.getAttributes().get("name"), init);
		}
		return ret;
	}

	/**
	 * IInitializerを生成します。
	 * 
	 * @param config
	 *            設定
	 * @exception Exception
	 *                初期化失敗発生時
	 * @return IInitializer
	 * @see IInitializer
	 */
	protected IInitializer createInitializer(IConfiguration config) throws Exception {
		// The cast below throws ClassCastException if the configured class does not implement
		// IInitializer.
		Object iObj = ConfigUtility.createInstance(config);

		// 初期化インタフェース
		IInitializer init = (IInitializer) iObj;
		logger.debug(this, "loading Initializer: " + init.getClass().getName());

		// 初期化
		try {
			init.init(config);
		} catch (Exception ex) {
			logger.error(this, "Initializer [" + init + "] init error. ");
			// The exception leaves init(). Entries created before this one stay in their maps.
			throw ex;
		}

		return init;
	}

	/**
	 * XMLファイルからServiceクラスを生成します。
	 * 
	 * @param itr
	 *            サービス設定イテレータ
	 * @return Serviceマップ
	 */
	protected Map<String, IService> createAllService(Iterator<IConfiguration> itr) throws Exception {
		Map<String, IService> ret = new LinkedHashMap<String, IService>();
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			IService svc = createService(c);
			ret.put(c.getAttributes().get("name"), svc);
		}
		return ret;
	}

	/**
	 * IServiceを生成します。
	 * 
	 * @param config
	 *            設定
	 * @exception Exception
	 *                初期化失敗発生時
	 * @return IService
	 * @see IService
	 */
	protected IService createService(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);

		// 初期化インタフェース
		IService svc = (IService) iObj;
		logger.debug(this, "loading Service: " + svc.getClass().getName());

		// 初期化
		try {
			svc.init(config);
		} catch (Exception ex) {
			logger.error(this, "Service [" + svc + "] init error. ");
			throw ex;
		}

		return svc;
	}

	/**
	 * Serviceマップを返します。
	 * 
	 * @return Serviceマップ
	 */
	public Map<String, IService> getServiceMap() {
		return serviceMap;
	}

	/**
	 * 全サービスを起動します。<br>
	 * 
	 * @return 戻り値(全サービスを起動した場合0)
	 * @exception Exception
	 *                起動失敗発生時
	 */
	public int start() throws Exception {
		// Only reaches 0 when every start() returns. A failing start throws instead of returning a
		// code.
		int nRet = -1;

		// キーセットイテレータ
		Iterator<String> itr = serviceMap.keySet().iterator();

		// サービス数分
		while (itr.hasNext()) {

			// serviceオブジェクト取得
			IService svc = serviceMap.get(itr.next());

			logger.debug(this, "start: " + svc.getName() + ":" + svc.getClass().getName());

			// 起動
			svc.start();

		}

		// 戻り値の設定
		nRet = 0;
		return nRet;
	}

	/**
	 * ServiceManagerを停止させます。<br>
	 */
	public void stop() {
		// キーセットイテレータ
		Iterator itr = serviceMap.keySet().iterator();

		// デーモンサービス停止
		while (itr.hasNext()) {

			// serviceオブジェクト取得
			IService svc = serviceMap.get(itr.next());

			// Services stop before initializers, in map order, so a service can still use what an
			// initializer set up.
			logger.debug(this, "stopping " + svc.getName());

			// 停止
			svc.stop();

			logger.debug(this, "stopping " + svc.getName());
		}

		// キーセットイテレータ
		itr = initMap.keySet().iterator();

		// 初期化終了処理
		while (itr.hasNext()) {

			// intializerオブジェクト取得
			IInitializer init = initMap.get(itr.next());

			// 停止
			init.stop();
		}

		logger.debug(this, "stopped " + getClass().getName());

		// 終了したことを設定
		setExit(true);
	}

	/**
	 * シャットダウンフックです。
	 */
	public void onShutdown() {
		// まだExit処理が実行されていない場合
		if (!isExit()) {
			// Exit処理実行
			stop();
		}
	}

	/**
	 * 終了したかを設定します。
	 * 
	 * @param value
	 *            true=終了
	 */
	protected synchronized void setExit(boolean value) {
		// Synchronized because the shutdown hook thread and the main thread both read and write
		// the flag.
		bExit = value;
	}

	/**
	 * 終了したかを判定します。
	 * 
	 * @return true=終了
	 */
	protected synchronized boolean isExit() {
		return bExit;
	}

	/**
	 * インスタンスを生成して実行します。
	 * 
	 * @param args
	 *            引数
	 */
	public static void main(String[] args) {
		ServiceManager obj = new ServiceManager();
		// 9 is the exit code when init or start throws; a normal run exits with 0.
		int nRet = 9;
		try {
			obj.init();
			nRet = obj.start();
			// Runs as soon as start() returns and sets the exit flag, so the later shutdown hook
			// does nothing.
			obj.stop();
		} catch (Exception ex) {
			logger.error(ServiceManager.class, "error", ex);
		}
		System.exit(nRet);
	}
}
