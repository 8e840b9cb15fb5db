package jp.co.telranex.util.daemon.util;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.core.Interval;

/**
 * スレッドを指定時間実行待機状態にします.
 */
public class SleepService extends AbstractService {

	/**
	 * 指定した時間間隔です.
	 */
	Interval itv;

	/**
	 * Thread#sleep に指定する内部時間間隔です.
	 */
	long time;

	/**
	 * コンストラクタです.
	 */
	public SleepService() {
		itv = new Interval();
	}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Service name="sleep" type="sleep"&gt;
	 *   &lt;time&gt;5000&lt;/time&gt;
	 * &lt;/Service&gt;
	 * </pre></blockquote>
	 * @param config コンフィギュレーション
	 * @exception Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		IConfiguration c = config.getChild("time");
		itv.init(c);
		// The duration is fixed at init in milliseconds, and start always sleeps this cached
		// value.
		time = itv.getMilliSec();
	}

	/**
	 * Thread#sleep によって制御しているスレッドを停止します.
	 */
	public void start() {
		try {
			// An interrupt ends the sleep early. The exception is swallowed and the interrupt
			// status is not restored.
			Thread.sleep(time);
		} catch (InterruptedException ex) {}
	}

	/**
	 * 処理なし.
	 */
	public void stop() {}

	/**
	 * コンフィギュレーションを生成します.
	 * @param config コンフィギュレーションの生成先
	 */
	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
		IConfiguration c = config.addChild("time");
		itv.saveConfig(c);
	}

	/**
	 * 設定内容を文字列で表現します.
	 * @return 設定内容
	 */
	public String toString() {
		String ret = super.toString();
		ret += " time=" + time;
		return ret;
	}
}
