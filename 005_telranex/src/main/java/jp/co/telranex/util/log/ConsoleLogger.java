/*
 * A singleton that writes "[class name] message" lines straight to System.out (log, and debug when
 * enabled) or System.err (error), without going through any logging configuration.
 */
package jp.co.telranex.util.log;

import java.io.PrintStream;

/**
 * コンソールロガー。
 * ロギング設定そのものの障害を標準出力・標準エラーへ直接出力する。
 * デバッグ出力はシステムプロパティ ConsoleLogger.debug=true の時のみ行う。
 */
public class ConsoleLogger {

    private static final ConsoleLogger instance = new ConsoleLogger();

    /**
     * The property is read once, when the singleton is built, so setting it later has no effect.
     */
    private final boolean debug = Boolean.getBoolean("ConsoleLogger.debug");

    private ConsoleLogger() {
    }

    public static ConsoleLogger getInstance() {
        return instance;
    }

    public void log(Object obj, String msg) {
        print(System.out, obj, msg);
    }

    public void debug(Object obj, String msg) {
        if (debug) {
            print(System.out, obj, msg);
        }
    }

    public void error(Object obj, String msg) {
        print(System.err, obj, msg);
    }

    public void error(Object obj, String msg, Throwable th) {
        print(System.err, obj, msg);
        if (th != null) {
            th.printStackTrace(System.err);
        }
    }

    private void print(PrintStream out, Object obj, String msg) {
        // A Class object prints its own name, null prints an empty name, and anything else prints
        // its runtime class. For example, passing CmnLogFactory.class prints
        // "[jp.co.telranex.util.log.CmnLogFactory] ...".
        String name = (obj instanceof Class) ? ((Class<?>) obj).getName()
                : (obj == null) ? "" : obj.getClass().getName();
        out.println("[" + name + "] " + msg);
    }
}
