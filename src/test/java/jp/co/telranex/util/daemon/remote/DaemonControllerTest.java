/*
 * Tests remote control of the daemon host over socket, RMI and JMS transports. Each test builds a
 * config with a Remote element and the shared timer daemon, then start() brings up the singleton
 * manager, runs its mainLoop on a thread and opens a DaemonController. Commands go as strings
 * through the IRemoteClient it returns. controlTimer holds the checks shared by all transports.
 * Each test ends with "quit", which must end mainLoop, and stopHost stops the manager and clears
 * the config property after every test.
 */
package jp.co.telranex.util.daemon.remote;

import static jp.co.telranex.util.daemon.LogCapture.config;
import static jp.co.telranex.util.daemon.LogCapture.logDaemon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.rmi.Naming;
import java.rmi.ServerException;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.LogCapture;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.daemon.remote.rmi.DaemonRemote;
import jp.co.telranex.util.daemon.util.LogService;
import jp.co.telranex.util.daemon.util.msg.MessageReceiver;
import jp.co.telranex.util.remote.AuthKey;
import jp.co.telranex.util.remote.AuthenticationFailedException;
import jp.co.telranex.util.remote.ProcessController;

import org.junit.After;
import org.junit.Test;

public class DaemonControllerTest {

    /**
     * A timer daemon named "timer" that logs "tick" through LogService, with an interval of 100;
     * every test puts it in its config.
     */
    static final String TIMER = logDaemon("timer", "TimerDaemon", "<interval>100</interval>", "tick");

    /**
     * The manager is a singleton, so every test drives the same instance; only the thread below is
     * new for each test instance.
     */
    DaemonManager manager = DaemonManager.getInstance();

    /**
     * A Thread can be started only once, so each test needs its own. JUnit creates a fresh test
     * object per test method, which gives it one.
     */
    Thread mainLoop = new Thread(manager::mainLoop);

    /** Starts the host on the config, as DaemonManager.main does, and a controller for it. */
    IRemoteClient start(String xml) throws Exception {
        // The property must be set before the no-argument init reads it. The controller is created
        // only after the manager runs and its loop thread has started.
        System.setProperty("DaemonManager.config", config(xml).getPath());
        manager.init();
        manager.start();
        mainLoop.start();
        DaemonController ctl = new DaemonController();
        ctl.start();
        return ctl.getClient();
    }

    /**
     * Sends args[0] as the command and every further argument as a String parameter. For example,
     * exec(client, "status", "timer") calls execRemote("status", {String.class}, {"timer"}), and a
     * bare command gets empty arrays. args must hold at least the command name, since zero
     * arguments would create arrays of size -1.
     */
    static Object exec(IRemoteClient client, String... args) throws Exception {
        Class<?>[] cls = new Class<?>[args.length - 1];
        Object[] prm = new Object[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            cls[i - 1] = String.class;
            prm[i - 1] = args[i];
        }
        return client.execRemote(args[0], cls, prm);
    }

    /** status, stop and start of one daemon, reload. */
    void controlTimer(IRemoteClient client) throws Exception {
        // Without a name, status lists "timer,…:" followed by ALIVE or RUN and a newline. (?s)
        // lets . match across the lines of the reply.
        assertTrue(String.valueOf(exec(client, "status")).matches("(?s)timer,.*:(ALIVE|RUN)\n"));
        exec(client, "stop", "timer");
        assertTrue(String.valueOf(exec(client, "status", "timer")).endsWith(":DEAD\n"));
        exec(client, "start", "timer");
        assertTrue(String.valueOf(exec(client, "status", "timer")).matches("(?s).*:(ALIVE|RUN)\n"));
        // Capture starts before the reload so only ticks around and after it are counted. More
        // than 5 ticks within 1.5 seconds show that the reloaded timer runs. mainLoop must survive
        // the reload, and the client must be able to connect again afterwards.
        LogCapture log = new LogCapture(LogService.class);
        try {
            exec(client, "reload");
            Thread.sleep(1500);
            assertTrue(manager.getDaemon("timer").isAlive());
            assertTrue(mainLoop.isAlive());
            assertTrue(log.count("tick") > 5);
            client.connect();
        } finally {
            log.close();
        }
    }

    /**
     * Runs after every test, failed or not, so the singleton's daemons and the config property
     * don't carry over.
     */
    @After
    public void stopHost() {
        manager.stop();
        System.clearProperty("DaemonManager.config");
    }

    @Test
    public void socketCommandsAndSave() throws Exception {
        IRemoteClient client = start("<config><Remote type=\"Socket\"><host>localhost</host><port>19901</port>"
                + "<Allow from=\"127.0.0.1\"/></Remote>" + TIMER + "</config>");
        controlTimer(client);

        // The running config is saved to a temp file and later fed back to init. The timer then
        // ticks again and the same client still gets a status reply, so the saved file reproduces
        // both the timer and the remote setup.
        File saved = File.createTempFile("saved", ".xml");
        saved.deleteOnExit();
        exec(client, "save", saved.getPath(), "config");
        // quit must end mainLoop within the 3000 join and stop the timer.
        exec(client, "quit");
        mainLoop.join(3000);
        assertFalse(mainLoop.isAlive());
        assertFalse(manager.getDaemon("timer").isAlive());

        LogCapture log = new LogCapture(LogService.class);
        try {
            manager.init(new DOMConfiguration(saved));
            manager.start();
            Thread.sleep(500);
            assertTrue(log.count("tick") > 2);
            Object status = exec(client, "status", "timer");
            assertTrue(String.valueOf(status), String.valueOf(status).matches("(?s).*:(ALIVE|RUN)\n"));
        } finally {
            log.close();
        }
    }

