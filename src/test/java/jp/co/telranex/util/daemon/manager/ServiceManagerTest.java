/*
 * Drives ServiceManager end to end from XML configs written to temp files. The call order is init
 * with a DOMConfiguration, then start (expected to return 0), then stop, after which the outputs
 * are checked. One test runs two LogService entries and checks their messages in document order.
 * The other runs a Log4jConfigurator initializer, a SyslogService sending to a local UDP socket,
 * and a FileChecker whose regexp filter passes only .csv files to LogFileProcessor.
 */
package jp.co.telranex.util.daemon.manager;

import static jp.co.telranex.util.daemon.LogCapture.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.telranex.util.daemon.LogCapture;
import jp.co.telranex.util.daemon.file.LogFileProcessor;
import jp.co.telranex.util.daemon.util.LogService;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class ServiceManagerTest {

    @Test
    public void runsEachServiceOnceAndReturnsZero() throws Exception {
        // Captures java.util.logging output under LogService's logger; close in finally removes
        // the handler even when an assertion fails.
        LogCapture log = new LogCapture(LogService.class);
        try {
            ServiceManager manager = new ServiceManager();
            manager.init(new jp.co.telranex.util.config.DOMConfiguration(config("<config>"
                    + "<Service name=\"a\" class=\"jp.co.telranex.util.daemon.util.LogService\"><level>warn</level><message>first</message></Service>"
                    + "<Service name=\"b\" class=\"jp.co.telranex.util.daemon.util.LogService\"><level>info</level><message>second</message></Service>"
                    + "</config>")));
            assertEquals(0, manager.start());
            manager.stop();
            // The warn and info messages both appear, in the order the Service elements are
            // written.
            assertEquals("[first, second]", log.messages.toString());
        } finally {
            log.close();
        }
    }

    @Test
    public void syslogFileCheckerAndLog4jServices() throws Exception {
        // Three empty files, of which only two match .*\.csv, so the filter must drop b.txt.
        File dir = Files.createTempDirectory("in").toFile();
        for (String name : new String[] {"a.csv", "b.txt", "c.csv"}) {
            new File(dir, name).createNewFile();
        }
        // A minimal log4j setup with the root logger at WARN and a ConsoleAppender named out. The
        // asserts after init, made before start, show that the Initialize element runs during
        // init.
        File log4j = File.createTempFile("log4j", ".properties");
        Files.write(log4j.toPath(), "log4j.rootLogger=WARN, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n"
                .getBytes(StandardCharsets.UTF_8));
        LogCapture files = new LogCapture(LogFileProcessor.class);
        // Port 0 binds a free UDP port for the receiving socket; the 5-second timeout makes
        // receive throw instead of hanging if a datagram never arrives.
        try (DatagramSocket syslog = new DatagramSocket(0)) {
            syslog.setSoTimeout(5000);
            ServiceManager manager = new ServiceManager();
            // Both SendTo elements name the same local port, one by hostname and one by address,
            // so two datagrams are expected.
            manager.init(new jp.co.telranex.util.config.DOMConfiguration(config("<config>"
                    + "<Initialize name=\"log4j\" class=\"jp.co.telranex.util.daemon.util.Log4jConfigurator\"><config>"
                    + log4j + "</config></Initialize>"
                    + "<Service name=\"syslog\" class=\"jp.co.telranex.util.daemon.util.SyslogService\" facility=\"local0\""
                    + " priority=\"error\" message=\"disk full\"><SendTo host=\"localhost\" port=\""
                    + syslog.getLocalPort() + "\"/><SendTo host=\"127.0.0.1\" port=\"" + syslog.getLocalPort() + "\"/></Service>"
                    + "<Service name=\"files\" class=\"jp.co.telranex.util.daemon.file.FileChecker\"><FileSet dir=\"" + dir
                    + "\"><Filter class=\"jp.co.telranex.util.daemon.file.RegexpFilenameFilter\"><pattern>.*\\.csv</pattern></Filter>"
                    + "<Service name=\"csv\" class=\"jp.co.telranex.util.daemon.file.LogFileProcessor\"/></FileSet></Service>"
                    + "</config>")));
            assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
            assertTrue(Logger.getRootLogger().getAppender("out") != null);

            assertEquals(0, manager.start());
            manager.stop();

            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            for (int i = 0; i < 2; i++) {
                syslog.receive(packet);
                // <131> is the syslog priority: facility local0 (16) times 8 plus severity error
                // (3) gives 131.
                assertEquals("<131>disk full", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            }
            // The expected string fixes a line for each matching file, a.csv before c.csv, then a
            // summary counting 2 files in the directory.
            assertEquals("[csv: file " + new File(dir, "a.csv") + ", csv: file " + new File(dir, "c.csv")
                    + ", csv: 2 file(s) in " + dir + "]", files.messages.toString());
        } finally {
            files.close();
        }
    }
}
