package jp.co.telranex.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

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
        // The filter keeps each record reaching the handler and drops it, so nothing is written.
        // The finally block removes the filter again.
        handler.setFilter(rec -> { seen.add(rec); return false; });
        try {
            logger.debug(this, "below the configured level");
            logger.info(this, "hello handler");
        } finally {
            handler.setFilter(null);
        }
        // The debug call falls below the configured level, so only the info record reaches the
        // handler.
        assertEquals(1, seen.size());
        String line = handler.getFormatter().format(seen.get(0));
        assertTrue(line, line.contains("[CmnLogFactoryTest INFO] hello handler"));
    }
}
