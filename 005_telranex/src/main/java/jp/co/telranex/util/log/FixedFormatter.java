/*
 * Turns a record into one line: a millisecond timestamp, the level, the last segment of the logger
 * name and the message, optionally with the source class and method. If the record has a thrown
 * exception, its stack frames and its cause chain follow. Whether the source is shown is read once
 * from LogManager in the constructor.
 */
package jp.co.telranex.util.log;

import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * フォーマッタ
 *
 * 設定ファイル
 * <pre>
 * {@code
 * <append-class name="標準のログ出力フォーマッタ"
 *   class="jp.co.telranex.util.log.FixedFormatter" />
 * }
 * </pre>
 *
 */
public class FixedFormatter extends Formatter {

    // 出力フォーマット（出力書式は文字列で指定、%表記で変換指定子使用可）
    //   %1$tF 呼び出された日付(yyyy-MM-dd)
    //   %1$tT 呼び出された時間(HH:mm:ss)
    //   %s 文字列
    //   %n 改行
    boolean bDesc = false;


    public FixedFormatter() {

        //ログ設定の取得
        LogManager manager = LogManager.getLogManager();

        //呼び出し先情報を出力するか
        String descValue = manager.getProperty("jp.co.telranex.util.log.FixedrFormatter.desc");
        // Only the exact value "true" turns on the source output. The property name is used
        // exactly as written.
        if((descValue != null) && descValue.equals("true")) {
            bDesc = true;
        }
    }


    @Override
    public String format(LogRecord record) {

        StringBuilder ret = new StringBuilder();

        // The logger name is split on dots and only its last part is kept, so "a.b.Service" gives
        // "Service". A name without dots is used whole.
        String[] arrName = record.getLoggerName().split("\\.");
        String category = arrName[arrName.length - 1];


        // "%tF" takes the millis as argument 1. The later plain %s specifiers continue from
        // argument 2, because explicit %1$ indexes do not advance the ordinary index.
        if(bDesc) {
            //呼び出し先情報を出力
            ret.append(String.format("%tF %1$tT.%1$tL [%s %s] (%s#%s) %s%n",
                    record.getMillis(),
                    record.getLevel(),
                    category,
                    record.getSourceClassName(),
                    record.getSourceMethodName(),
                    record.getMessage()));
        } else {
           //解析
            ret.append(String.format("%tF %1$tT.%1$tL [%s %s] %s%n"
                 , record.getMillis()
                 , record.getLevel()
                 , category
                 , record.getMessage())
           );
       }

        Throwable thr = record.getThrown();
        if (thr != null) {
            //エラーの場合は、スタックもログファイルに出す
            ret.append(thr.toString() + "\n");

            Throwable ex = thr;

            // Each throwable's frames are written tab-indented. Its cause then gets a "Caused by:"
            // header and has its own frames written on the next pass, until getCause returns null.
            // Frame lines end with "\n", while the first line ends with the platform separator
            // from %n.
            do {
                StackTraceElement[] stacks = ex.getStackTrace();
                for(StackTraceElement stack: stacks) {
                    ret.append("\t" + stack.toString() + "\n");
                }

                ex = ex.getCause();
                if(ex != null) {
                    ret.append("Caused by: " + ex.toString() + "\n");
                }
            } while (ex != null);

        }

        return ret.toString();
    }
}
