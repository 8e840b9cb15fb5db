package jp.co.telranex.util.daemon.util;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;

/**
 * プロセスを指定コードで終了させるサービスです.
 */
public class ExitService extends AbstractService {

	/**
	 * 終了コードです.
	 */
	int nExit;

	/**
	 * コンストラクタです.
	 */
	public ExitService() {}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Service name="Exit-Service" type="Exit"&gt;
	 *   &lt;ExitCode&gt;0&lt;/ExitCode&gt;
	 * &lt;/Service&gt;
	 * </pre></blockquote>
	 * @param config コンフィギュレーション
	 * @exception Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		// The exit code defaults to 0 when ExitCode is absent.
		nExit = config.getInteger("ExitCode", 0);
	}

	/**
	 * プロセスを終了します.
	 */
	public void start() {
		// This terminates the whole JVM with nExit, so services after this one never start and
		// stop is never reached.
		System.exit(nExit);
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
		config.addChild("ExitCode", String.valueOf(nExit));
	}

	/**
	 * 設定内容を文字列で表現します.
	 * @return 設定内容
	 */
	public String toString() {
		String ret = super.toString();
		ret += "exit=" + nExit;
		return ret;
	}
}
