/*
 * Base for a daemon that runs one service gated by a list of filters. init stores the
 * configuration, builds filters from "Filter" and "TimeRange" entries, reads the debug flag, and
 * creates, names and initializes the single "Service" entry; subclasses call it before running.
 * Status changes go through setStatus, which notifies registered listeners only when the value
 * really changes. isValid asks FilterUtility about the current filters, and saveConfig writes the
 * name, class, filters and service back into a configuration.
 */
package jp.co.telranex.util.daemon.core;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.filter.FilterUtility;
import jp.co.telranex.util.daemon.filter.IFilter;
import jp.co.telranex.util.daemon.filter.TimeFilter;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public abstract class AbstractDaemon implements IDaemon,ITerminatable{
	/** ロガー*/
	final static CmnLogger logger = CmnLogFactory.getLogger();
	/** 設定*/
	private transient IConfiguration config;
	/** ステータス*/
	private Status stat = Status.DEAD;
	/** IDLE状態か*/
	private boolean idle = false;
	/** デバグ状態か*/
	private boolean debug = false;
	/** Daemon名*/
	private String name = null;
	/** サービス*/
	private IService svc = null;
	/** フィルタ*/
	private Vector<IFilter> vecFilter = new Vector<IFilter>();
	
	/**
	 * 初期化　する。
	 * @param config 設定情報
	 */
	public void init(IConfiguration config) throws Exception{
		this.config = config;
		// Filters are built before the service, so a bad filter entry aborts init before any
		// service object exists.
		createAllFilter(config);
		String debugValue = config.getAttributes().get("debug","false");
		if(debugValue.equals("true")){
			setDebug(true);
		}
		
		IConfiguration svc_conf = config.getChild("Service");
		setService((IService)ConfigUtility.createInstance(svc_conf));
		String name = svc_conf.getAttributes().get("name");
		this.getService().setName(name);
		logger.debug(this,"loading service:" + this.getService()); 
		// On failure the status becomes ERROR with the cause's message, which listeners see, and
		// the cause is rethrown wrapped. The service stays set, and CronDaemon.start returns early
		// while the status is ERROR.
		try{
			this.getService().init(svc_conf);
		}
		catch(Throwable ex){
			//ServiceがInitializeに失敗している場合は、ServiceInitializeExceptionをthrow	
			setStatus(Status.ERROR,ex.getMessage());
			throw new ServiceInitializeException("service:" + this.getService() + " initialize error",ex);
		}
	}
	
	/**
	 * すべての子フィルターを作成する。
	 * @param config
	 */
	protected void createAllFilter(IConfiguration config) throws Exception{
		IFilter f;
		IConfiguration c;
		// "Filter" entries are instantiated from their configured class, while every "TimeRange"
		// entry becomes a TimeFilter; all "Filter" ones come first in vecFilter.
		Iterator<IConfiguration> itr = config.getChilds("Filter");
		while(itr.hasNext()){
			c = itr.next();
			f = createFilter(c);
			this.vecFilter.add(f);
		}
		itr = config.getChilds("TimeRange");
		while(itr.hasNext()){
			c = itr.next();
			TimeFilter tf = new TimeFilter();
			tf.init(c);
			this.vecFilter.add(tf);
		}
	}
	
	/**
	 * Filterを作成し、初期化する。
	 * @param config 設定
	 * @return フィルタ
	 */
	protected IFilter createFilter(IConfiguration config) throws Exception{
		IFilter ret = (IFilter)ConfigUtility.createInstance(config);
		ret.init(config);
		return ret;
	}
	

	/**
	 * このスレッドが実行状態か。
	 * ステータスがDEADでなければ実行状態と判断する。
	 * @return 実行状態か
	 */
	public synchronized boolean isAlive(){
		// The status starts as DEAD, so a new daemon is not alive until something sets another
		// status; ERROR also counts as alive.
		return getStatus() != Status.DEAD;
	}
	
	
	/**
	 * ステータスを得る。
	 * @return ステータス
	 */
	public synchronized Status getStatus(){
		return stat;
	}
	
	
	/**
	 * ステータスの文字列表現を得る。
	 * @return ステータス文字列
	 */
	public String getStatusString(){
		String ret = stat.toString();
		return ret;
	}
	
	/**
	 * ステータスを設定する。
	 * @param newStatus 実行状態
	 */
	public synchronized void setStatus(Status newStatus){
		// Listeners are notified before the field changes, so one that reads getStatus on this
		// thread still sees the old value; if a listener throws, the new status is not stored.
		fireStatusChange(stat,newStatus,"");
		stat = newStatus;
	}
	
	
	/**
	 * ステータスを設定する。
	 * @param newStatus 実行状態
	 * @param msg メッセージ
	 */
	public synchronized void setStatus(Status newStatus,String msg){
		fireStatusChange(stat,newStatus,msg);
		stat = newStatus;
	}
	
	
	/**
	 * Daemon名を設定する。
	 * @param name Daemon名
	 */
	public void setName(String name){
		this.name = name;
	}
	
	
	/**
	 * Daemon名を得る。
	 * @return Daemon名
	 */
	public String getName(){
		return name;
	}
	

	/**
	 * このスレッドで動作するサービスを得る。
	 * @return サービス
	 */
	public IService getService(){
		return svc;
	}
	

	/**
	 * このスレッドで動作するサービスを設定する。
	 * @param svc サービス
	 */
	public void setService(IService svc){
		this.svc = svc;
	}
	
	
	Vector<IStatusChangeListener> vecStat = new Vector<IStatusChangeListener>(); 
	
	public void addStatusChangeListener(IStatusChangeListener l){
		vecStat.add(l);
	}
	
	public void removeStatusChangeListener(IStatusChangeListener l){
		vecStat.remove(l);
	}
	/**
	 * Listeners run on the caller's thread in registration order; for example ALIVE to ALIVE sends
	 * nothing, while RUN to ALIVE sends one event to each.
	 */
	public void fireStatusChange(Status nOldStat,Status nNewStat,String msg){
		if(nOldStat == nNewStat){ //変化がないときは通知しない
			return;
		}
		StatusChangeEvent ev = new StatusChangeEvent(this,nOldStat,nNewStat,msg);
		IStatusChangeListener l;
		for(int i=0;i<vecStat.size();i++){
			l = vecStat.get(i);
			l.statusChanged(ev);
		}
	}
	
	
	
	
	/**
	 * フィルタを追加する。
	 * @param filter フィルタ
	 */
	public void addFilter(IFilter filter){
		vecFilter.add(filter);
	}
	
	/**
	 * フィルタを削除する。
	 * @param filter フィルタ
	 */
	public void removeFilter(IFilter filter){
		vecFilter.remove(filter);
	}
	
	/**
	 * フィルタの一覧を取得する
	 * @return フィルタ一覧
	 */
	public List<IFilter> getFilterList(){
		// Returns the live Vector that addFilter and removeFilter change, not a copy.
		return this.vecFilter;
	}
	
	/**
	 * 現在のスレッドが有効（実行可能）か。
	 * FilterUtility.isValidを使用して実装される。
	 * @return 実行可能か
	 */
	public boolean isValid(){
		return FilterUtility.isValid(getFilterList());
	}

	/**
	 * デバグモードを設定する。
	 * @param debug デバグモードか
	 */
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	/**
	 * デバグモードか。
	 */
	public boolean isDebug(){
		return debug;
	}
	
	/**
	 * 状態を文字列表現で取得する。
	 */
	public String toString(){
		// Produces "name,class", then " F{...}" for each filter, then the service in brackets.
		String ret = getName()+","+this.getClass().getName();
		for(int i=0;i<this.vecFilter.size();i++){
			IFilter f = this.vecFilter.get(i);
			ret += " F{" + f.toString() + "}";
		}
		ret += "[" + this.getService() + "]";
		return ret;
	}
	
	/**
	 * 自身の現在の設定値を設定オブジェクトに記録する。
	 * @param config
	 */
	public void saveConfig(IConfiguration config){
		// The name is written only when set and the class always; each filter then gets its own
		// "Filter" entry, followed by the single "Service" entry.
		if(getName() != null){
			config.setAttribute("name", getName());
		}
		config.setAttribute("class", getClass().getName());
		
		for(int i=0;i<this.vecFilter.size();i++){
			IFilter f = this.vecFilter.get(i);
			IConfiguration c = config.addChild("Filter");
			f.saveConfig(c);
		}

		IConfiguration c = config.addChild("Service");
		this.getService().saveConfig(c);
	}
}
