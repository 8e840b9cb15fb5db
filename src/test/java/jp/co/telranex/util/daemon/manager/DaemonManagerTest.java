/*
 * Runs the singleton daemon manager from XML configs built with the LogCapture helpers and checks
 * its effect through captured log lines or daemon status. Each test calls init, then start, and
 * stops the manager in a finally block, because every test gets the same instance from
 * getInstance. The first test runs two timer daemons and one cron daemon side by side to check
 * time ranges and a "now" schedule. The second checks the status of a SimpleDaemon whose service
 * throws on start.
 */
package jp.co.telranex.util.daemon.manager;

import static jp.co.telranex.util.daemon.LogCapture.config;
import static jp.co.telranex.util.daemon.LogCapture.logDaemon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.LogCapture;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.util.LogService;

import org.junit.Test;

public class DaemonManagerTest {

    @Test
    public void runsTimerAndCronDaemonsAndObeysTheTimeFilter() throws Exception {
        // The first timer's allow range and the second's deny range both cover the whole day, so
        // "tick" must appear and "denied" must never appear.
        String xml = "<config>"
                + logDaemon("timer", "TimerDaemon", "<TimeRange type=\"allow\" from=\"00:00:00\" to=\"23:59:59\"/>"
                        + "<interval>100</interval>", "tick")
                + logDaemon("denied", "TimerDaemon", "<TimeRange type=\"deny\" from=\"00:00:00\" to=\"23:59:59\"/>"
                        + "<interval>100</interval>", "denied")
                + logDaemon("cron", "CronDaemon", "<Schedule><time>now</time></Schedule>", "cron")
                + "</config>";
        DaemonManager manager = DaemonManager.getInstance();
        LogCapture log = new LogCapture(LogService.class);
        try {
            manager.init(new DOMConfiguration(config(xml)));
            manager.start();
            // Waits up to 6000 for the first cron line; one line in total shows the "now" schedule
            // fired once, and by then the allowed timer must have logged at least 10 ticks.
            LogCapture.waitFor(() -> log.count("cron") > 0, 6000);
            assertEquals(1, log.count("cron"));
            assertTrue(log.count("tick") >= 10);
            assertEquals(0, log.count("denied"));
        } finally {
            // Stopping here, even after a failed assertion, keeps the shared instance's daemons
            // from running on into later tests.
            manager.stop();
            log.close();
        }
    }

    /** A service whose start fails. */
    public static class Failing extends AbstractService {
        public void start() {
            throw new IllegalStateException("no start");
        }

        public void stop() {
        }
    }

    @Test
    public void aSimpleDaemonWhoseServiceFailsIsDead() throws Exception {
        DaemonManager manager = DaemonManager.getInstance();
        try {
            manager.init(new DOMConfiguration(config("<config><Daemon name=\"once\" class=\"jp.co.telranex.util.daemon.core."
                    + "SimpleDaemon\"><Service name=\"fail\" class=\"" + Failing.class.getName() + "\"/></Daemon></config>")));
            manager.start();
            // The status is read straight after start with no wait, and must already be DEAD.
            assertEquals(IDaemon.Status.DEAD, manager.getDaemon("once").getStatus());
        } finally {
            manager.stop();
        }
    }
}
