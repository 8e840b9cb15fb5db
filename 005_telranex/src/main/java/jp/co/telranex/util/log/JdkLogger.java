package jp.co.telranex.util.log;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * JDK標準ログ出力クラス。
 *
 */
public class JdkLogger implements CmnLogger {
    
    /**
     * Created during class initialisation, before instance, so the static instance can use it.
     */
    private static ConsoleLogger console = ConsoleLogger.getInstance();

    /** JDK標準ロガーインスタンス */
    private static JdkLogger instance = new JdkLogger();

    Logger rootLogger;

    boolean needCaller;


    /** 隠しコンストラクタ */
    private JdkLogger() {
    }

    /**
     * JdkLoggerのインスタンスを返す。
     * 
     * シングルトンパターン
     * @return JdkLogger
     */
    public static JdkLogger getInstance() {
        return instance;
    }


    /**
     * Loggerのインスタンスを取得する。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @return Loggerインスタンス。Logger名が不正な場合、null
     */
    Logger getLogger(Object obj) {

        Logger ret = null;

        //カテゴリ名を取得する。
        String category = getCategory(obj);

        //ロガーを取得する。
        try {
            // Logger names are hierarchical, so a category also inherits the configuration of its
            // dotted parents.
            ret = Logger.getLogger(category);
        } catch(NoClassDefFoundError e) {
            //NOP
        } catch(Exception ex) {
            throw new RuntimeException("logger not found.", ex);
        }
    return ret;
    }


    /**
     * 出力カテゴリを取得する。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     *
     * @return カテゴリ
     */
    public String getCategory(Object obj) {

        String ret = null;

        //カテゴリ名を取得する。
        if (obj instanceof Class) {
            ret = ((Class)obj).getName();

        } else if (obj instanceof String) {
            ret = (String) obj;

        } else {
            // A null obj throws NullPointerException here.
            ret = obj.getClass().getName();
        }
        return ret;
    }


    /**
     * 指定したレベルのログ出力が有効かどうかチェックする。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param level ログレベル
     * @return 有効な場合、true
     */
    public boolean isLoggable(Object obj, Level level) {

        //JDK標準ロガーを取得する。
        Logger logger = getLogger(obj);

        //ログ出力レベル管理情報を判定する
        return logger.isLoggable(level);
    }


    /**
     * トレースログが有効かどうかチェックする。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @return 有効な場合、true
     */
    public boolean isTraceEnable(Object obj) {

        return isLoggable(obj, Level.FINEST);
    }


    /**
     * デバッグログが有効かどうかチェックする。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @return 有効な場合、true
     */
    public boolean isDebugEnable(Object obj) {

        return isLoggable(obj, Level.FINER);
    }


    /**
     * 詳細メッセージログが有効かどうかチェックする。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @return 有効な場合、true
     */
    public boolean isDetailEnable(Object obj) {

        return isLoggable(obj, Level.FINE);
    }


    /**
     * 指定したレベルのメッセージを出力する。
     *
     * @param logger 出力先ロガー
     * @param rec ログレコード
     */
    public void log(Logger logger, LogRecord rec) {

        //ログの出力を判断する。
        if (logger == null) {
            // With no logger, the record goes to the console unfiltered by level.
            console.log(this, rec.getLevel().toString() + ":" + rec.getMessage());
            return;
        }

        // The level is checked again here because records can arrive directly through this
        // overload.
        if (!logger.isLoggable(rec.getLevel())) {
            //出力しない
            return;
        }

        //カテゴリ
        rec.setLoggerName(logger.getName());
        //スレッドID
        rec.setThreadID((int) Thread.currentThread().getId());

        if(needCaller && rec instanceof CmnLogRecord) {
            CmnLogRecord irec = (CmnLogRecord) rec;
            irec.setNeedCaller(true);
        }

        String ebname = getEffectiveResourceBundleName(logger);
        if (ebname != null) {
            rec.setResourceBundleName(ebname);
            rec.setResourceBundle(findResourceBundle(ebname));
        }

        //ログ出力する。
        logger.log(rec);
    }


    /**
     * 指定したレベルのメッセージを出力する。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param level ログレベル
     * @param msg ログメッセージエントリ
     * @param arguments 変数パラメータ
     */
    public void log(Object obj, Level level, String msg, Object... arguments) {

        //JDK標準ロガーを取得する。
        Logger logger = getLogger(obj);

        //ログレコード生成
        CmnLogRecord rec = new CmnLogRecord(level, msg);
        rec.setParameters(arguments);
        rec.setLoggerName(logger.getName());
        String ebname = getEffectiveResourceBundleName(logger);
        if (ebname != null) {
            rec.setResourceBundleName(ebname);
            rec.setResourceBundle(findResourceBundle(ebname));
        }

        //ログ出力
        log(logger, rec);
    }


