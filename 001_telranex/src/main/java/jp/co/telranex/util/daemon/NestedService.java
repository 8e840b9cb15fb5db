/*
 * Keeps a list of child services built from the nested "Service" configuration entries, and leaves
 * start and stop to subclasses. init applies the parent's own settings first, then creates, names
 * and initializes each child in configuration order. saveConfig writes the children back as
 * "Service" entries in that same order, so saving mirrors loading.
 */
package jp.co.telranex.util.daemon;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * インスタンスが入れ子になったサービスの基本部分を定義する。
 * サブクラスでstartとstopを定義する。
 * 
 */
public abstract class NestedService extends AbstractService{
	/** ロガー*/
	final static CmnLogger logger = CmnLogFactory.getLogger();
	/** 子サービス*/
	Vector<IService> vecSvc = new Vector<IService>();
	
	public NestedService(){}
	
	public Iterator<IService> getChildServices(){
		return vecSvc.iterator();
	}
	
	
	/**
	 * 初期化し、子サービスを作成して初期化する。
	 * @param config
	 */
	public void init(IConfiguration config) throws Exception{
		super.init(config);
		Iterator<IConfiguration> itr = config.getChilds("Service");
		while(itr.hasNext()){
			IConfiguration cfg = itr.next();
			// A child is added only after its own init succeeds; an exception stops the loop and
			// leaves the children already built in the list.
			IService svc = this.createService(cfg);
			svc.init(cfg);
			this.vecSvc.add(svc);
		}
	}
	
	/**
	 * サービスを新しく作成し、サービス名を設定する。
	 * @param config 設定
	 * @return サービス
	 */
	protected IService createService(IConfiguration config) throws Exception{
		IService svc =  (IService)ConfigUtility.createInstance(config);
		String name = config.getAttributes().get("name");
		svc.setName(name);
		logger.debug(this,"loading nested service:" + svc); 
		return svc;
	}
	
	/**
	 * 子サービスを開始する。
	 */
	public abstract void start();
	
	/**
	 * 子サービスを　停止する。
	 */
	public abstract void stop();

	/**
	 * サービス一覧を取得する。
	 */
	public List<IService> getServices(){
		// Returns the internal Vector itself, so a caller's changes alter the children that
		// toString and saveConfig walk.
		return vecSvc;
	}
	
	
	public String toString(){
		String ret = getName()+","+this.getClass().getName();
		for(int i=0;i<vecSvc.size();i++){
			IService svc = vecSvc.get(i);
			ret+="\n\t" +svc.toString();
		}
		return ret;
	}
	
	public void saveConfig(IConfiguration config){
		super.saveConfig(config);
		for(int i=0;i<this.vecSvc.size();i++){
			IService svc = this.vecSvc.get(i);
			IConfiguration c = config.addChild("Service");
			svc.saveConfig(c);;
		}
	}
}
