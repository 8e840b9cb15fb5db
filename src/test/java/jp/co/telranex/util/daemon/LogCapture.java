/*
 * Test helper that attaches itself as a java.util.logging handler to the logger named after a
 * class and records each message text in arrival order. Tests create it before the code under test
 * runs, then read messages or call count. Afterwards they call close to detach it, since the named
 * logger otherwise keeps the handler. The static helpers write XML to a temp file, build a Daemon
 * element wrapping a LogService, and poll a condition until it holds or time runs out.
 */
package jp.co.telranex.util.daemon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Test helper: collects the messages logged under one class's category, and writes configs. */
public class LogCapture extends Handler {
    private final Logger logger;
    /**
     * CopyOnWriteArrayList lets the test thread iterate while another thread adds messages,
     * without a ConcurrentModificationException.
     */
    public final List<String> messages = new CopyOnWriteArrayList<String>();

    public LogCapture(Class<?> category) {
        logger = Logger.getLogger(category.getName());
        // The handler level is ALL, so this handler drops nothing; the logger's own level still
        // decides which records reach it.
        setLevel(Level.ALL);
        logger.addHandler(this);
    }

    @Override
    public void publish(LogRecord rec) {
        // Stores the raw message, so {0}-style parameters are not substituted.
        messages.add(rec.getMessage());
    }

    public long count(String message) {
        return messages.stream().filter(message::equals).count();
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        logger.removeHandler(this);
    }

    public static File config(String xml) throws Exception {
        File file = File.createTempFile("daemon", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * cls is a simple class name under the daemon.core package, and the inner service is named
     * after name plus Log. Values are concatenated without XML escaping.
     */
    public static String logDaemon(String name, String cls, String schedule, String message) {
        return "<Daemon name=\"" + name + "\" class=\"jp.co.telranex.util.daemon.core." + cls + "\">" + schedule
                + "<Service name=\"" + name + "Log\" class=\"jp.co.telranex.util.daemon.util.LogService\">"
                + "<level>info</level><message>" + message + "</message></Service></Daemon>";
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms and returns quietly on timeout, leaving the caller's own assertion to
        // report the failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }
}
