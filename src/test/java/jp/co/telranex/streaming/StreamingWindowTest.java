/*
 * Starts the full streaming client once for the whole class, through Toplevel and its pooh
 * resource path. The tests then check that the menu bar, internal frames and a dialog come from
 * those resources. They also check that a rate event fired through ServiceLoader reaches the
 * "USD/JPY SP" panel. Teardown stops the daemon manager and disposes the window.
 */
package jp.co.telranex.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ServiceLoader;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.pooh.simple.SimpleDialog;
import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;
import jp.co.telranex.util.pooh.top.Toplevel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StreamingWindowTest {

    static Toplevel top;
    static StreamingWindow window;

    /** Starts the client as StreamingApplet does, from the shipped pooh resources. */
    @BeforeClass
    public static void start() throws Exception {
        top = new Toplevel();
        top.run(top.getPoohPath());
        // This cast fails if the resources build a frame of a different type.
        window = (StreamingWindow) top.getFrame();
    }

    @AfterClass
    public static void close() throws Exception {
        DaemonManager.getInstance().stop();
        // Disposing on the event thread with invokeAndWait means teardown finishes before JUnit
        // moves on.
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    /**
     * Collects the titles of all internal frames; callers use containsAll, so extra frames or a
     * different order still pass.
     */
    static List<String> titles() {
        List<String> ret = new ArrayList<String>();
        for (JInternalFrame f : window.getDesktopPane().getAllFrames()) {
            ret.add(f.getTitle());
        }
        return ret;
    }

    @Test
    public void poohStartBuildsTheMenuBarFramesAndDialogFromTheShippedResources() throws Exception {
        JMenuBar bar = window.getJMenuBar();
        // Four top-level menus are expected, with the exit item at index 2 of the first menu.
        assertEquals(4, bar.getMenuCount());
        assertEquals("ファイル(F)", bar.getMenu(0).getText());
        assertEquals("終了(X)", bar.getMenu(0).getItem(2).getText());
        assertTrue(titles().containsAll(java.util.Arrays.asList("EUR/JPY", "USD/JPY SP", "EUR/JPY SP")));

        SimpleDialog dialog = window.createDialog(window.getDialogResource("DIALOG1"));
        // The pane for the DIALOG1 resource must be a SetPair.
        assertTrue(dialog.getChildPane() instanceof SetPair);
        dialog.dispose();
    }

    @Test
    public void aRateEventUpdatesAnOutrightPanel() throws Exception {
        DaemonManager.getInstance().stop();
        StreamingPanel panel = null;
        for (JInternalFrame f : window.getDesktopPane().getAllFrames()) {
            if (f.getTitle().equals("USD/JPY SP")) {
                // panel stays null if no frame has this title, and the first assertion then fails
                // with a NullPointerException.
                panel = (StreamingPanel) ((SimpleInternalFrame) f).getChildPane();
            }
        }
        FxRate rate = new FxRate(MasterCache.getInstance().getCcyPair("USD", "JPY"), "SP");
        rate.setBid(new BigDecimal("123.45"));
        rate.setAsk(new BigDecimal("123.48"));
        // The assertions follow at once on the test thread, so they depend on the panel being
        // updated within this call.
        ServiceLoader.getInstance().fireReceive(new ReceiveEvent(this, rate));
        // Worked example: bid 123.45 splits into "123" in BTN_C and "45" in BTN_L, and ask 123.48
        // puts "48" in BTN_R.
        assertEquals("123", panel.BTN_C.getText());
        assertEquals("45", panel.BTN_L.getText());
        assertEquals("48", panel.BTN_R.getText());
    }
}
