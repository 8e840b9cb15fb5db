/*
 * Configures java.util.logging loggers from a class-path resource named logger.xml. init() locates
 * the resource, wraps it in a DOMConfiguration and passes it to init(IConfiguration), which builds
 * one logger per "logger" element through createLogger. A failing entry is reported on the console
 * logger and skipped, so the other entries still load. createLogger removes a logger's existing
 * handlers, then applies its level, filter and handlers; createHandler, createFilter and
 * createFormatter instantiate classes by name and hand their own element to any that implement
 * IConfigurable. Loaded loggers accumulate in listLogger, and the shortest configured name becomes
 * the root.
 */
package jp.co.telranex.util.log;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * ロガーの設定ローダー
 */
public class LogLoader {

	/** コンソールロガー */
	ConsoleLogger console = CmnLogFactory.getConsoleLogger();

	/** ログマネージャー */
	LogManager manager = LogManager.getLogManager();

	/**
	 * ロギング対象のロガーリスト
	 */
	Vector<Logger> listLogger = new Vector<Logger>();

	/**
	 * ルート名称
	 */
	String root = null;

	/**
	 * コンストラクタ
	 *
	 * @throws Exception
	 */
	public LogLoader() throws Exception {
	}

	/**
	 * 初期化
	 *
	 * @throws Exception
	 */
	public void init() throws Exception {
		// The file is looked up through this class's own class loader, so it must be visible
		// there; when it is absent the method throws FileNotFoundException instead of silently
		// configuring nothing.
		URL config = getClass().getClassLoader().getResource("logger.xml");
		if (config == null) {
			throw new FileNotFoundException("logger.xml");
		}

		DOMConfiguration doc = new DOMConfiguration(config);

		this.init(doc);
	}

	/**
	 * 初期化
	 *
	 * @param doc DOMコンフィグレーション
	 * @throws Exception
	 */
	public void init(IConfiguration doc) throws Exception {
		// Each "logger" element is handled on its own; the catch below keeps one bad entry from
		// stopping the remaining ones.
		List<IConfiguration> list = doc.listChild("logger");

		for (IConfiguration config : list) {

			Logger logger = null;
			try {
				logger = this.createLogger(config);

				// Repeated init calls keep appending, so a logger configured twice appears twice
				// in this list.
				listLogger.add(logger);
			} catch (Exception ex) {
				console.error(this, "logger load error.", ex);
			}
		}
	}

	/**
	 * 設定に基づきLoggerを生成します。
	 * すでに同名のロガーがある場合は、再設定を行います。
	 *
	 * @param config ロガー設定
	 * @return ロガー
	 * @throws Exception
	 */
	protected Logger createLogger(IConfiguration config) throws Exception {
		String name = config.getAttributes().get("name");

		// ルートを設定
		if (root == null || root.length() > name.length()) {
			root = name;
		}

		// 親ロガーへの伝搬
		boolean useParent = true;
		String useParentText = null;

		try {
			// Propagation stays on when the attribute is missing or its lookup fails; only the
			// exact text "false" turns it off.
			useParentText = config.getAttributes().get("useParentHandlers");
		} catch (Exception ex) {
		}
		if (useParentText != null && useParentText.equals("false")) {
			useParent = false;
		}

		// Logger.getLogger returns the already registered instance for a name, so loading again
		// reconfigures that logger, which is why its old handlers are cleared next.
		Logger logger = Logger.getLogger(name);
		if (logger == null) {
			this.console.error(this, "logger[" + name + "] is null. ignored.");
			return null;
		}
		logger.setUseParentHandlers(useParent);

		// 既存ハンドラの削除
		this.clearHandler(logger);

		// レベル設定
		IConfiguration lcfg = config.getChild("level");
		if (lcfg != null) {
			// parseLevel returns null for unparseable text, and in that case the logger keeps
			// whatever level it already had.
			Level level = this.parseLevel(lcfg);
			if (level != null) {
				logger.setLevel(level);
			}
		}
		// A null level here means none is set and the logger inherits its effective level from its
		// parent.
		this.console.debug(this, "load logger name=" + name + " level="
				+ logger.getLevel());

		// フィルタ設定
		IConfiguration fcfg = config.getChild("filter");
		if (fcfg != null) {
			Filter filter = this.createFilter(fcfg);
			if (filter != null) {
				logger.setFilter(filter);
			}
		}

		// ハンドラ設定
		List<IConfiguration> list = config.listChild("handler");

		for (IConfiguration hcfg : list) {
			// Each handler starts at the logger's level and can still be overridden by its own
			// level element; when the logger has no level, the handler keeps its own default.
			Handler handler = this.createHandler(hcfg, logger.getLevel());
			if (handler != null) {
				logger.addHandler(handler);
			}
		}

		return logger;
	}

