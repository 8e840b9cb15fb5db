/*
 * Fills a SimplePanel with a single white JPanel in its centre. createPane reports false and does
 * no layout, and both close hooks are left empty.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

import jp.co.telranex.util.pooh.simple.SimplePanel;

public class FrameTest extends SimplePanel {

    public FrameTest() {}

    @Override
    public boolean createPane() {
        return false;
    }

    public void initPanel() {
        setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p.setBackground(Color.white);
        add(p, BorderLayout.CENTER);
    }

    public void closed() {
    }

    public void doSystemBtnClose(WindowEvent e) {
    }

}
