/*
 * Builds the transfer pipeline from configuration and routes events through it: Sources feed every
 * Mixer, and each Mixer feeds every Output plus any listeners registered on this loader. init
 * creates Mixers, then Sources, then Outputs, records each by its configured name, and registers
 * them all with a CheckerService so a valid change on it reaches every one. Events enter through
 * the listeners attached in createSource and createMixer and pass to recvSourceEvent and
 * recvMixerEvent, and the latest data per key is kept in mapData for getCurrent.
 */
package jp.co.telranex.transfer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.transfer.filter.IFilter;
import jp.co.telranex.transfer.filter.IFilterable;
import jp.co.telranex.transfer.mixer.IMixer;
import jp.co.telranex.transfer.output.IOutput;
import jp.co.telranex.transfer.source.ISource;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.core.AbstractDaemon;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * <p>標題: ServiceLoader</p>
 * <p>説明: Transferファイルの設定を読み上げ、
 * Source,Mixer,Outputそれぞれを実例化し、その関連を立てる。</p>
 */
public class ServiceLoader extends AbstractDaemon implements IReceiver {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Set in init to the most recently initialised loader; getInstance returns null until some
	 * init has run.
	 */
	static ServiceLoader engine;

	public static ServiceLoader getInstance() {
		return engine;
	}

	
	String config = "transfer.xml";

	/**
	 * One map per role, keyed by configured name; the routing methods iterate them, so HashMap
	 * order decides which Mixer or Output is called first.
	 */
	HashMap<String,IService> mapSrc = new HashMap<String,IService>();
	HashMap<String,IService> mapOut = new HashMap<String,IService>();
	HashMap<String,IService> mapMix = new HashMap<String,IService>();

	Vector<IService> vecSvc = new Vector<IService>();

	ReceiverSupport support = new ReceiverSupport();
	
	/**
	 * Latest data per key, replaced whenever a Mixer emits data with an equal key (per the key
	 * class's equals and hashCode); each access locks the map itself.
	 */
	HashMap<IDataKey,IData> mapData = new HashMap<IDataKey,IData>();

	CheckerService chkSvc = new CheckerService();

	/**
	 * ServiceLoader初期化。Mixer/Source/Outputそれぞれの生成、関連付け（Filterの追加）。
	 * @param config
	 * @throws Exception
	 */
	public void init(IConfiguration config) throws Exception {
		// Stored first so code run while services are created can already reach this loader
		// through getInstance.
		engine = this;

		// Mixerの生成
		Map<String,? extends IService> map = createMixerMap(config);
		mapMix.putAll(map);
		vecSvc.addAll(map.values());
		chkSvc.addService(map);
		
		// Sourceの生成
		map = createSourceMap(config);
		mapSrc.putAll(map);
		vecSvc.addAll(map.values());
		chkSvc.addService(map);
		
		// Outputの生成
		map = createOutputMap(config);
		mapOut.putAll(map);
		vecSvc.addAll(map.values());
		chkSvc.addService(map);

		setService(chkSvc);
		
		// Mixer,Source,Outputそれぞれに設定されたFilterを各々の設定に追加する。
		createAllFilter(config);
	}

