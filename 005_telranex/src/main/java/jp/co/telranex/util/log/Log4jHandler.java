/*
 * Forwards java.util.logging records to the log4j logger of the same name, translating each level
 * and optionally adding the source class and method in front of the message. flush and close do
 * nothing, so buffering and file handling are left to log4j's own configuration.
 */
package jp.co.telranex.util.log;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4jHandler extends Handler {

    boolean bDesc = false;

    /**
     * Construction writes one debug entry to the log4j root logger and then reads the ".desc"
     * LogManager property. Only the exact value "true" turns on the source prefix.
     */
    public Log4jHandler() {

        //初回のログ出力を行う。
        Logger logger = Logger.getRootLogger();
        logger.debug("start Log4jHandler->log4j");

        //ログ設定の取得
        LogManager manager = LogManager.getLogManager();

        //呼び出し先情報を出力するか
        String descValue = manager.getProperty("jp.co.telranex.util.log.Log4jHandler.desc");
        if((descValue != null) && descValue.equals("true")) {
            bDesc = true;
        }
    }

    /**
     * isLoggable applies this handler's own level and filter before any translation is done.
     */
    @Override
    public void publish(LogRecord record) {
        // The level and the filter set on this handler apply, as in any handler.
        if (!isLoggable(record)) {
            return;
        }

        String message = record.getMessage();

        Level level = null;
        // FINEST and FINER both map to TRACE, and FINE maps to DEBUG. CONFIG becomes INFO with a
        // "config: " prefix so that it can still be told apart.
        if (record.getLevel().equals(java.util.logging.Level.FINEST)) {
            // FINEST
            level = Level.TRACE;
        } else if (record.getLevel().equals(java.util.logging.Level.FINER)) {
            // FINER
            level = Level.TRACE;
        } else if (record.getLevel().equals(java.util.logging.Level.FINE)) {
            // FINE
            level = Level.DEBUG;
        } else if (record.getLevel().equals(java.util.logging.Level.CONFIG)) {
            // CONFIG
            level = Level.INFO;
            message = "config: " + message;
        } else if (record.getLevel().equals(java.util.logging.Level.INFO)) {
            // INFO
            level = Level.INFO;
        } else if (record.getLevel().equals(java.util.logging.Level.WARNING)) {
            // WARNING
            level = Level.WARN;
        } else if (record.getLevel().equals(java.util.logging.Level.SEVERE)) {
            // SEVERE
            level = Level.ERROR;

            // FATALメッセージはMessageの先頭にFatalと記述されている可能性がある。
            // Fatalと記述されている場合は、そのように出力する。
            if (record.getMessage() != null && record.getMessage().length() >= 5) {
                // A SEVERE message whose first five characters read "fatal" in any letter case,
                // such as "Fatal: disk full", is logged as FATAL. Messages shorter than five
                // characters stay ERROR.
                String head = record.getMessage().substring(0, 5);
                if ("fatal".equals(head.toLowerCase())) {
                    level = Level.FATAL;
                }
            }
        } else {
            // 上記以外
            level = Level.INFO;
            // Any other level, such as a custom one with value 850, is logged as INFO with its
            // numeric value in front, giving "[850]message".
            message = "[" + String.valueOf(record.getLevel().intValue()) + "]" + record.getMessage();
        }

        if(bDesc) {
            //呼び出し先情報を追加
            message = "(" + record.getSourceClassName() + "#" + record.getSourceMethodName() + ") " + message;
        }

        // The log4j logger is looked up by the record's full logger name, so log4j's settings for
        // that category decide the final filtering and where the output goes.
        Logger log4jLogger = Logger.getLogger(record.getLoggerName());
        if( record.getThrown() == null) {
            log4jLogger.log(level, message);
        } else {
            log4jLogger.log(level, message, record.getThrown());
        }

    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws SecurityException {
    }
}
