/*
 * Receives FX rates, copies the currency pair's Spread, Skew, Bias, Status and Adjust settings
 * onto each one, and passes it to a RateManager; adjusted rates come back through rateChanged and
 * go downstream as receive events. init must run before received, since it creates the manager;
 * start and stop act only on the command server, which exists only when a Command section is
 * configured.
 */
package jp.co.telranex.ratemixer.fx.mixer;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.IRateLoader;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.ratemixer.fx.command.ICommandServer;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.mixer.SimpleMixer;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ＦＸレートミキサー
 *
 */
public class ForexMixer extends SimpleMixer implements IRateChangeListener {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	MasterCache master = MasterCache.getInstance();
	
	ICommandServer command;
	
	RateManager manager;
	
	IRateLoader loader;
	
	/**
	 * 初期化処理を行います。
	 * @param config コンフィグレーション情報
	 * @throws Exception 例外発生
	 *
	 */
	public void init(IConfiguration config) throws Exception {
		super.init(config);
				
		// The manager must exist before the loader is read and before createCommandServer runs,
		// since that method hands the loader to the server; registering this mixer makes it the
		// receiver of every adjusted rate the manager fires.
		manager = new RateManager();
		loader = manager.getLoader();
		manager.addRateChangeListener(this);
		
		IConfiguration cmdcfg = config.getChild("Command");
		if (cmdcfg != null) {
			command = createCommandServer(cmdcfg);
		}
	}

	/**
	 * コマンドサーバを生成します。
	 * @return コマンドサーバ
	 * @throws Exception 例外発生
	 */
	protected ICommandServer createCommandServer(IConfiguration config) throws Exception {
		String cls = config.getAttributes().get("class");
		
		// The class named by the class attribute is loaded reflectively and needs a public
		// no-argument constructor; a missing attribute or unknown class makes init fail with an
		// exception.
		ICommandServer ret = (ICommandServer)Class.forName(cls).newInstance();
		ret.init(config);
		ret.setRateLoader(loader);

		return ret;
	}

	/**
	 * 開始処理を実施します。
	 *
	 */
	public void start() {
		if (command != null) {
			command.start();
		}
	}

	/**
	 * コマンドサーバを停止します。
	 */
	public void stop() {
		if (command != null) {
			command.stop();
		}
	}
	
	/**
	 * レートデータオブジェクトを受信します。
	 * @param ev 受信イベント
	 * @throws Exception 例外発生
	 */
	public void received(ReceiveEvent ev) throws Exception {
		FxRate rate = (FxRate)ev.getData();
		
		// ミキサーの出力プロパティの設定
		CcyPair pair = rate.getCcyPair();
		
		String value = pair.getProperty("Spread");
		if (value != null) {
			rate.setProperty("Spread", value);
		}
		value = pair.getProperty("Skew");
		if (value != null) {
			rate.setProperty("Skew", value);
		}
		value = pair.getProperty("Bias");
		if (value != null) {
			rate.setProperty("Bias", value);
		}
		// Spread, Skew and Bias are copied only when the pair defines them, so RateHolder.adjust
		// skips the absent ones; Status, Adjust1 and Adjust2 always get a value, defaulting to
		// "0".
		value = pair.getProperty("Status");
		if (value != null) {
			rate.setProperty("Status", value);
		} else {
			rate.setProperty("Status", "0");
		}
		value = pair.getProperty("Adjust1");
		if (value != null) {
			rate.setProperty("Adjust1", value);
		} else {
			rate.setProperty("Adjust1", "0");
		}
		value = pair.getProperty("Adjust2");
		if (value != null) {
			rate.setProperty("Adjust2", value);
		} else {
			rate.setProperty("Adjust2", "0");
		}
		
		// レートマネージャへ通知
		manager.rateReceived(rate);			
	}

	/**
	 * レートが更新された時の処理を行います。
	 * @param rate データオブジェクト
	 *
	 */
	public void rateChanged(FxRate rate) {
		ReceiveEvent ev = new ReceiveEvent(this, rate);
		
		// Exceptions from downstream receivers are logged and swallowed, so they do not propagate
		// back into the manager's notification loop.
		try {
			fireReceive(ev);
		} catch (Exception ex) {
			logger.error(this, "error", ex);
		}
	}
}
