/*
 * A LogRecord that can record the caller of a log call in place of the logging code itself.
 */
package jp.co.telranex.util.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 共通ログレコード。
 * 呼び出し元が必要な場合、ロギング層の外にある最初のスタックフレームを呼び出し元とする。
 */
public class CmnLogRecord extends LogRecord {

    private static final long serialVersionUID = 1L;

    public CmnLogRecord(Level level, String msg) {
        super(level, msg);
    }

    public void setNeedCaller(boolean needCaller) {
        if (!needCaller) {
            return;
        }
        // The method walks a fresh stack trace from the innermost frame. For example, a call from
        // NumPuzzle.printTable records the class NumPuzzle and the method "printTable(" followed
        // by the line number and ")". If every frame is in these packages, nothing is set.
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String cname = frame.getClassName();
            if (!cname.startsWith("jp.co.telranex.util.log.") && !cname.startsWith("java.util.logging.")) {
                setSourceClassName(cname);
                setSourceMethodName(frame.getMethodName() + "(" + frame.getLineNumber() + ")");
                return;
            }
        }
    }
}