	/**
	 * ハンドラを全て解除します
	 *
	 * @param logger ロガー
	 */
	void clearHandler(Logger logger) {
		// Each handler is closed before removal so that stream or file handlers release their
		// resources; a close failure is ignored so that removal still happens.
		Handler[] handlers = logger.getHandlers();
		for (Handler handler : handlers) {
			if (handler != null) {
				// ハンドラを停止し、リストから削除する
				try {
					handler.close();
				} catch (Exception ex) {
				}
				logger.removeHandler(handler);
			}
		}
	}

	/**
	 * レベルを解析します
	 *
	 * @param config コンフィギュレーション
	 * @return ログレベル
	 * @throws Exception
	 */
	protected Level parseLevel(IConfiguration config) throws Exception {

		Level level = Level.INFO;

		String levelText = config.getAttributes().get("value");

		try {
			// Level.parse accepts names such as "FINE" or numeric strings such as "500"; null or
			// unknown text throws, which is reported, and null is returned so that callers keep
			// the current level.
			level = Level.parse(levelText);
		} catch (Exception ex) {
			this.console.error(this, "level parse error.[" + levelText + "]",
					ex);
			return null;
		}

		return level;
	}

	/**
	 * インスタンスの生成を行います
	 *
	 * @param className クラス名
	 * @return 対象クラスのインスタンス
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	protected Object createInstance(String className)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {

		// The class must have an accessible no-argument constructor; a missing class or
		// constructor propagates as one of the declared exceptions.
		Class<?> clazz = Class.forName(className);
		return clazz.newInstance();
	}

	/**
	 * フィルタ設定を読み込みます。
	 *
	 * @param config フィルタコンフィグレーション
	 * @return フィルタ
	 * @throws Exception
	 */
	protected Filter createFilter(IConfiguration config) throws Exception {

		Filter filter = null;

		String cls = config.getAttributes().get("class");

		this.console.debug(this, "load filter " + cls);

		try {
			// A class that does not implement Filter fails this cast, is caught the same way as a
			// load error, and yields null.
			filter = (Filter) this.createInstance(cls);
		} catch (Exception ex) {
			this.console.error(this, "filter load error. class=" + cls, ex);
			return null;
		}

		// The filter receives its own configuration element, so that, for example, PatternFilter
		// can read its param children.
		if (filter instanceof IConfigurable) {
			((IConfigurable) filter).init(config);
		}

		return filter;
	}

