/*
 * Lays out a three-column StatusBar, 300 pixels wide, with column 1 fixed at 50 and column 2
 * turned into a progress bar.
 */
package jp.co.telranex.util.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JProgressBar;

import org.junit.Test;

public class StatusBarTest {

    @Test
    public void fixedWidthsStayAndFreeColumnsShareTheRest() {
        // Worked layout: 300 - 50 leaves 250 for the two free columns, 125 each, so they start at
        // x = 0, 125 and 175 and end at 300.
        StatusBar bar = new StatusBar(3);
        bar.setBounds(0, 0, 300, 24);
        bar.setWidth(1, 50);
        bar.setType(2, StatusBar.TYPE_PROGRESS);
        assertEquals(new Rectangle(0, 0, 125, 24), bar.getObject(0).getBounds());
        assertEquals(new Rectangle(125, 0, 50, 24), bar.getObject(1).getBounds());
        assertTrue(bar.getObject(2) instanceof JProgressBar);
        assertEquals(new Rectangle(175, 0, 125, 24), bar.getObject(2).getBounds());
    }
}
