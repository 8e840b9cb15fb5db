/*
 * Writes log records to one file and rotates the file once it grows past a byte limit. The
 * no-argument constructor only checks the logging permission. The file is opened later by
 * init(IConfiguration), which reads the pattern, limit and append parameters and then calls
 * initOutput to expand the path and open the stream. publish flushes after every record and
 * compares the current size with limit. When the size is over limit, roll closes the stream,
 * renames the file with a timestamp suffix and reopens the original path. setOutputStream stores
 * the installed stream in the output field so that publish can read its length.
 */
package jp.co.telranex.util.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.ErrorManager;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * ログファイル出力ハンドラクラス。
 *
 * 設定ファイル
 * <pre>
 * {@code
 * <append-class name="標準のログ出力ハンドラ"
 *   class="jp.co.telranex.util.log.FileHandler">
 *   <param name="pattern" value="%h/log/out.log" />
 *   <param name="limit" value="204800" />
 *   <param name="append" value="false" />
 * </append-class>
 * }
 * </pre>
 *
 * 設定項目
 * <pre>
 * pattern: ログファイルのパス（%h=ユーザホームディレクトリ、%t=一時ディレクトリを展開）
 * limit: ローテーションを行う間隔。単位=byte
 * append: true=追記,false=ログファイルの再作成
 * </pre>
 *
 */
