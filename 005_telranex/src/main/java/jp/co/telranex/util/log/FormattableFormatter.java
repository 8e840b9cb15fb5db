/*
 * Builds each log line by passing a fixed list of eleven record values to String.format with a
 * configurable format string. The format is first taken from the LogManager property named after
 * the class plus ".format". Both init(IConfiguration) and setFormat can replace it later.
 * Positional specifiers such as %4$s choose which values appear and in what order.
 */
package jp.co.telranex.util.log;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * フォーマッタ
 *
 * 設定ファイル
 * <pre>
 * {@code
 * <append-class name="標準のログ出力フォーマッタ"
 *   class="jp.co.telranex.util.log.FormattableFormatter">
 *   <param name="format" value="%1$tY-%1$tm-%1$td %1$tT.%1$tL [%4$s %2$s] %9$s%n"/>
 * </append-class>
 * }
 * </pre>
 *
 * 設定項目
 * <pre>
 * format: ログファイルの出力フォーマット（ %表記で置換) Format String Syntax 参照
 * </pre>
 *
 */
public class FormattableFormatter
        extends SimpleFormatter
        implements IConfigurable {

    /** 標準出力コンソールロガー */
    ConsoleLogger console = CmnLogFactory.getConsoleLogger();

    /** ログ出力フォーマット */
    String format;

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    /**
     * コンストラクタ
     */
    public FormattableFormatter() {

        LogManager manager = LogManager.getLogManager();

        // This is null when the property is not set, and format returns null until a format is
        // supplied.
        format = manager.getProperty(getClass().getName() + ".format");
    }

    @Override
    public void init(IConfiguration config)
            throws Exception {

        //ハンドラ設定
        Iterator<IConfiguration> itr = config.getChilds("param");
        while (itr.hasNext()) {
            //ELEMENTの場合：設定の取り出し
            IConfiguration ele = itr.next();
            String name = ele.getAttributes().get("name");
            String value = ele.getAttributes().get("value");

            //必須パラメータ
            if(name == null) {
                continue;
            }

            // A later "format" element replaces an earlier one. An element with no value attribute
            // sets the format to null, which the check after the loop reports.
            if (name.equals("format")) {
                //ログファイルフォーマット設定
                this.format = value;
            } else {
                console.error(this, "unknown param name=" + name);
            }
        }

        if(format == null) {
            // format is NULL
            console.error(this, "format is NULL");
        }
    }

    /**
     * フォーマットを設定する。
     * @param format フォーマット
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * フォーマットが呼び出し元を出力するかどうか。
     * @return フォーマットが "%8" を含む場合、true
     */
    boolean needsCaller() {
        // Only the "%8" text is checked. When it is absent, both the class (%7$) and the method
        // (%8$) are passed as empty strings, and the source getters are not called. In the JDK
        // those getters may infer the caller by walking the stack.
        return format != null && format.indexOf("%8") >= 0;
    }

    /**
     * 出力ログーレコードからログ出力文字列を生成する。
     *
     * @param record ログレコード
     * @return ログ出力メッセージ
     */
    public String format(LogRecord record) {

        if(format == null) {
            //フォーマット未設定の場合、何もしない。
            return null;
        }

        String ret = "";
        try {
            String name = record.getLoggerName();
            String shortName = name;
            int idx = name.lastIndexOf(".");
            // idx > 0 leaves a name with no dot, or with only a leading dot, unchanged.
            // "a.b.Service" becomes "Service".
            if (idx > 0) {
                shortName = name.substring(idx + 1);
            }

            String clazz = "";
            String method = "";
            if (needsCaller()) {
                clazz = record.getSourceClassName();
                method = record.getSourceMethodName();
            }

            long time = record.getMillis();

            // Argument 9 is the raw message, so "{0}" placeholders are not filled from the
            // record's parameters. Argument 11 is the time as yyyy/MM/dd HH:mm:ss.SSS text from
            // sdf1.
            ret = String.format(format
                  , time                //%1$
                  , record.getLevel().getName() //%2$
                  , record.getLoggerName()      //%3$
                  , shortName           //%4$
                  , record.getThreadID()        //%5$
                  , record.getSequenceNumber()  //%6$
                  , clazz               //%7$
                  , method              //%8$
                  , record.getMessage() //%9$
                  , record.getThrown()  //%10$
                  , sdf1.format(time)   //%11$
            );

        } catch (Exception ex) {
            // A format that String.format rejects, such as one that refers to %12$, is reported to
            // the console. The initial empty string is then returned, so the record produces no
            // text.
            ConsoleLogger console = CmnLogFactory.getConsoleLogger();
            console.error(this, "format error.", ex);
        }

        return ret;
    }
}
