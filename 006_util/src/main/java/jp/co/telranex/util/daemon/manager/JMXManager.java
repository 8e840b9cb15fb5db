/*
 * Runs the daemon manager with its daemons and services exposed as JMX MBeans and their status
 * changes sent as JMX notifications. init keeps one MBeanServer across reloads and unregisters
 * everything outside the adaptor and JMImplementation domains on a reload. It then makes a fresh
 * broadcaster, starts an HTML adaptor and any configured MBeans, and registers the manager itself,
 * all before the base initialisation. Each daemon built through createDaemon is registered
 * together with its services, and statusChanged turns that daemon's status events into
 * notifications for JMX clients.
 */
package jp.co.telranex.util.daemon.manager;

import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.util.Date;
import java.util.Iterator;

import javax.management.AttributeChangeNotification;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.NestedService;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.IStatusChangeListener;
import jp.co.telranex.util.daemon.core.StatusChangeEvent;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class JMXManager extends DaemonManager implements IStatusChangeListener, JMXManagerMBean, NotificationBroadcaster {

	static final CmnLogger logger = CmnLogFactory.getLogger();
	/**
	 * Created on the first init and reused by every later init, so addDaemon and addService need
	 * init to have run first.
	 */
	MBeanServer server;
	/**
	 * Replaced on every init call; statusChanged and the three listener methods all go through the
	 * current one.
	 */
	NotificationBroadcasterSupport broadcaster;

	/**
	 * プログラムのインスタンスを作成します。
	 */
	protected JMXManager() {
		logger.debug(this, "start:" + getClass().getName());
	}

	/**
	 * インスタンスを取得します。
	 */
	public static DaemonManager getInstance() {
		// Lazily creates the single instance and adds one shutdown hook, which calls onShutdown on
		// whatever instance is set when the JVM exits.
		if (instance == null) {
			instance = new JMXManager();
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
	public void init(IConfiguration config) throws Exception {
		/**
		 * JMXを設定します。DaemonManager初期化する前に行います。
		 */
		if (server == null) {
			server = MBeanServerFactory.createMBeanServer();
		} else {
			// 再読み込み: HTML アダプタはそのまま、前のデーモン、サービス、MBean の登録を外します。
			for (ObjectName name : server.queryNames(null, null))
				if (!name.getDomain().matches("Adaptor|JMImplementation"))
					server.unregisterMBean(name);
		}
		// Made before setupJMX and super.init, so it exists before any daemon can report a status
		// change.
		broadcaster = new NotificationBroadcasterSupport();
		setupJMX(server, config);

		// Runs last, so daemons created during base initialisation find the server already set up.
		super.init(config);
	}

	protected void setupJMX(MBeanServer server, IConfiguration config) throws Exception {
		createHtmlAdaptor(server, config);
		createMBean(server, config);

		ObjectName objName = null;
		// A reload can register this name again because the cleanup loop above unregistered it.
		objName = new ObjectName("DaemonManager:name=manager");
		server.registerMBean(this, objName);

	}

	protected void createMBean(MBeanServer server, IConfiguration config) throws Exception {
		String name;
		String cls;
		ObjectName objName;

		Iterator itr = null;
		try {
			// A missing MBean section, whether it throws or returns null, means no MBeans are
			// created.
			itr = config.getChilds("MBean");
		} catch (Exception e) {
		}
		if (itr == null) {
			return;
		}
		while (itr.hasNext()) {
			IConfiguration c = (IConfiguration) itr.next();
			name = c.getAttributes().get("name");
			cls = c.getAttributes().get("class");

			objName = null;
			// Each child's name must parse as an ObjectName. The server instantiates the class,
			// then calls init with the child config and then start by reflection. The first
			// failure propagates and skips the remaining entries.
			objName = new ObjectName(name);
			server.createMBean(cls, objName);
			server.invoke(objName, "init", new Object[] { c },
					new String[] { "jp.co.telranex.util.config.IConfiguration" });
			server.invoke(objName, "start", new Object[] {}, new String[] {});
			logger.debug(this, name + "started.");
		}

	}

	protected void createHtmlAdaptor(MBeanServer server, IConfiguration config) throws Exception {

		IConfiguration c = null;
		Integer port = null;
		try {
			c = config.getChild("HtmlAdaptor");
			// A missing section or a non-numeric port leaves port null, so no adaptor is started.
			port = Integer.valueOf(c.get("port"));
		} catch (Exception e) {
		}
		if (port == null) {
			return;
		}
		ObjectName objName = null;
		objName = new ObjectName("Adaptor:name=hadaptor,port=" + port);
		// On a reload the Adaptor domain survives the cleanup. With port 8082 the name
		// Adaptor:name=hadaptor,port=8082 is still registered, so the running adaptor is kept.
		if (server.isRegistered(objName)) {
			return;
		}
		HtmlAdaptorServer hadaptor = new HtmlAdaptorServer(port);
		server.registerMBean(hadaptor, objName);

		hadaptor.start();

		logger.debug(this, "HtmlAdaptorService started.");
	}

	/**
	 * デーモン設定情報から、必要最低限のデーモンクラスの処理を作成します。
	 *
	 * @param config
	 *            デーモン設定情報
	 * @param i
	 *            重複の中でインデックス
	 * @return デーモン処理
	 * @throws Exception
	 *             初期化に例外が発生した場合
	 */
	public IDaemon createDaemon(IConfiguration config, int i) throws Exception {
		IDaemon dmn = super.createDaemon(config, i);

		addDaemon(dmn);
		IService svc = dmn.getService();
		addService(svc);
		// Only the direct children of a NestedService are registered; their own children are not.
		if (svc instanceof NestedService) {
			Iterator itr = ((NestedService) svc).getChildServices();
			while (itr.hasNext()) {
				IService cld = (IService) itr.next();
				addService(cld);
			}
		}
		return dmn;
	}

	protected void addDaemon(IDaemon dmn) throws Exception {
		ObjectName objName = null;
		// Unlike addService, a registration failure here propagates to the caller.
		objName = new ObjectName("Daemon:name=" + dmn.getName());
		server.registerMBean(dmn, objName);
		dmn.addStatusChangeListener(this);
		logger.debug(this, "add daemon:" + dmn.getName() + ":" + dmn.getClass().getName());
	}

	protected void addService(IService svc) throws Exception {
		// Any failure, such as a service name already registered, is swallowed and the service is
		// skipped.
		try {
			ObjectName objName = null;
			objName = new ObjectName("Service:name=" + svc.getName());
			server.registerMBean(svc, objName);
			logger.debug(this, "add service:" + svc.getName() + ":" + svc.getClass().getName());
		} catch (Exception e) {
		}
	}

	/** 管理クライアントが状態変化の通知を受け取れるよう、通知の登録を broadcaster に渡します。 */
	public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
		broadcaster.addNotificationListener(listener, filter, handback);
	}

	public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(listener);
	}

	public MBeanNotificationInfo[] getNotificationInfo() {
		return broadcaster.getNotificationInfo();
	}

	/**
	 * Notification sequence number, starting at 0 and increased once per status change.
	 */
	private int id = 0;

    public void statusChanged(StatusChangeEvent ev){
    	IDaemon dmn = (IDaemon)ev.getSource();
    	// For a change from 1 to 2 on daemon A, this sends the message "A status changed." with
    	// attribute State of type Integer, old value 1 and new value 2.
    	AttributeChangeNotification an = new AttributeChangeNotification(
        		dmn, id++, new Date().getTime(),
        		dmn.getName() + " status changed.",
        		"State",
        		"java.lang.Integer",
        		ev.getOldStatus(),
        		ev.getNewStatus() );
    	broadcaster.sendNotification(an);
    }

    /**
     * デーモン設定ファイルから情報を読み込み、デーモンを起動します。
     * @param args
     *            起動オプション
     */
 	public static void main(String[] args){
 		JMXManager obj = null;
 		try {
 	    	obj = new JMXManager();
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
			// Exit code 0 once mainLoop returns; any exception from init, start or mainLoop exits
			// with 9.
			System.exit(0);

 		} catch (Exception ex){
			logger.error(JMXManager.class, "error", ex);
			ex.printStackTrace();
			System.exit(9);
 		}
 	}
}
