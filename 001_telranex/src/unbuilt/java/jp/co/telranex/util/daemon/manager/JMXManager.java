/*
 * Runs daemons under JMX management. init creates an MBeanServer and a notification broadcaster,
 * then setupJMX does three things: it starts an HTML adaptor if a port is configured, it creates,
 * initializes and starts each configured MBean, and it registers the manager itself. Only after
 * that does init defer to the parent initialization. Each daemon built through createDaemon is
 * registered as an MBean, along with its service and, for a NestedService, the child services. The
 * manager also subscribes to each daemon's status changes, and each change is sent to JMX
 * listeners as an AttributeChangeNotification.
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

/**
 * JMXによるサービスマネージャ
 *
 */
public class JMXManager extends DaemonManager 
	implements IStatusChangeListener,
				JMXManagerMBean, NotificationBroadcaster {
	
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * MBeanServer
	 */
	MBeanServer server;
	
	/**
	 * Stays null until init runs, so the notification methods and statusChanged dereference null
	 * if called earlier.
	 */
	NotificationBroadcasterSupport broadcaster;
	
	/** 
	 * コンストラクタ
	 */
	protected JMXManager() {
		logger.debug(this, "start:" + getClass().getName());
	}
	
	/**
	 *　SingletonのManagerを取得する
	 * @return Manager
	 */
	public static DaemonManager getInstance() {
		// The first call creates the shared instance and registers a JVM shutdown hook that calls
		// onShutdown on it. Later calls return the same instance.
		if(instance == null) {
			instance = new JMXManager();
			//終了フックを追加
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
	 * 初期化を行う(但し全てのIDaemonはまだスタートしない)
	 */
	public void init(IConfiguration config) throws Exception {
		//MBeanServerを作る
		server = MBeanServerFactory.createMBeanServer();
		// Created before setupJMX because the manager registers itself as a
		// notification-broadcasting MBean there.
		broadcaster = new NotificationBroadcasterSupport();
		//JMX関連の初期化(JMXServer等)		
		setupJMX(server,config);
		//親クラスの初期化（スタートしない)　
		super.init(config);
	}
	
	/** JMX関連の初期化を行う */
	protected void setupJMX(MBeanServer server,IConfiguration config)
		throws Exception {
		//HtmlAdaptorを作成する		
		createHtmlAdaptor(server,config);
		//MBeanを作成する						
		createMBean(server,config);
		
		ObjectName objName = null;
		//Managerを登録する
		objName = new ObjectName("DaemonManager:name=manager");
		// Fixed name, so registering a second manager in the same server fails with
		// InstanceAlreadyExistsException.
		server.registerMBean(this,objName);
		
	}
	
	/** MBeanを作成する */
	protected void createMBean(MBeanServer server,IConfiguration config) throws Exception {		
		//MBean定義を取得
		Iterator itr = null;
		// If the MBean children are missing or cannot be read, the exception is dropped and itr
		// stays null, so no MBeans are created.
		try {
			itr = config.getChilds("MBean");
		} catch(Exception e) {}
		
		if(itr == null) return;		
		//全MBean定義を処理
		while(itr.hasNext()) {
			IConfiguration c = (IConfiguration)itr.next();			
			//MBean名                                 
			String name = c.getAttributes().get("name");
			//MBeanクラス
			String cls = c.getAttributes().get("class");		
			//オブジェクト名セット
			ObjectName objName = null;
			// A malformed name throws here, which aborts any remaining MBean definitions and the
			// rest of init.
			objName = new ObjectName(name);
			//JMXに登録
			server.createMBean(cls,objName);
			// The signature is given by the interface type name, so the MBean needs an init method
			// taking IConfiguration. It receives its own config child, and start is called only
			// after init returns.
			server.invoke(objName,
							"init",
							new Object[] {c},
							new String[]{"jp.co.telranex.util.config.IConfiguration"});
			server.invoke(objName,"start",new Object[] {},new String[] {});
			logger.debug(this,name + "started.");
		}
		
	}
	
	/** HtmlAdaptorを作成する */
	protected void createHtmlAdaptor(MBeanServer server,IConfiguration config) throws Exception {	
		IConfiguration c = null;
		//HtmlAdaptor定義を取得 
		Integer port = null;
		// Any failure here, such as no HtmlAdaptor child or a non-numeric port, leaves port null
		// and skips the adaptor. For example, port 8082 gives the name
		// Adaptor:name=hadaptor,port=8082.
		try {
			c = config.getChild("HtmlAdaptor");
			port = Integer.valueOf(c.get("port"));
		} catch(Exception e) {}
		
		if(port == null) return;	
		//HtmlAdaptorを作成
		HtmlAdaptorServer	hadaptor = new HtmlAdaptorServer(port.intValue());
		//オブジェクト名セット
		ObjectName objName = null;
		objName = new ObjectName("Adaptor:name=hadaptor,port=" + port);
		server.registerMBean(hadaptor,objName);
		//start						
		hadaptor.start();
		logger.debug(this,"HtmlAdaptorService started.");
	}
	
	/** DaemonとServiceを作成する */
	public IDaemon createDaemon(IConfiguration config,int state)  throws Exception {
		// The daemon is registered first, then its service, then any child services.
		IDaemon dmn = super.createDaemon(config,state);
		//Daemonを登録
		addDaemon(dmn);
		//Serviceを登録
		IService svc = dmn.getService();
		addService(svc);
		//NestedServiceの場合は子Serviceも登録
		if(svc instanceof NestedService) {
			NestedService nSvc = (NestedService)svc;
			Iterator itr = nSvc.getChildServices();
			while(itr.hasNext()) {
				IService cld = (IService)itr.next();
				addService(cld);
			}
		}
		return dmn;
	}
	
	protected void addDaemon(IDaemon dmn) throws Exception {
		ObjectName objName = null;
		objName = new ObjectName("Daemon:name=" + dmn.getName());
		server.registerMBean(dmn,objName);
		// Subscribing here routes every status change of this daemon to statusChanged.
		dmn.addStatusChangeListener(this);
		logger.debug(this,"add daemon:" + dmn.getName() + ":" + dmn.getClass().getName());
	}
	
	protected void addService(IService svc) throws Exception {
		// Errors are swallowed, so a duplicate or invalid service name is silently skipped. In
		// addDaemon the same error would propagate instead.
		try {
			ObjectName objName = null;
			objName = new ObjectName("Service:name=" + svc.getName());
			server.registerMBean(svc,objName);
			logger.debug(this,"add service:" + svc.getName() + ":" + svc.getClass().getName());
		} catch(Exception e) {}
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
	 * Sequence number for notifications, starting at 0 and incremented once per status change.
	 */
	private int id = 0;
	/** StatusChangeイベントを受け取る */
	public void statusChanged(StatusChangeEvent ev) {
		IDaemon dmn = (IDaemon)ev.getSource();
		// The source is the daemon, and the old and new statuses are reported as attribute State.
		AttributeChangeNotification an
			= new AttributeChangeNotification(dmn,
														id++,
														new Date().getTime(),
														dmn.getName() + " status changed.",
														"State",
														"java.lang.Integer",
														ev.getOldStatus(),
														ev.getNewStatus());
				broadcaster.sendNotification(an);
	}

	/** mainメソッド */
	public static void main(String[] args) {
		JMXManager obj = null;
		try {
			// Built directly rather than through getInstance, so no shutdown hook is registered.
			// Any exception is logged and ends the JVM with status 9.
			obj = new JMXManager();
			//初期化を指示
			obj.init();
			//スタート
			obj.start();
			//MainLoopスタート
			obj.mainLoop();
		} catch(Exception ex) {
			logger.error(JMXManager.class, "error", ex);
			ex.printStackTrace();
			System.exit(9);
		}
	}
}
