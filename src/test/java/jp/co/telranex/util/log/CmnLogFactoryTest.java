/*
 * Checks two logging paths. Records from CmnLogFactory's logger must reach the single handler on
 * the "jp.co.telranex" java.util.logging logger, which uses a FormattableFormatter. Log4jHandler
 * must pass to log4j only the records its own level lets through.
 */
package jp.co.telranex.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class CmnLogFactoryTest {

    @Test
    public void messageReachesTheHandlerOfLoggerXml() {
        CmnLogger logger = CmnLogFactory.getLogger();
        Handler[] handlers = Logger.getLogger("jp.co.telranex").getHandlers();
        assertEquals(1, handlers.length);
        Handler handler = handlers[0];
        assertTrue(handler.getFormatter() instanceof FormattableFormatter);

        final List<LogRecord> seen = new ArrayList<LogRecord>();
        // The filter records each record the handler is offered and returns false, so nothing is
        // written. Removing it in finally restores normal output. The debug call falls below the
        // configured level and never reaches the handler, so exactly one record is seen.
        handler.setFilter(rec -> { seen.add(rec); return false; });
        try {
            logger.debug(this, "below the configured level");
            logger.info(this, "hello handler");
        } finally {
            handler.setFilter(null);
        }
        assertEquals(1, seen.size());
        // Formatting the captured record shows the caller's simple class name and the level in
        // brackets before the message.
        String line = handler.getFormatter().format(seen.get(0));
        assertTrue(line, line.contains("[CmnLogFactoryTest INFO] hello handler"));
    }

    @Test
    public void log4jHandlerPassesOnWhatItsLevelLetsThrough() {
        StringWriter out = new StringWriter();
        org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger("log4jHandlerTest");
        log4j.addAppender(new WriterAppender(new SimpleLayout(), out));
        Log4jHandler handler = new Log4jHandler();
        // At WARNING the INFO record is dropped. The SEVERE record, with a null message and an
        // exception, goes to the log4j logger of the same name and shows under SimpleLayout as
        // "ERROR - null".
        handler.setLevel(Level.WARNING);
        LogRecord info = new LogRecord(Level.INFO, "below the handler level");
        info.setLoggerName("log4jHandlerTest");
        handler.publish(info);
        LogRecord severe = new LogRecord(Level.SEVERE, null);
        severe.setLoggerName("log4jHandlerTest");
        severe.setThrown(new IllegalStateException("only an exception"));
        handler.publish(severe);
        assertTrue(out.toString(), out.toString().startsWith("ERROR - null"));
        assertFalse(out.toString(), out.toString().contains("below"));
    }
}
