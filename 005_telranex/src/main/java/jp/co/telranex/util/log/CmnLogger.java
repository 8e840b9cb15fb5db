/*
 * Declares the logging calls made through CmnLogFactory.getLogger. It has level checks, a generic
 * log taking format arguments, and a plain and a Throwable form for each of trace, debug, detail,
 * info, warn, error and fatal. It also has exception helpers, an sql method and a log call that
 * takes an explicit Logger and LogRecord.
 */
package jp.co.telranex.util.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 共通ロガーインタフェース。
 * 各メソッドの第一引数はカテゴリ(インスタンス、クラス型オブジェクトまたはカテゴリ名)。
 */
public interface CmnLogger {

    String getCategory(Object obj);

    boolean isLoggable(Object obj, Level level);

    boolean isTraceEnable(Object obj);

    boolean isDebugEnable(Object obj);

    boolean isDetailEnable(Object obj);

    void log(Logger logger, LogRecord rec);

    void log(Object obj, Level level, String msg, Object... arguments);

    void trace(Object obj, String logMsg);

    void trace(Object obj, String logMsg, Throwable th);

    void debug(Object obj, String logMsg);

    void debug(Object obj, String logMsg, Throwable th);

    void detail(Object obj, String logMsg);

    void detail(Object obj, String logMsg, Throwable th);

    void info(Object obj, String logMsg);

    void info(Object obj, String logMsg, Throwable th);

    void warn(Object obj, String logMsg);

    void warn(Object obj, String logMsg, Throwable th);

    void error(Object obj, String logMsg);

    void error(Object obj, String logMsg, Throwable th);

    void fatal(Object obj, String logMsg);

    void fatal(Object obj, String logMsg, Throwable th);

    void exception(Object obj, Throwable ex);

    void exception(Object obj, Level level, Throwable ex);

    void sql(Object obj, String sql);
}
