/*
 * Keeps one valid flag and, when it changes, applies the new value to its own base state and then
 * to every service added through addService. ServiceLoader adds all its Mixers, Sources and
 * Outputs, so one setValid call here switches them all. init seeds the cached flag from isValid.
 */
package jp.co.telranex.transfer;

import java.util.Map;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * <p>標題: CheckerService</p>
 * <p>説明: Mixer/Source/Outputに対してvalid状態変更チェッカ</p>
 */
public class CheckerService extends AbstractService {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	Vector<IService> vecSvc = new Vector<IService>();


	/* (非 Javadoc)
	 * @see jp.co.telranex.util.daemon.IService#init(jp.co.telranex.util.config.IConfiguration)
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		bOrg = isValid();
	}


	/* (非 Javadoc)
	 * @see jp.co.telranex.util.daemon.IService#start()
	 */
	@Override
	public void start() {
	}
	/* (非 Javadoc)
	 * @see jp.co.telranex.util.daemon.IService#stop()
	 */
	@Override
	public void stop() {
	}

	
	public void addService(Map<String, ? extends IService> map) {
		vecSvc.addAll(map.values());
	}

	
	/**
	 * Last value applied; a repeated call with the same value returns at once, without logging or
	 * reaching the services.
	 */
	boolean bOrg = true;
	/**
	 * valid変更時に各ServiceへのvalidFlagを連動して変える。
	 * @see jp.co.telranex.util.daemon.AbstractService#setValid(boolean)
	 */
	@Override
	public synchronized void setValid(boolean valid) {
		if(bOrg == valid) return;
		bOrg = valid;
		logger.info(this,"change valid status to " + valid + ".");
		
		super.setValid(valid);
		
		for(int i=0;i < vecSvc.size();i++) {
			IService svc = (IService)vecSvc.get(i);
			svc.setValid(valid);
		}
	}

}