	/**
	 * Mixerを全て作る。
	 * @param config
	 * @return MixerのMap
	 * @throws Exception
	 */
	protected Map<String,IMixer> createMixerMap(IConfiguration config) throws Exception{
		HashMap<String,IMixer> ret = new HashMap<String,IMixer>();

		// One Mixer per Mixer child; a later child with the same name replaces the earlier one in
		// the returned map, though the earlier instance was already created and wired.
		Iterator<IConfiguration> itr = config.getChilds("Mixer");
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			IMixer obj = createMixer(c);
			ret.put((String)c.getAttributes().get("name"),obj);
		}
		return ret;
	}
	
	/**
	 * Mixerを1つ作る。
	 * @param config
	 * @return 1つの生成したMixerインスタンス
	 * @throws Exception
	 */
	protected IMixer createMixer(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		IMixer obj = (IMixer)iObj;
		logger.debug(this,"loading mixer: " + obj.getClass().getName());
		
		obj.setName(config.getAttributes().get("name"));
		
		// For Mixers init runs before filters and the forwarding listener are attached, so events
		// fired during init do not reach this loader.
		obj.init(config);
		addFilter(obj,config);
		
		// Forwards everything this Mixer emits to recvMixerEvent and recvMixerStatus, which is how
		// Mixer output reaches Outputs and external listeners.
		obj.addReceiveListener(new IReceiveListener() {
			private static final long serialVersionUID = 1L;

			public void received(ReceiveEvent e) throws Exception{
				recvMixerEvent(e);
			}
			public void statusChanged(StatusChangeEvent e) throws Exception {
				recvMixerStatus(e);
			}
		});
		
		return obj;
	}
	
	/**
	 * Sourceを全て作成
	 * @param config
	 * @return Source名とSourceインスタンスのMap
	 * @throws Exception
	 */
	protected Map<String,ISource> createSourceMap(IConfiguration config) throws Exception{
		HashMap<String,ISource> ret = new HashMap<String,ISource>();

		Iterator<IConfiguration> itr = config.getChilds("Source");
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			ISource obj = createSource(c);
			ret.put((String)c.getAttributes().get("name"),obj);
		}
		return ret;
	}

	/**
	 * Sourceを1つ作る。
	 * @param config
	 * @return 生成したSouceインスタンス
	 * @throws Exception
	 */
	protected ISource createSource(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		ISource obj = (ISource)iObj;
		logger.debug(this,"loading source: " + obj.getClass().getName());
		
		obj.setName(config.getAttributes().get("name"));

		addFilter(obj,config);

		// The listener is attached before init, so any event the Source fires while initialising
		// already reaches the Mixers.
		obj.addReceiveListener(new IReceiveListener() {
			private static final long serialVersionUID = 1L;
			
			public void received(ReceiveEvent e) throws Exception{
				recvSourceEvent(e);
			}
			public void statusChanged(StatusChangeEvent e) throws Exception {
				recvSourceStatus(e);
			}
		});
		
		obj.init(config);
		
		return obj;
	}
	
	/**
	 * configuration内に定義されたFilterを各Service(Mixer/Source/Output)に対して追加する。
	 * @param obj
	 * @param config
	 * @throws Exception
	 */
	protected void addFilter(IFilterable obj,IConfiguration config) throws Exception {
		// Each filter child is instantiated and initialised with its own sub-configuration, then
		// added in document order; a failure aborts creation of the whole service.
		for(Iterator<IConfiguration> itr = config.getChilds("filter");itr.hasNext(); ) {
			IConfiguration c = itr.next();
			IFilter flt = (IFilter)ConfigUtility.createInstance(c);
			flt.init(c);
			obj.addFilter(flt);
		}
	}

	/**
	 * Outputを全て作成。
	 * @param config
	 * @return Output名とOutputインスタンスのMap
	 * @throws Exception
	 */
	protected Map<String,IOutput> createOutputMap(IConfiguration config) throws Exception{
		HashMap<String,IOutput> ret = new HashMap<String,IOutput>();


		Iterator<IConfiguration> itr = config.getChilds("Output");
		while(itr.hasNext()) {
			IConfiguration c = itr.next();
			IOutput obj = createOutput(c);
			ret.put((String)c.getAttributes().get("name"),obj);
		}

		return ret;
	}

	/**
	 * Outputを1つ作る。
	 * @param config
	 * @return 生成したOutputインスタンス
	 * @throws Exception
	 */
	protected IOutput createOutput(IConfiguration config) throws Exception {
		Object iObj = ConfigUtility.createInstance(config);
		IOutput obj = (IOutput)iObj;
		logger.debug(this,"loading output: " + obj.getClass().getName());
		
		obj.setName(config.getAttributes().get("name"));
		
		addFilter(obj,config);

		// Outputs get no listener: they only consume events pushed by recvMixerEvent.
		obj.init(config);
		return obj;
	}
	
	/**
	 * 全Serviceをスタートさせる。
	 * @see jp.co.telranex.util.daemon.core.IDaemon#start()
	 */
	public void start() {
		// Consumers start before producers, so Mixers and Outputs are running before any Source
		// can emit.
		start(mapMix);
		start(mapOut);
		start(mapSrc);
		
		setStatus(IDaemon.Status.ALIVE);
		logger.info(this,"ServiceLoader started.");
	}

	private void start(Map<String,IService> map) {
		for(Iterator<String> itr = map.keySet().iterator();itr.hasNext();) {
			String name = itr.next();
			IService svc = (IService)map.get(name);
			logger.debug(this,"start: " + svc.getName() + ":" + svc.getClass().getName());
			// A start failure is logged and skipped, so one broken service does not stop the
			// others or the ALIVE status below.
			try {
				svc.start();
			} catch(Throwable e) {
				logger.fatal(this,"service [" + svc + "] cannot start. ",e);
			}
		}
	}

	/**
	 * 全Serviceにterminationを送って終了させる。
	 * @see jp.co.telranex.util.daemon.core.AbstractDaemon#terminate()
	 */
	public void terminate() {
		// Reverse of start: Sources stop first so nothing new enters while Mixers and Outputs shut
		// down.
		terminate(mapSrc);
		terminate(mapOut);
		terminate(mapMix);
		setStatus(IDaemon.Status.DEAD,"Terminated.");
		logger.info(this,"ServiceLoader terminated.");
	}

	private void terminate(Map<String,IService> map) {
		for(Iterator<String> itr = map.keySet().iterator();itr.hasNext();) {
			String name = itr.next();
			IService svc = (IService)map.get(name);
			logger.debug(this,"stop:" + svc);
			// The interrupt flag is set before stop; unlike start, an exception here is not caught
			// and skips the remaining services and the DEAD status.
			svc.setInterrupt(true);
			svc.stop();
		}
	}

	/**
	 * 何もしない。
	 * @see jp.co.telranex.util.daemon.core.AbstractDaemon#joinAll()
	 */
	public void joinAll() {
	}
	
	/**
	 * (非 Javadoc)
	 * @see jp.co.telranex.util.daemon.core.AbstractDaemon#toString()
	 */
	public String toString(){
		String ret = super.toString();
		
		for(Iterator<String> itr = mapMix.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IMixer mix = (IMixer)mapMix.get(name);
			ret += "\n\tMIX:" + mix.toString();
		}
		for(Iterator<String> itr = mapSrc.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			ISource src = (ISource)mapSrc.get(name);
			ret += "\n\tSRC:" + src.toString();
		}
		for(Iterator<String> itr = mapOut.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IOutput out = (IOutput)mapOut.get(name);
			ret += "\n\tOUT:" + out.toString();
		}
		
		return ret;
	}

	/**
	 * Sourceからイベントを受け取ったときにかかる。<br>
	 * 即座にMixerにイベント通知する。
	 * @param e
	 * @throws Exception
	 */
	protected void recvSourceEvent(ReceiveEvent e) throws Exception{
		// Holds for events from the listener attached in createSource; an event whose source is
		// not an ISource throws ClassCastException.
		ISource src = (ISource)e.getSource();
		// The Source can reject its own event, then each Mixer can refuse it; with two Mixers
		// where only one accepts, only that one receives it.
		if(!src.isValid(e)) return;
		
		for(Iterator<String> itr = mapMix.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IMixer mix = (IMixer)mapMix.get(name);
			if(!mix.isValid(e)) continue;
			mix.received(e);
		}
	}
	
	/**
	 * Sourceからステータス変更通知が来た場合にかかる。全Mixerにイベント通知
	 * @param e
	 * @throws Exception
	 */
	protected void recvSourceStatus(StatusChangeEvent e) throws Exception{
		// Status changes skip the isValid checks and reach every Mixer.
		for(Iterator<String> itr = mapMix.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IMixer mix = (IMixer)mapMix.get(name);
			mix.statusChanged(e);
		}
	}

	
	/**
	 * Mixerからイベント通知を受け取ったとき<br>
	 * 保持しているデータ（マップ）を更新。
	 * またListnerにそのイベントを伝える。
	 * @param e
	 * @throws Exception
	 */
	protected void recvMixerEvent(ReceiveEvent e) throws Exception{
		// Stored before listeners and Outputs are notified, so a listener calling getCurrent
		// already sees this data.
		synchronized(mapData) {
			mapData.put(e.getData().getKey(), e.getData());
		}
		
		// An exception from a registered listener propagates out, and no Output gets this event.
		fireReceive(e);
		
		for(Iterator<String> itr = mapOut.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IOutput out = (IOutput)mapOut.get(name);
			if(!out.isValid(e)) continue;
			
			// Output failures are logged and swallowed so one Output cannot block the others or
			// the Mixer that emitted the event.
			try {
				out.received(e);
			} catch(Throwable t) {
				logger.error(this,"output error",t);
			}
		}
	}
	
	/**
	 * Mixerからステータス変更通知が来た場合<br>
	 * 各OutputにMixerからのステータス変更を伝える。
	 * @param e
	 * @throws Exception
	 */
	protected void recvMixerStatus(StatusChangeEvent e) throws Exception{
		// Every Output gets each status change without an isValid check; an exception stops the
		// remaining Outputs.
		for(Iterator<String> itr = mapOut.keySet().iterator(); itr.hasNext();) {
			String name = itr.next();
			IOutput out = (IOutput)mapOut.get(name);
			out.statusChanged(e);
		}
	}

	/**
	 * 保持しているデータをキーを用いて取り出して返す。
	 * （Onの状況であるDataの取得）
	 * @param key
	 * @return
	 */
	public Collection<IData> getCurrent(IDataKey key) {
		// A new Vector filled under the lock, so callers can iterate it without holding mapData;
		// empty when nothing matches.
		Vector<IData> ret = new Vector<IData>();

		synchronized(mapData) {
			for(Iterator<IDataKey> itr = mapData.keySet().iterator(); itr.hasNext();) {
				IDataKey k = itr.next();
				// The caller's key tests each stored key, so one key can return several entries;
				// key must not be null.
				if(!key.match(k)) continue;
				
				ret.add(mapData.get(k));
			}
		}
		
		return ret;
	}

	/* (非 Javadoc)
	 * @see jp.co.telranex.transfer.IReceiver#addReceiveListener(jp.co.telranex.transfer.IReceiveListener)
	 */
	public void addReceiveListener(IReceiveListener l) {
		support.addReceiveListener(l);
	}
	/* (非 Javadoc)
	 * @see jp.co.telranex.transfer.IReceiver#removeReceiveListener(jp.co.telranex.transfer.IReceiveListener)
	 */
	public void removeReceiveListener(IReceiveListener l) {
		support.removeReceiveListener(l);
	}
	/**
	 * キー付きリスナ追加
	 * @param key
	 * @param l
	 */
	public void addReceiveListener(IDataKey key, IReceiveListener l) {
		// Keyed listeners only receive data whose key matches theirs, through
		// ReceiverSupport.fireReceive.
		support.addReceiveListener(key,l);
	}
	/**
	 * キー付きリスナ削除
	 * @param key
	 * @param l
	 */
	public void removeReceiveListener(IDataKey key, IReceiveListener l) {
		support.removeReceiveListener(key,l);
	}

	/* (非 Javadoc)
	 * @see jp.co.telranex.transfer.IReceiver#fireReceive(jp.co.telranex.transfer.ReceiveEvent)
	 */
	public void fireReceive(ReceiveEvent e) throws Exception {
		support.fireReceive(e);
	}

	/* (非 Javadoc)
	 * @see jp.co.telranex.transfer.IReceiver#fireStatusChange(jp.co.telranex.transfer.StatusChangeEvent)
	 */
	public void fireStatusChange(StatusChangeEvent e) throws Exception {
		support.fireStatusChange(e);
	}

}