    @Test
    public void rmiCommands() throws Exception {
        IRemoteClient client = start("<config><Remote type=\"RMI\"><host>localhost</host><port>19902</port>"
                + "<name>daemon</name><CreateRegistry>true</CreateRegistry></Remote>" + TIMER + "</config>");
        controlTimer(client);

        // Opens a separate client straight to the RMI name. invokeDaemon calls isAlive on the
        // named daemon and returns its Boolean result.
        ProcessController process = new ProcessController("localhost", 19902, "daemon", null, null);
        process.connect();
        assertTrue(String.valueOf(process.execRemote("status")).contains("timer"));
        assertEquals(Boolean.TRUE, process.execRemote("invokeDaemon", new Class<?>[] {String.class, String.class},
                new Object[] {"timer", "isAlive"}));
        // a key that auth did not give is refused
        DaemonRemote remote = (DaemonRemote) Naming.lookup("rmi://localhost:19902/daemon");
        // A key that auth did not issue is refused, and the refusal reaches the caller wrapped in
        // a ServerException whose cause is AuthenticationFailedException.
        try {
            remote.status(new AuthKey(new byte[16]));
            fail();
        } catch (ServerException ex) {
            assertTrue(ex.getCause() instanceof AuthenticationFailedException);
        }
        exec(client, "quit");
        mainLoop.join(3000);
        assertFalse(mainLoop.isAlive());
        assertFalse(manager.getDaemon("timer").isAlive());
    }

    @Test
    public void jmsCommandsAndMessages() throws Exception {
        // createTempFile reserves a unique name, which delete and mkdir turn into a directory. The
        // file m1.txt holds two lines.
        File dir = File.createTempFile("msg", "");
        dir.delete();
        dir.mkdir();
        java.nio.file.Files.write(new File(dir, "m1.txt").toPath(), "one\ntwo\n".getBytes());
        // JMS settings shared by the remote channel and both adapters: an in-VM ActiveMQ broker
        // without persistence or JMX. Inside XML the '&' is written as &amp;.
        String jms = "<InitialContext>org.apache.activemq.jndi.ActiveMQInitialContextFactory</InitialContext>"
                + "<URL>vm://daemon?broker.persistent=false&amp;broker.useJmx=false</URL>"
                + "<ConnectionFactory>ConnectionFactory</ConnectionFactory>";
        // This is left open on purpose: each use appends its own Send or Receive queue and then
        // closes the element.
        String adapter = "<Adpater type=\"jmsQueue\" class=\"jp.co.telranex.util.msg.jms.SimpleJmsQueue\">" + jms;
        LogCapture received = new LogCapture(MessageReceiver.class);
        try {
            // Commands arrive on dynamicQueues/command and replies go to dynamicQueues/reply. The
            // sender cron daemon sends files matching m*.txt once to dynamicQueues/lines, where
            // the receiver cron daemon reads them.
            IRemoteClient client = start("<config><Remote type=\"JMS\" class=\"jp.co.telranex.util.msg.jms.SimpleJmsQueue\">"
                    + jms + "<Send>dynamicQueues/reply</Send><Receive>dynamicQueues/command</Receive></Remote>"
                    + TIMER
                    + "<Daemon name=\"receiver\" class=\"jp.co.telranex.util.daemon.core.CronDaemon\">"
                    + "<Schedule><time>now</time></Schedule>"
                    + "<Service name=\"receive\" class=\"jp.co.telranex.util.daemon.util.msg.MessageReceiver\">"
                    + adapter + "<Receive>dynamicQueues/lines</Receive></Adpater></Service></Daemon>"
                    + "<Daemon name=\"sender\" class=\"jp.co.telranex.util.daemon.core.CronDaemon\">"
                    + "<Schedule><time>now</time></Schedule>"
                    + "<Service name=\"send\" class=\"jp.co.telranex.util.daemon.util.msg.MessageSender\">"
                    + adapter + "<Send>dynamicQueues/lines</Send></Adpater>"
                    + "<Repeat interval=\"100\" times=\"1\"/><File dir=\"" + dir + "\" name=\"m*.txt\"/>"
                    + "</Service></Daemon></config>");

            // The two lines of m1.txt must arrive as two messages, in file order.
            LogCapture.waitFor(() -> received.messages.size() >= 2, 8000);
            assertEquals("[one, two]", received.messages.toString());

            controlTimer(client);
            // after the reload every command reaches the new server, errors come back as on the socket
            Object error = exec(client, "status", "nosuch");
            assertEquals("Daemon[nosuch] not found.", ((InvocationTargetException) error).getCause().getMessage());
            exec(client, "quit");
            mainLoop.join(3000);
            assertFalse(mainLoop.isAlive());
        } finally {
            received.close();
        }
    }
}
