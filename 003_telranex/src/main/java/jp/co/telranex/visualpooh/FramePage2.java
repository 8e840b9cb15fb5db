/*
 * Shows a property page of check boxes that mirror four frame flags of a FrameResource.
 * initialPage lays out two columns and loads each box from the resource. doPropertyChange writes
 * every box back as the string "true" or "false". Both columns read and write the outer res field,
 * so the constructor must receive the resource before initialPage or doPropertyChange runs.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;

public class FramePage2 extends SimplePropertyPage {

    Col1 col1 = new Col1();
    Col2 col2 = new Col2();
    FrameResource res = null;

    public  FramePage2(FrameResource _res) {
        res = (FrameResource) _res;
    }

    public void initialPage() {
        setLayout(new BorderLayout());

        // box
        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        Box b = new Box(BoxLayout.X_AXIS);
        b.add(col1);
        b.add(col2);
        // Loading runs after the boxes are added, so resource values replace any default selection
        // set in the column constructors, such as the preselected box in Col2.
        col1.update(true);
        col2.update(true);
        add(b,BorderLayout.NORTH);
    }

    public class Col1 extends Box {
        JCheckBox c1 = new JCheckBox("\ufffd\u01fe\ufffd\ufffd\ufffd\ufffd\u0725\ufffd\ufffd\ufffd");
        JCheckBox c2 = new JCheckBox("\ufffd\ufffd\ufffd\u7cbd\ufffd\u0725\ufffd\ufffd\ufffd");
        JCheckBox c3 = new JCheckBox("\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\u0725\ufffd\ufffd\ufffd");
        public Col1() {
            super(BoxLayout.Y_AXIS);
            add(c1);
            add(c2);
            add(c3);
        }
        /**
         * With load true the resource is copied into the boxes, and with false the boxes are
         * copied back. c1, c2 and c3 pair with the i, m and c flags in both directions, so a load
         * followed by a save keeps each flag.
         */
        public void update(boolean load) {
            if (load) {
                c3.setSelected(res.getFrame_c());
                c2.setSelected(res.getFrame_m());
                c1.setSelected(res.getFrame_i());
            } else {
                res.setFrame_c((c3.isSelected()) ? "true" : "false");
                res.setFrame_m((c2.isSelected()) ? "true" : "false");
                res.setFrame_i((c1.isSelected()) ? "true" : "false");
            }
        }
    }

    public class Col2 extends Box {
        JCheckBox c1 = new JCheckBox("\ufffd\ua975\ufffd\ufffd\ufffd\ufffd");
        public Col2() {
            super(BoxLayout.Y_AXIS);
            c1.setSelected(true);
            add(c1);
            add(Box.createVerticalGlue());
        }
        /**
         * Follows the same direction rule as Col1.update, for the single r flag.
         */
        public void update(boolean load) {
            if (load) {
                c1.setSelected(res.getFrame_r());
            } else {
                res.setFrame_r((c1.isSelected()) ? "true" : "false");
            }
        }
    }

    public String getTabName() {
        return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    }

    /**
     * Saves both columns and always reports success; no value is checked here.
     */
    public boolean doPropertyChange() {
        col1.update(false);
        col2.update(false);
        return true;
    }


}
