package jp.co.telranex.util.log;

/**
 * ロガーの生成クラス。
 * 初回の使用時にクラスパス上の logger.xml でロギングを設定する。
 */
public class CmnLogFactory {

    static {
        try {
            new LogLoader().init();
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
