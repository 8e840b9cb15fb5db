/*
 * Starts a JMXManager whose config, passed through a system property, turns on the HTML adaptor on
 * port 18083 and one timer daemon. It listens for the manager MBean's notifications and fetches
 * console pages over HTTP. Then it reloads through a Commander and checks that the timer's page
 * reports ALIVE.
 */
package jp.co.telranex.util.daemon.manager;

import static jp.co.telranex.util.daemon.LogCapture.config;
import static jp.co.telranex.util.daemon.LogCapture.logDaemon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.Notification;
import javax.management.ObjectName;

import jp.co.telranex.util.daemon.LogCapture;
import jp.co.telranex.util.daemon.remote.Commander;

import org.junit.Test;

public class JMXManagerTest {

    @Test
    public void servesTheHtmlConsoleOnTheConfiguredPort() throws Exception {
        // init takes no argument and reads its config path from this property, so it is set first
        // and cleared in the finally block.
        System.setProperty("DaemonManager.config", config("<config><HtmlAdaptor><port>18083</port></HtmlAdaptor>"
                + logDaemon("timer", "TimerDaemon", "<interval type=\"sec\">10</interval>", "tick")
                + "</config>").getPath());
        JMXManager manager = new JMXManager();
        try {
            manager.init();
            List<Notification> seen = new CopyOnWriteArrayList<Notification>();
            // The listener is added before start so the first status change is caught. A
            // CopyOnWriteArrayList lets notifications be added while the test thread reads the
            // list.
            manager.server.addNotificationListener(new ObjectName("DaemonManager:name=manager"),
                    (n, handback) -> seen.add(n), null, null);
            manager.start();
            LogCapture.waitFor(() -> !seen.isEmpty(), 3000);
            assertEquals("timer status changed.", seen.get(0).getMessage());
            String page = page("");
            // Object names appear URL-encoded in links, ':' as %3A and '=' as %3D, so
            // "Daemon:name=timer" becomes "Daemon%3Aname%3Dtimer".
            assertTrue(page.contains("/ViewObjectRes//Daemon%3Aname%3Dtimer"));
            assertTrue(page.contains("/ViewObjectRes//DaemonManager%3Aname%3Dmanager"));
            // after a reload the console shows the running timer, not the stopped one
            new Commander(manager).reload();
            assertTrue(page("ViewObjectRes//Daemon%3Aname%3Dtimer").contains("ALIVE"));
        } finally {
            manager.stop();
            System.clearProperty("DaemonManager.config");
        }
    }

    /**
     * Returns the whole response body. The delimiter \A matches only the start of input, so
     * Scanner hands back everything as one token; an empty path fetches the console's root page.
     */
    static String page(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:18083/" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