public class FileHandler extends StreamHandler
        implements IConfigurable {

    /** デフォルトログファイルパス */
    private static final String DEFAULT_PATTERN = "%h/default.log";
    /** デフォルトローテーションサイズ */
    private static final int DEFAULT_LIMIT = 0;

    /** 標準出力コンソールロガー */
    ConsoleLogger console = CmnLogFactory.getConsoleLogger();
    /** ログマネージャ */
    LogManager manager;
    /** ログ出力ファイルパス */
    String pattern;
    /** ファイル名 */
    String fileName;
    /** 追記フラグ */
    boolean append = true;
    /** ローテーションバイトサイズ */
    long limit;
    /** 出力ファイル */
    File outfile;
    /** ログファイル出力ストリーム */
    OutputStream output;
    /** サイズカウント用 */
    long msgSize;
    /** サイズカウント用 */
    int count;

    /**
     * No file is opened here. Only init(IConfiguration) installs an output stream, so until it
     * runs the handler has nothing to write to.
     */
    public FileHandler()
            throws IOException {
        super();

        //ファイル出力ストリームを初期化
        try {
            // Both kinds of failure are reported to the console and rethrown, so a handler that
            // fails the permission check is never created. A SecurityException from checkAccess is
            // a RuntimeException, so it goes through the second catch.
            init();
        } catch (IOException ex) {
            console.error(this, "log handler initialize error.", ex);
            throw ex;
        } catch (RuntimeException ex) {
            console.error(this, "log handler initialize error.", ex);
            throw ex;
        }
    }

    /**
     * 初期化処理。
     *
     * @throws IOException 出力ストリームの初期化に失敗した場合
     */
    protected void init()
            throws IOException {

        //ログマネージャを取得
        manager = LogManager.getLogManager();
        // checkAccess throws SecurityException when a security manager denies the logging control
        // permission. Without a security manager it returns normally.
        manager.checkAccess();
    }

    /**
     * This must run before the first publish, because it is what opens the file. Parameters are
     * applied in the order they appear, so when a name is repeated, the last usable value wins.
     */
    @Override
    public void init(IConfiguration config)
            throws Exception {

        //ハンドラ設定
        List<IConfiguration> list = config.listChild("param");
        for (IConfiguration ele : list) {
            //ELEMENTの場合：設定の取り出し
            String name = ele.getAttributes().get("name");
            String value = ele.getAttributes().get("value");

            //必須パラメータ
            if(name == null) {
                // Elements without a name attribute are skipped silently. Unknown names are
                // reported, but they do not stop the loop.
                continue;
            }

            //属性別処理
            if (name.equals("pattern")) {
                //ログファイルパス設定
                if(value == null || value.length() == 0) {
                    // A missing or empty pattern falls back to the default file under the user
                    // home directory.
                    value = DEFAULT_PATTERN;
                }
                pattern = value;

            } else if (name.equals("limit")) {
                //ローテーションバイトサイズ設定
                try {
                    // Long.valueOf also throws NumberFormatException for a missing value, so an
                    // absent limit and a non-numeric limit both become 0. Zero or a negative limit
                    // turns rotation off in publish.
                    this.limit = Long.valueOf(value);
                } catch (NumberFormatException ex) {
                    this.limit = DEFAULT_LIMIT;
                }
            } else if (name.equals("append")) {
                //追記フラグ設定
                if(value == null || value.length() == 0) {
                    // Only the exact string "false" turns appending off. Any other non-empty
                    // value, such as "FALSE", leaves the current setting, which starts as true.
                    append = true;
                } else if(value.equals("false")) {
                    append = false;
                }
            } else {
                console.error(this, "unknown param name=" + name);

            }
        }

        //ファイル出力ストリーム初期化
        try {
            // An open failure goes to the ErrorManager instead of being thrown. Configuration then
            // completes, but the handler has no stream.
            initOutput();
        } catch (IOException ex) {
            getErrorManager().error(
                "output initialize error. handler="
                + getClass().getName(), ex, ErrorManager.OPEN_FAILURE);
        }
    }

    /**
     * ログ出力ストリーム初期化処理。
     *
     * @throws IOException ログファイルの作成に失敗した場合
     */
    protected void initOutput()
            throws IOException {
        //ファイル名のパターンからファイル名（フルパス）を生成
        fileName = parseFileName(pattern);
        console.debug(this
                , "init log property :"+Thread.currentThread().getId()+": pattern=" + this.pattern
                + " file=" + this.fileName
                + " limit=" + this.limit
                + " append=" + this.append);

        //ファイルを作成
        outfile = new File(fileName);
        // File.length returns 0 for a file that does not exist. The length is passed to
        // MeasureOutputStream with the new stream, and publish later compares that stream's
        // getLength with limit.
        long size = outfile.length();
        OutputStream output = new MeasureOutputStream(
                new BufferedOutputStream(new FileOutputStream(outfile, append)), size);
        // The overriding setOutputStream is used so that the output field and the parent's writer
        // are updated together.
        setOutputStream(output);
    }

    /**
     * ファイル名を解析する。
     *
     * @param pattern ファイル名のパターン
     *
     * @return フルパスのファイル名
     */
    String parseFileName(String pattern) {

        // Expands the % escapes in the pattern: %h is the user home, %t the temp directory, %T the
        // current thread id as eight upper-case hex digits, and %% a literal percent sign. cur
        // marks the start of the text not yet copied.
        int cur = 0;
        int next = 0;

        String tempPath = System.getProperty("java.io.tmpdir");
        // The home and temp paths get one separator appended only when they do not already end in
        // one.
        boolean tempPathHasSepEnd = (tempPath == null) ? false : tempPath.endsWith(File.separator);

        String homePath = System.getProperty("user.home");
        boolean homePathHasSepEnd = (homePath == null) ? false : homePath.endsWith(File.separator);

        StringBuilder sb = new StringBuilder();

        //ファイルのセパレータ設定
        pattern = pattern.replace('/', File.separatorChar);

        char[] value = pattern.toCharArray();

        // For each '%' found, the literal text before it is copied, and next is moved onto the
        // code character that follows it.
        while ((next = pattern.indexOf('%', cur)) >= 0) {

            next += 1;
            // A '%' at the very end of the pattern ends the loop. The append after the loop then
            // copies it along with the rest of the text.
            if (next < pattern.length()) {
                switch (value[next]) {
                    case 'T': {
                        long id = Thread.currentThread().getId();
                        // next - cur - 1 is the length of the literal text before the '%', so the
                        // escape itself is not copied. For example, thread id 26 turns
                        // "app-%T.log" into "app-0000001A.log".
                        sb
                          .append(value, cur, next - cur - 1)
                          .append(String.format("%08X", id));
                    }
                    break;
                    case 'h':
                        sb
                          .append(value, cur, next - cur - 1)
                          .append(homePath);
                        if (!homePathHasSepEnd) {
                            sb.append(File.separator);
                        }
                        break;
                    case 't':
                        sb
                          .append(value, cur, next - cur - 1)
                          .append(tempPath);
                        if (! tempPathHasSepEnd) {
                            sb.append(File.separator);
                        }
                        break;
                    case '%':
                        sb
                          .append(value, cur, next - cur - 1)
                          .append('%');
                        break;
                    default:
                        // Copies from cur through the character after the '%', so an unrecognised
                        // pair such as "%d" is kept as written.
                        sb.append(value, cur, next - cur + 1);
                }
                // Scanning resumes after the escape character. For example, "%%h" produces the
                // text "%h", not the home path.
                cur = next + 1;
            } else {
                //末尾の'%'はそのまま出力
                break;
            }
        }
        // Copies the remaining tail. For a pattern with no '%', this is the whole string.
        sb.append(value, cur, value.length - cur);

        return sb.toString();
    }

    /**
     * ログの出力処理
     */
    @Override
    public synchronized void publish(LogRecord record) {

        //親クラスの出力処理
        super.publish(record);

        //即時フラッシュ(TODO:フラッシュタイミングを調整)
        flush();

        // flush has already run, so buffered bytes are in the file before any size is read. After
        // initOutput or roll, output holds a MeasureOutputStream, and its length is used instead
        // of querying the file.
        long size = 0L;

        if(output instanceof MeasureOutputStream) {

            //計測済みの出力サイズを取得
            MeasureOutputStream mos = (MeasureOutputStream) output;
            size = mos.getLength();

        } else {

            //ファイルサイズチェックの間引き(メッセージ累計がlimit未満の間は、
            //10,000回以降の1,000回毎にのみチェック)
            count++;
            if (record.getMessage() != null) {
                this.msgSize += record.getMessage().length();
            }
            // Returns early while the summed message lengths (in characters, not encoded bytes)
            // stay below limit and the count is either under 10000 or not a multiple of 1000. For
            // example, with limit 204800 and 100-character messages, the sum reaches limit at the
            // 2048th record, and from then on every record checks the file.
            if (this.msgSize < limit && (this.count < 10000 || this.count % 1000 != 0)) {
                return;
            }

            //出力ファイルサイズを判断する。（多少、ラグがあっても許容）
            size = outfile.length();

        }

        // Rolls only when limit is positive and the size is strictly greater than it. With limit
        // 204800, a 204800-byte file stays as it is, and a 204801-byte file rolls.
        if (limit > 0
                && size >= 0
                && size > limit) {
            //ログファイルローテーション
            AccessController.doPrivileged(
                new PrivilegedAction<Object>() {
                    // roll runs under doPrivileged, so the rename and reopen use this handler's
                    // permissions rather than the calling code's. An IOException is only logged to
                    // the console.
                    public Object run() {
                        try {
                            roll();
                        } catch (IOException ex) {
                            console.error(this, "log file roll error.", ex);
                        }

                        return null;
                    }
                });

            //念のため、初期化
            msgSize = 0L;
            // The counters are reset so that the sampling in the else branch starts over for the
            // new file.
            count = 0;
        }
    }

    /**
     * The backup name is fileName plus "." and a yyMMddHHmmss timestamp. If that file already
     * exists, the time is advanced one second at a time until an unused name is found, so several
     * rolls within one second get successive names.
     */
    protected void roll()
            throws IOException {

        //日付文字列を1秒ずつずらして、まだ存在しない別名にリネーム
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        File back = null;

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        while(true) {
            String backName = fileName + "." + sdf.format(date);
            back = new File(backName);
            if(!back.exists()) {
                break;
            }
            cal.setTime(date);
            cal.add(Calendar.SECOND, 1);
            date = cal.getTime();
        }

        //リネーム
        super.close();
        // The parent close has already flushed and closed the current stream, so nothing more is
        // written to the file that is about to be renamed.
        File org = new File(fileName);
        boolean renamed = org.renameTo(back);
        // On a rename failure the error is reported and the same path is reopened. The append flag
        // then decides whether the existing content of that file is kept.
        if(!renamed) {
            getErrorManager().error("log file rename error.", null, ErrorManager.GENERIC_FAILURE);
        }

        try {
            console.debug(this
                    , "reopen file:"+Thread.currentThread().getId()+": file=" + this.fileName);

            //ファイルを作成
            outfile = new File(fileName);
            //出力ストリームを再オープン
            OutputStream output =
                    new MeasureOutputStream(
                    new BufferedOutputStream(new FileOutputStream(outfile, append)));
            // The stream goes through setOutputStream, so output and the parent's writer both
            // point at the new file. A FileNotFoundException is reported as OPEN_FAILURE, and the
            // handler is left without a working stream.
            setOutputStream(output);
        } catch (FileNotFoundException ex) {
            getErrorManager().error("log file reopen error.",
                    ex, ErrorManager.OPEN_FAILURE);
        }

    }

    /**
     * Rotates only when an exclusive lock on fileName plus ".lck" can be taken. When another
     * program holds that lock, the call returns without rotating. The finally block releases the
     * lock, closes the channel and stream, and deletes the lock file.
     */
    protected void rollWithLock()
            throws IOException {

        //ロックファイルを作成
        String lockName = fileName + ".lck";
        File lockFile = new File(lockName);
        FileOutputStream lockStr = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            lockStr = new FileOutputStream(lockFile);
            channel = lockStr.getChannel();
            if(channel == null) {
                getErrorManager().error("lock file open error.", null,
                        ErrorManager.GENERIC_FAILURE);
                return;
            }

            //ロックオブジェクトを取得
            try {
                lock = channel.tryLock();
            } catch (IOException ex) {
                getErrorManager().error("lock file lock error.", ex,
                        ErrorManager.GENERIC_FAILURE);
            }

            //ロック取得中はロールを行わない
            if(lock == null) {
                try {
                    lockStr.close();
                    lockFile.delete();
                } catch(IOException ex) {
                }

                return;
            }

            //ログローテート
            this.roll();

        } finally {
            //ロック解放
            try {
                if(lock != null) {
                    lock.release();
                }
                if(channel != null) {
                    channel.close();
                }
                if(lockStr != null) {
                    lockStr.close();
                    boolean deleted = lockFile.delete();
                    if(!deleted) {
                        getErrorManager().error("lock file delete error.", null,
                                ErrorManager.GENERIC_FAILURE);
                    }
                }
            } catch(IOException ex) {
                getErrorManager().error("lock file release error.", ex,
                        ErrorManager.GENERIC_FAILURE);
            }

            try {
                lockStr.close();
            } catch(Exception ex) {
                //無視
            }
        }
    }

    /**
     * Overridden to store the stream in output. It is synchronized like publish, so the field does
     * not change in the middle of a size check.
     */
    @Override
    protected synchronized void setOutputStream(OutputStream os) {

        output = os;
        super.setOutputStream(os);
    }

    /**
     * Returns the stream most recently installed through setOutputStream.
     */
    protected synchronized OutputStream getOutputStream() {

        return output;
    }
}
