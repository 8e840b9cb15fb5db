/*
 * Builds a dialog panel with an "ID" label beside one text field, plus two buttons given ids 1000
 * and 1001. When the button with id 1000 is pressed, doAction copies the typed text into the
 * dialog resource's user attribute and then hands the press to the superclass. The other button
 * goes straight to the superclass.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class MenuBarNameDialog extends SimplePanel {
    Col col = new Col();

    public MenuBarNameDialog() {}

    @Override
    public boolean createPane() {
        try {
        // Button slot 0 gets id 1000, which doAction checks, and slot 1 gets 1001. Any exception
        // during layout is printed, and the method still returns true.
        setButton_id(0, 1000);
                setButton_id(1, 1001);
                setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
                setLayout(new BorderLayout());
                Box b = new Box(BoxLayout.X_AXIS);
                b.add(col1());
                b.add(Box.createHorizontalStrut(10));
                b.add(col);
                add(b, BorderLayout.NORTH);
        } catch(Exception e) { e.printStackTrace(); }
        return true;
    }

    private Box col1() {
        Box b = new Box(BoxLayout.Y_AXIS);
        b.add(new JLabel("ID"));
        return b;
    }

    public class Col extends Box {
        JTextField t1 = new JTextField();
        public Col() {
            super(BoxLayout.X_AXIS);
            add(t1);
        }
        public void update(DialogResource res) {
            res.setUserAttribute(t1.getText());
        }
    }

    public void closed() {
    }

    public void doSystemBtnClose(WindowEvent e) {
    }

    /**
     * idx is a button slot, so it is turned back into its id before the check, and the text is
     * saved only for id 1000.
     */
    public void doAction(int idx) {
        try {
            if (custbutton.getButton_id(idx) == 1000) {
                DialogResource r = (DialogResource) getResource();
                col.update(r);
            }
            super.doAction(idx);
        }catch (Exception e) {e.printStackTrace();}
    }
}
