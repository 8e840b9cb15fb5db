/*
 * A static initializer creates and initialises one LogLoader when the class is first used, and
 * keeps it in a static field. A failure is caught and reported through the ConsoleLogger, so it
 * does not stop the class from loading. getLogger returns JdkLogger's shared instance.
 */
package jp.co.telranex.util.log;

/**
 * ロガーの生成クラス。
 * 初回の使用時にクラスパス上の logger.xml でロギングを設定する。
 */
public class CmnLogFactory {

    /** 設定したロガーを保持する(JDKのロガーは参照が無くなると設定ごと回収される) */
    private static LogLoader loader;

    static {
        try {
            loader = new LogLoader();
            loader.init();
        } catch (Exception ex) {
            getConsoleLogger().error(CmnLogFactory.class, "logger.xml load error.", ex);
        }
    }

    /** 隠しコンストラクタ */
    private CmnLogFactory() {
    }

    /**
     * 共通ロガーを返す。
     *
     * @return ロガー
     */
    public static CmnLogger getLogger() {
        return JdkLogger.getInstance();
    }

    /**
     * コンソールロガーを返す。
     *
     * @return コンソールロガー
     */
    public static ConsoleLogger getConsoleLogger() {
        return ConsoleLogger.getInstance();
    }
}
