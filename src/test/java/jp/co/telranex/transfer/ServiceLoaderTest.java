/*
 * Runs ServiceLoader daemons under DaemonManager with XML configurations built here, and checks
 * the rates that come out. A listener on the daemon named "fx" records each rate as text, while
 * file, stdout and database outputs are read back. writeMaster writes currency and pair master
 * files once into a temporary directory and builds the master Initialize element included in each
 * configuration. start() initialises the manager, adds the listener and then starts it; stop()
 * stops the manager after each test. Rates are delivered on other threads, so tests wait with
 * waitFor before asserting.
 */
package jp.co.telranex.transfer;

import static jp.co.telranex.util.daemon.LogCapture.config;
import static jp.co.telranex.util.daemon.LogCapture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.ratemixer.fx.command.CcyPairProperty;
import jp.co.telranex.ratemixer.fx.command.CommanderFactory;
import jp.co.telranex.ratemixer.fx.command.ICommander;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.manager.DaemonManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceLoaderTest {

    /**
     * Static because the master files are written once and shared by all tests.
     */
    static File dir;
    static String master;

    /**
     * One DaemonManager from getInstance serves every test, which is why stop() runs after each of
     * them.
     */
    DaemonManager manager = DaemonManager.getInstance();

    /** "source pair term bid ask valuedate" of each mixed rate that reaches the listener. */
    final List<String> rates = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void writeMaster() throws Exception {
        dir = Files.createTempDirectory("rates").toFile();
        write("ccy.tsv", "USD\tUS Dollar\tNew York\t2\nJPY\tYen\tTokyo\t0\nEUR\tEuro\tFrankfurt\t2\n");
        // Only the pairs USD/JPY and EUR/USD are listed; GBP/JPY, which the replay test expects to
        // be dropped, is not among them.
        write("ccypair.tsv", "USD\tJPY\tUSD\tY\t3\t2\nEUR\tUSD\tUSD\tY\t5\t2\n");
        master = "<Initialize name=\"master\" class=\"jp.co.telranex.fxutil.service.CsvMasterLoader\">"
                + "<ccy File=\"" + new File(dir, "ccy.tsv") + "\"/><ccypair File=\"" + new File(dir, "ccypair.tsv")
                + "\"/></Initialize>";
    }

    static File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Starts DaemonManager on the daemons and listens to the mixed rates of the daemon named "fx". */
    void start(String daemons) throws Exception {
        manager.init(new DOMConfiguration(config("<config>" + master + daemons + "</config>")));
        ((ServiceLoader) manager.getDaemon("fx")).addReceiveListener(new IReceiveListener() {
            public void received(ReceiveEvent e) {
                FxRate r = (FxRate) e.getData();
                // For example "replay USD/JPY SP 150.100 150.105", with the value date added only
                // when the rate has one.
                rates.add(((IService) e.getSource()).getName() + " " + r.getCcyPair() + " " + r.getTerm() + " "
                        + r.getBid() + " " + r.getAsk() + (r.getValueDate() == null ? "" : " " + r.getValueDate().getString()));
            }

            public void statusChanged(StatusChangeEvent e) {
            }
        });
        manager.start();
    }

    static String loader(String name, String body) {
        return "<Daemon name=\"" + name + "\" class=\"jp.co.telranex.transfer.ServiceLoader\">" + body + "</Daemon>";
    }

    static String replay(String name, String lines) throws Exception {
        return "<Source name=\"" + name + "\" class=\"jp.co.telranex.ratemixer.fx.source.DummyFileSource\"><file>"
                + write(name + ".tsv", lines) + "</file></Source>";
    }

    static final String PASS = "<Mixer name=\"pass\" class=\"jp.co.telranex.transfer.mixer.SimpleMixer\"/>";

    static String fileOutput(String name, String filter) {
        // The format in the XML holds backslash-n as two characters; the expected file contents
        // show each rate ending in a newline, as in "USDJPY SP 150.000 150.004\n".
        return "<Output name=\"" + name + "\" class=\"jp.co.telranex.ratemixer.fx.output.FxFileOutput\">" + filter
                + "<dir>" + dir + "</dir><file>" + name + ".txt</file>"
                + "<layout class=\"jp.co.telranex.ratemixer.fx.layout.FxPatternLayout\"><format>%C%c %T %B %A\\n</format></layout></Output>";
    }

    /**
     * A missing file reads as "", so waitFor can poll before an output creates it, and an output
     * that never writes compares equal to "".
     */
    static String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException ex) {
            return "";
        }
    }

    @After
    public void stop() {
        manager.stop();
    }

    @Test
    public void forexMixerWritesTheMixedRatesToStdoutAndFile() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // StdoutOutput writes to System.out, so it is captured here and restored in the finally
        // block even if the wait fails.
        System.setOut(new PrintStream(buf, true));
        try {
            start(loader("fx", "<Source name=\"dummy\" class=\"jp.co.telranex.ratemixer.fx.source.DummySource\">"
                    + "<interval>1</interval><start>150.000</start><term>SP</term></Source>"
                    + "<Mixer name=\"mixer\" class=\"jp.co.telranex.ratemixer.fx.mixer.ForexMixer\"/>"
                    + "<Output name=\"stdout\" class=\"jp.co.telranex.transfer.output.StdoutOutput\">"
                    + "<layout class=\"jp.co.telranex.ratemixer.fx.layout.FxPatternLayout\"><format>%C%c %T %B %A\\n</format></layout></Output>"
                    + fileOutput("mixed", "")));
            waitFor(() -> read("mixed.txt").contains("USDJPY"), 4000);
        } finally {
            System.setOut(out);
        }
        // DummySource starts at 150.000, and that rate appears on both stdout and in the file.
        assertTrue(read("mixed.txt").contains("USDJPY SP 150.000 150.000\n"));
        assertTrue(buf.toString().contains("USDJPY SP 150.000 150.000\n"));
    }

    @Test
    public void httpFeedsDeliverTheRatesOfTheRateServer() throws Exception {
        File file = write("feed.tsv", "USDJPY\tSP\t150.123\t150.126\nUSDJPY\t1M\t149.500\t149.560\t20270114\n");
        // Starts a second JVM that runs the single-file stubs/RateServer.java on port 19920 with
        // the feed file, with stderr merged into stdout.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/RateServer.java", "19920", file.getPath()).redirectErrorStream(true).start();
        // each feed delivers its SP and 1M rates one after the other, so all of them are awaited
        List<String> expected = Arrays.asList("Json USD/JPY SP 150.123 150.126",
                "MoneyGarden USD/JPY SP 150.123 150.126", "RateFeed USD/JPY SP 150.121 150.128",
                "RateFeed2 USD/JPY SP 150.121 150.128", "RateFeed USD/JPY 1M 149.50 149.56",
                "ForwardFeed USD/JPY 1M 149.50 149.56 20270114");
        try {
            // Blocks until the server writes its first byte, so the sources do not connect before
            // it is listening.
            server.getInputStream().read();
            String sources = "";
            for (String feed : new String[] {"Json", "RateFeed", "ForwardFeed", "RateFeed2", "MoneyGarden"}) {
                // Each feed's URL path is its lowercased name, except ForwardFeed, which uses
                // /forward.
                sources += "<Source name=\"" + feed + "\" class=\"jp.co.telranex.ratemixer.fx.source." + feed
                        + "\"><url>http://localhost:19920/" + feed.toLowerCase().replace("forwardfeed", "forward") + "</url></Source>";
            }
            start(loader("fx", sources + PASS));
            waitFor(() -> rates.containsAll(expected), 15000);
        } finally {
            // The server process is killed in finally, so it does not outlive a failed test or
            // keep the port bound.
            server.destroy();
        }
        assertTrue(rates.toString(), rates.containsAll(expected));
    }

    @Test
    public void dummyFileSourceReplaysTheFile() throws Exception {
        start(loader("fx", replay("replay", "USD\tJPY\tSP\t150.100\t150.105\t2026-01-05 09:00:00\n"
                + "GBP\tJPY\tSP\t190.000\t190.010\t2026-01-05 09:00:01\n"
                + "EUR\tUSD\t1M\t1.05012\t1.05020\t2026-01-05 09:00:02\n") + PASS));
        waitFor(() -> rates.size() == 2, 4000);
        // Three rows are replayed but two are expected: GBP/JPY is not in the master, and EUR/USD
        // 1.05012 comes out as 1.05.
        assertEquals("[replay USD/JPY SP 150.100 150.105, replay EUR/USD 1M 1.05 1.05]", rates.toString());
    }

    @Test
    public void chainsRmiJmsAndEventAdaptersToTheirSources() throws Exception {
        String jms = "<InitialContext>org.apache.activemq.jndi.ActiveMQInitialContextFactory</InitialContext>"
                + "<URL>vm://rates?broker.persistent=false&amp;broker.useJmx=false&amp;jms.trustAllPackages=true</URL>"
                + "<ConnectionFactory>ConnectionFactory</ConnectionFactory>";
        String jmsAttrs = " type=\"jmsQueue\" class=\"jp.co.telranex.transfer.output.JMSAdapter\"";
        // The upstream daemon replays one rate to RMI, JMS and event outputs; the fx daemon has a
        // matching source for each, so the same rate arrives three times.
        start(loader("upstream", replay("up", "USD\tJPY\tSP\t150.100\t150.105\t2026-01-05 09:00:00\n") + PASS
                + "<Output name=\"rmi\" class=\"jp.co.telranex.transfer.output.RMIAdapter\">"
                + "<host>localhost</host><port>19930</port><name>rates</name></Output>"
                + "<Output name=\"jms\"" + jmsAttrs + ">" + jms + "<Send>dynamicQueues/rates</Send></Output>"
                + "<Output name=\"event\" class=\"jp.co.telranex.transfer.output.EventAdapter\"><name>rates</name></Output>")
                + loader("fx", "<Source name=\"fromRmi\" class=\"jp.co.telranex.transfer.source.RMISource\">"
                + "<host>localhost</host><port>19930</port><name>rates</name></Source>"
                + "<Source name=\"fromJms\"" + jmsAttrs.replace("output.JMSAdapter", "source.JMSSource") + ">" + jms
                + "<Receive>dynamicQueues/rates</Receive></Source>"
                + "<Source name=\"fromEvent\" class=\"jp.co.telranex.transfer.source.EventSource\"><name>rates</name></Source>"
                + PASS));
        waitFor(() -> rates.size() == 3, 5000);
        // RMISource names itself by the name of the RMIAdapter it listens to.
        for (String source : new String[] {"rates", "fromJms", "fromEvent"}) {
            assertTrue(rates.toString(), rates.contains(source + " USD/JPY SP 150.100 150.105"));
        }
    }

    @Test
    public void dbOutputWritesTheRatesIntoATable() throws Exception {
        String url = "jdbc:hsqldb:mem:rates";
        try (Connection con = DriverManager.getConnection(url, "SA", "")) {
            // The columns match the INSERT produced by the format: pair, term, bid and ask.
            con.createStatement().execute("CREATE TABLE RATE (PAIR VARCHAR(6), TERM VARCHAR(3), BID DECIMAL(10,5), ASK DECIMAL(10,5))");
            start(loader("fx", replay("db", "USD\tJPY\tSP\t150.100\t150.105\t2026-01-05 09:00:00\n") + PASS
                    + "<Output name=\"db\" class=\"jp.co.telranex.transfer.output.DbOutput\"><db type=\"jdbc\">"
                    + "<driver>org.hsqldb.jdbc.JDBCDriver</driver><url>" + url + "</url><user>SA</user></db>"
                    + "<sql class=\"jp.co.telranex.ratemixer.fx.layout.FxPatternLayout\">"
                    + "<format>INSERT INTO RATE VALUES ('%C%c', '%T', %B, %A)</format></sql></Output>"));
            waitFor(() -> rates.size() == 1, 3000);
            // The listener firing does not show that the insert has finished, so the test pauses
            // briefly before querying.
            Thread.sleep(200);
            ResultSet rs = con.createStatement().executeQuery("SELECT PAIR, TERM, BID, ASK FROM RATE");
            assertTrue(rs.next());
            // DECIMAL(10,5) keeps five decimals, so 150.100 reads back as 150.10000.
            assertEquals("USDJPY SP 150.10000 150.10500", rs.getString(1) + " " + rs.getString(2) + " "
                    + rs.getBigDecimal(3) + " " + rs.getBigDecimal(4));
        }
    }

    @Test
    public void filtersPassAndDropRatesAsConfigured() throws Exception {
        String target = "<target ccy1=\"USD\" ccy2=\"JPY\"/>";
        start(loader("fx", replay("filtered", "USD\tJPY\tSP\t150.000\t150.004\t2026-01-05 09:00:00\n"
                + "USD\tJPY\tSP\t150.010\t150.030\t2026-01-05 09:00:01\n"
                + "USD\tJPY\tSP\t300.000\t300.004\t2026-01-05 09:00:02\n") + PASS
                + fileOutput("range", "<filter class=\"jp.co.telranex.ratemixer.fx.filter.RangeFilter\">" + target
                        + "<min>100</min><max>200</max></filter>")
                + fileOutput("sanity", "<filter class=\"jp.co.telranex.ratemixer.fx.filter.SanityFilter\">"
                        + "<deviation>10</deviation><times>3</times></filter>")
                + fileOutput("split", "<filter class=\"jp.co.telranex.ratemixer.fx.filter.SplitFilter\"><pips>10</pips></filter>")
                + fileOutput("simple", "<filter class=\"jp.co.telranex.ratemixer.fx.filter.SimpleFxFilter\"/>")
                + fileOutput("otherpair", "<filter class=\"jp.co.telranex.ratemixer.fx.filter.RangeFilter\">"
                        + "<target ccy1=\"EUR\" ccy2=\"USD\"/><min>1</min><max>2</max></filter>")
                + fileOutput("name", "<filter class=\"jp.co.telranex.transfer.filter.NameFilter\"><name>other</name></filter>")
                + fileOutput("source", "<filter class=\"jp.co.telranex.transfer.filter.SourceFilter\">"
                        + "<source>jp.co.telranex.ratemixer.fx.source.DummyFileSource</source></filter>")
                + fileOutput("time", "<filter class=\"jp.co.telranex.transfer.filter.TimeFilter\">"
                        + "<TimeRange type=\"deny\" from=\"00:00:00\" to=\"23:59:59\"/></filter>")));
        waitFor(() -> rates.size() == 3, 5000);
        // The file outputs may still be writing after the listener has counted three rates, so the
        // test pauses before reading them.
        Thread.sleep(200);
        String all = "USDJPY SP 150.000 150.004\nUSDJPY SP 150.010 150.030\nUSDJPY SP 300.000 300.004\n";
        // Of the rates (150.000,150.004), (150.010,150.030) and (300.000,300.004), the range 100
        // to 200 drops 300; the sanity filter also drops that jump.
        assertEquals("USDJPY SP 150.000 150.004\nUSDJPY SP 150.010 150.030\n", read("range.txt"));
        assertEquals("USDJPY SP 150.000 150.004\nUSDJPY SP 150.010 150.030\n", read("sanity.txt"));
        // The split filter drops only the second rate, whose spread of 0.020 is the widest of the
        // three (the others are 0.004).
        assertEquals("USDJPY SP 150.000 150.004\nUSDJPY SP 300.000 300.004\n", read("split.txt"));
        assertEquals(all, read("simple.txt"));
        // The otherpair filter targets EUR/USD, so USD/JPY rates pass untouched; the name filter
        // for other passes nothing, the source filter naming DummyFileSource passes all, and
        // denying the whole day in the time filter passes none.
        assertEquals(all, read("otherpair.txt"));
        assertEquals("", read("name.txt"));
        assertEquals(all, read("source.txt"));
        assertEquals("", read("time.txt"));
    }

    @Test
    public void rateCommandsChangeTheSpreadOfARunningMixer() throws Exception {
        start(loader("fx", replay("cmd", "USD\tJPY\tSP\t150.000\t150.004\t2026-01-05 09:00:00\n"
                + "USD\tJPY\tSP\t150.100\t150.104\t2026-01-05 09:00:01\n")
                + "<Mixer name=\"mixer\" class=\"jp.co.telranex.ratemixer.fx.mixer.ForexMixer\">"
                + "<Command class=\"jp.co.telranex.ratemixer.fx.command.RMIServer\">"
                + "<host>localhost</host><port>19931</port><name>ratemixer</name></Command></Mixer>"));
        // The first rate shows that the mixer is running, and with it its RMI command server on
        // port 19931.
        waitFor(() -> rates.size() == 1, 3000);
        ICommander cmd = CommanderFactory.createCommander(new DOMConfiguration(config(
                "<Commander type=\"RMI\"><host>localhost</host><port>19931</port><name>ratemixer</name></Commander>")));
        CcyPairProperty prop = new CcyPairProperty();
        prop.setSpread(10);
        cmd.setCcyPairProperty("USD", "JPY", prop);
        assertEquals(10, cmd.getCcyPairProperty("USD", "JPY").getSpread());
        // getSpotRate still returns the first rate's ask of 150.004 right after the spread is set.
        assertEquals(new BigDecimal("150.004"), cmd.getSpotRate("USD", "JPY").getAsk());
        waitFor(() -> rates.size() == 2, 3000);
        // The second replayed rate has a mid of 150.102; a spread of 0.010 around it gives 150.097
        // and 150.107.
        assertEquals("mixer USD/JPY SP 150.097 150.107", rates.get(1));
    }
}
