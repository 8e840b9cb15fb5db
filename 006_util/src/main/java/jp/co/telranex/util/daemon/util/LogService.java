/*
 * Logs one configured message at a configured severity each time start runs. The constructor sets
 * the default level, init reads the level and message from the configuration, and saveConfig
 * writes them back in a form init can read again.
 */
package jp.co.telranex.util.daemon.util;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ログにメッセージを出力するサービスです.
 */
public class LogService extends AbstractService {

	/**
	 * ログ出力を実現するロガーです.
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * <code>LogService</code> に指定可能な重要度の列挙型です.
	 */
	enum Level {
		/**
		 * デバッグ
		 */
		DEBUG,
		/**
		 * 通知
		 */
		INFO,
		/**
		 * 警告
		 */
		WARN,
		/**
		 * エラー
		 */
		ERROR,
		/**
		 * 致命的なエラー
		 */
		FATAL
	};

	/**
	 * ログメッセージの重要度です.
	 */
	Level level;

	/**
	 * ログに出力するメッセージです.
	 */
	String message;

	/**
	 * コンストラクタです.
	 */
	public LogService() {
		// INFO stays the level whenever the configuration gives no level or a level init does not
		// recognize.
		level = Level.INFO;
	}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Service name="Log-Service" type="Log"&gt;
	 *   &lt;level&gt;info|warn|error&lt;/level&gt;
	 *   &lt;message&gt;[message]&lt;/message&gt;
	 * &lt;/Service&gt;
	 * </pre></blockquote>
	 * @param config コンフィギュレーション
	 * @exception Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		// Matching is exact and case-sensitive, so a value such as "WARN" or "Info" matches no
		// branch and keeps the current level.
		String lvl = config.get("level");
		if (lvl != null) {
			if (lvl.equals("debug")) {
				level = Level.DEBUG;
			} else if (lvl.equals("info")) {
				level = Level.INFO;
			} else if (lvl.equals("warn")) {
				level = Level.WARN;
			} else if (lvl.equals("error")) {
				level = Level.ERROR;
			} else if (lvl.equals("fatal")) {
				level = Level.FATAL;
			}
		}
		message = config.get("message");
		// A missing message becomes an empty string, so start and saveConfig never pass null.
		if (message == null) {
			message = "";
		}
	}

	/**
	 * ログにメッセージを出力します.
	 */
	public void start() {

		switch (level) {
		case DEBUG:
			logger.debug(this, message);
			break;
		case WARN:
			logger.warn(this, message);
			break;
		case ERROR:
			logger.error(this, message);
			break;
		case FATAL:
			logger.fatal(this, message);
			break;
		// INFO has no case of its own and is handled here.
		default:
			logger.info(this, message);
			break;
		}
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
		// The enum name is lowercased, for example WARN becomes "warn", which init maps back to
		// the same level.
		config.addChild("level", getLevelString().toLowerCase());
		config.addChild("message", message);
	}

	/**
	 * 設定内容を文字列で表現します.
	 * @return 設定内容
	 */
	public String toString() {
		String ret = super.toString();
		ret += " level=" + getLevelString();
		return ret;
	}

	private String getLevelString() {
		String ret = level.toString();
		return ret;
	}
}