    /**
     * Find the most recently set ResourceBundle in
     * a Logger's ancestor Loggers.
     * @return a resource bundle name or null if no name
     *     has been defined in an ancestor Logger
     */
    private String getEffectiveResourceBundleName(Logger logger) {

        // Walks up to the root, returning the nearest ancestor's bundle name; this matches how
        // java.util.logging resolves bundles.
        for (Logger target = logger; target != null; target = target.getParent()) {
            String rbn = target.getResourceBundleName();
            if (rbn != null) {
                return rbn;
            }
        }

        return null;
    }


    private synchronized ResourceBundle findResourceBundle(String name) {

        ResourceBundle ret = null;

        try {
            // A missing bundle yields null and is not reported, so the message is logged as raw
            // text.
            ret = ResourceBundle.getBundle(name);
        } catch(Exception ex) {
            //空ノハンドル
        }

        return ret;
    }

    /**
     * ＴＲＡＣＥログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void trace(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.FINEST;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void trace(Object obj, String logMsg, Throwable th) {

        Level level = Level.FINEST;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        // A null throwable is shown as the text "null"; exception() then returns early.
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＤＥＢＵＧログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void debug(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.FINER;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void debug(Object obj, String logMsg, Throwable th) {

        Level level = Level.FINER;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＤＥＴＡＩＬログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void detail(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.FINE;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void detail(Object obj, String logMsg, Throwable th) {

        Level level = Level.FINE;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＩＮＦＯログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void info(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.INFO;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void info(Object obj, String logMsg, Throwable th) {

        Level level = Level.INFO;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＷＡＲＮログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void warn(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.WARNING;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void warn(Object obj, String logMsg, Throwable th) {

        Level level = Level.WARNING;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＥＲＲＯＲログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void error(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.SEVERE;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param logMsg ログメッセージエントリ
     * @param th 例外情報
     */
    public void error(Object obj, String logMsg, Throwable th) {

        Level level = Level.SEVERE;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * ＦＡＴＡＬログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void fatal(Object obj, String logMsg) {

        //イベントログレベルの設定
        Level level = Level.SEVERE;

        //イベントログを出力する。
        log(obj, level, logMsg);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     */
    public void fatal(Object obj, String logMsg, Throwable th) {

        Level level = Level.SEVERE;

        //イベントログを出力する。
        String error = "null";
        if(th != null) {
            error = th.getMessage();
        }
        log(obj, level, logMsg + ":" + error);
        exception(obj, level, th);
    }


    /**
     * エラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param ex 例外情報
     */
    public void exception(Object obj, Throwable ex) {

        Level level = Level.SEVERE;

        exception(obj, level, ex);
    }


    /**
     * 指定したレベルでエラーログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param level ログレベル
     * @param ex 例外情報
     */
    public void exception(Object obj, Level level, Throwable ex) {

        // Stack frames go to a separate "jp.co.telranex.EXCEPTION." category, so their level can
        // be set apart from the main message.
        String category = "jp.co.telranex.EXCEPTION."
            + getCategory(obj);

        if(ex == null) {
            return;
        }

        do {
            StackTraceElement[] stacks = ex.getStackTrace();
            for(StackTraceElement stack: stacks) {
                // Each frame is its own record, so frames from concurrent threads may interleave.
                log(category, level, stack.toString());
            }

            ex = ex.getCause();
            if(ex != null) {
                log(category, level, "Caused by: " + ex.toString());
            }
        } while(ex != null);
    }


    /**
     * ＳＱＬログを満たす。
     *
     * @param obj カテゴリに該当するインスタンスまたはクラス型オブジェクト
     * @param sql SQLログ情報
     */
    public void sql(Object obj, String sql) {

        //イベントログレベルの設定
        Level level = Level.FINE;

        //違うカテゴリでログ出力する。
        String category = "jp.co.telranex.SQL."
            + getCategory(obj);

        log(category, level, sql);
        }


    /**
     * 呼び出し先を取得する。
     *
     * @return 呼び出し先情報
     */
    private CallerInfo getCallerInfo() {

        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        int ix = 0;
        // Skips frames until the first frame of the named logger class; any frame after that block
        // is the caller.
        while(ix < stack.length) {

            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if(cname.equals("jp.co.telranex.util.common.CmnLogger")) {
                break;
            }
            ix++;
        }

        while(ix < stack.length) {
            StackTraceElement frame = stack[ix];
            String cname = frame.getClassName();
            if(!cname.equals("jp.co.telranex.util.common.CmnLogger")) {
                CallerInfo ret = new CallerInfo(stack[ix]);
                return ret;
            }
            ix++;
        }

        // Returns null if that class never appears on the stack or if no frame follows it.
        return null;
    }

    /**
     * 呼び出し先クラス
     *
     */
    static class CallerInfo {

        /** クラス名 */
        String classname;

        /** メソッド名 */
        String methodname;

        CallerInfo(StackTraceElement stack) {

            this.classname = stack.getClassName();
            this.methodname = stack.getMethodName()
                + "(" + stack.getLineNumber() + ")";
        }

        String getClassName() {

            return classname;
        }

        String getMethodName() {

            return methodname;
        }
    }

}