	/**
	 * ハンドラー設定を読み込みます。
	 *
	 * @param config ハンドラーコンフィグレーション
	 * @param defaultLevel 既定のログレベル
	 * @return ハンドラー
	 * @throws Exception
	 */
	protected Handler createHandler(IConfiguration config, Level defaultLevel) throws Exception {

		Handler handler = null;

		String cls = config.getAttributes().get("class");

		try {
			// As with filters, a wrong type or a failed instantiation is logged and null is
			// returned, so the logger simply gets no handler for this element.
			handler = (Handler) this.createInstance(cls);
		} catch (Exception ex) {
			this.console.error(this, "handler load error. class=" + cls, ex);
			return null;
		}

		if (handler instanceof IConfigurable) {
			((IConfigurable) handler).init(config);
		}

		// 既定ログレベル設定
		if (defaultLevel != null) {
			// The default level is applied before the handler's own level element, so the explicit
			// element wins when both are present.
			handler.setLevel(defaultLevel);
		}

		// レベル設定
		IConfiguration lcfg = config.getChild("level");
		if (lcfg != null) {
			Level level = this.parseLevel(lcfg);
			if (level != null) {
				handler.setLevel(level);
			}
		}
		this.console.debug(this, "load handler " + cls + " level="
				+ handler.getLevel());

		// フィルタ設定
		IConfiguration fcfg = config.getChild("filter");
		if (fcfg != null) {
			Filter filter = this.createFilter(fcfg);
			if (filter != null) {
				handler.setFilter(filter);
			}
		}

		// フォーマッタ設定
		IConfiguration fmtcfg = config.getChild("formatter");
		// A handler without a formatter element keeps whatever formatter its own constructor or
		// init set.
		if (fmtcfg != null) {
			Formatter formatter = this.createFormatter(fmtcfg);
			if (formatter != null) {
				handler.setFormatter(formatter);
			}
		}

		return handler;
	}

	/**
	 * フォーマッタ設定を読み込みます。
	 *
	 * @param config フォーマッタコンフィグレーション
	 * @return フォーマッタ
	 * @throws Exception
	 */
	protected Formatter createFormatter(IConfiguration config) throws Exception {

		Formatter formatter = null;

		String cls = config.getAttributes().get("class");

		this.console.debug(this, "load formatter " + cls);

		try {
			// Unlike createFilter and createHandler, a failure here does not return early;
			// formatter stays null, both instanceof checks are false, and null is returned, so the
			// handler's formatter is left unchanged.
			formatter = (Formatter) this.createInstance(cls);
		} catch (Exception ex) {
			this.console.error(this, "formatter load error. class=" + cls, ex);
		}

		if (formatter instanceof IConfigurable) {
			((IConfigurable) formatter).init(config);
		}
		// 呼び出し元を出力するフォーマットなら、ログレコードに呼び出し元を設定させる
		if (formatter instanceof FormattableFormatter && ((FormattableFormatter) formatter).needsCaller()) {
			// This sets a flag on the shared JdkLogger instance; nothing in this class ever resets
			// it, so once any loaded formatter needs the caller, the flag stays set.
			JdkLogger.getInstance().needCaller = true;
		}

		return formatter;
	}

	/**
	 * ロガールートを取得します
	 *
	 * @return ロガールート
	 */
	public String getRoot() {
		// Null until at least one logger element has been processed.
		return this.root;
	}

	/**
	 * 各ロガーの状態を表示します。
	 */
	@SuppressWarnings("unused")
	private void printLoggers() {
		StringBuilder msg = new StringBuilder();
		// Lists every logger name currently registered with the LogManager, not only those loaded
		// here.
		Enumeration<String> en = this.manager.getLoggerNames();
		while (en.hasMoreElements()) {
			String name = en.nextElement();
			msg.append(name + ",");
		}

		this.console.debug(this, "loggers=" + msg.toString());

		// Prints the "global" logger and the root logger, whose name is the empty string.
		Logger logger = this.manager.getLogger("global");
		this.printLogger(logger);

		logger = this.manager.getLogger("");
		this.printLogger(logger);

	}

	/**
	 * 各ロガーの状態を表示します。
	 *
	 * @param logger 対象のロガー
	 */
	private void printLogger(Logger logger) {

		this.console.debug(this, logger.getName() + "=" + logger);

		Handler[] handlers = logger.getHandlers();
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] != null) {
				this.console.debug(this, "\t" + handlers[i]);
			}
		}
	}

	/**
	 * ロガーリストを取得します
	 *
	 * @return ロガーリスト
	 */
	public List<Logger> listLogger() {
		// The internal Vector itself is returned, so changes made by a caller alter this loader's
		// list.
		return this.listLogger;
	}
}
