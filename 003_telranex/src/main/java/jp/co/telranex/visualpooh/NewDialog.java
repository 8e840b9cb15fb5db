/*
 * Builds a four-step wizard panel that collects settings for a new project and stores them as user
 * attributes under the "POOHEDITER.NEW" group. All step panels sit in the pages array. doAction
 * moves cur_page back or forward, but only after the current page's inputCheck passes, and then
 * calls shows() on every page so that only the page at cur_page stays visible and sets the side
 * image and button states. The last step holds tabbed property pages whose defaults come from the
 * package typed on the first step. The create button makes every page write its values through
 * updateDialog(true) before the superclass handles the action.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class NewDialog extends SimplePanel {
	/**
	 * Side label shared by all pages; whichever page becomes visible swaps in its own icon.
	 */
	private JLabel lb = new JLabel();
	/**
	 * Index into pages of the step on screen; it starts at 0 and only doAction changes it.
	 */
	private int cur_page = 0;
	/**
	 * Array order is step order, and Page3 and PropPage1 reach pages[0] and pages[2] by index with
	 * casts, so reordering would break those casts.
	 */
	private Page[] pages = {
		new Page0(),
		new Page1(),
		new Page2(),
		new Page3()
	};
	
	/**
	 * Lays out the side image and the first page, then binds the button slots to the ids that
	 * doAction switches on: 6000 goes back, 6001 goes forward and 1000 creates. Back and create
	 * start disabled because the first step has nothing before it. An exception is printed, and
	 * true is returned either way.
	 */
	public boolean createPane() {
		try {
			setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
			setLayout(new BorderLayout());
			add(makeLeft(), BorderLayout.WEST);
			add(pages[cur_page], BorderLayout.CENTER);
			// Only Page0 is shown here; the other pages get their visibility later, through the
			// shows() loop in doAction.
			pages[0].shows();
			
			setButton_id(0, 6000);
			setButton_id(1, 6001);
			setButton_id(2, 1000);
			setButton_id(3, 1001);
			setButtonFace(0, "", KeyEvent.VK_B);
			setButtonFace(1, "", KeyEvent.VK_N);			
			setButtonFace(2, "",  KeyEvent.VK_F);
			setButtonFace(3, "", -1);
			setButtonEnabled(0, false);
			setButtonEnabled(2, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	private JPanel makeLeft() {
		JPanel pnl = new JPanel();
		pnl.setBorder(BorderFactory.createLoweredBevelBorder());
		pnl.setLayout(new BorderLayout());
		pnl.add(lb);
		return pnl;
	}
	
	/**
	 * Base for the wizard steps: shows() toggles visibility against cur_page, updateDialog(true)
	 * writes fields into the attribute store and updateDialog(false) reads them back. inputCheck
	 * accepts by default, so only pages that override it can block navigation.
	 */
	private abstract class Page extends JPanel {
		public boolean inputCheck(){return true;}
		public String getName(){return "";}
		public abstract void shows();
		public abstract void updateDialog(boolean put) throws Exception;
	}

	private class Page0 extends Page {
		private JTextField packageField = new JTextField();
		/**
		 * Starts at the JVM working directory.
		 */
		private JTextField positionField = new JTextField(System.getProperty("user.dir"));
		private JButton browseButton = new JButton("...");
		public Page0() {
			setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
			setLayout(new BorderLayout());

			Border tmpBorder0 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
			Box parentBox = new Box(1);
			JPanel p00 = new JPanel(new BorderLayout());
			p00.add(packageField, BorderLayout.CENTER);
			parentBox.add(p00);
			p00.setBorder(BorderFactory.createTitledBorder(tmpBorder0, ""));
			
			JPanel p01 = new JPanel(new BorderLayout());
			p01.setBorder(BorderFactory.createTitledBorder(tmpBorder0, ""));
			Box p01_0 = new Box(BoxLayout.X_AXIS);
			p01_0.add(positionField);
			p01_0.add(Box.createHorizontalStrut(5));
			p01_0.add(browseButton);
			p01.add(p01_0, BorderLayout.CENTER);
			parentBox.add(p01);
			add(parentBox, BorderLayout.NORTH);
			browseButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					directoryChooser();	
				}
			});
		}
	/**
	 * Opens a directory-only chooser at the path currently in positionField and overwrites the
	 * field only when the user approves a choice.
	 */
	public void directoryChooser() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(new File(positionField.getText()));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			positionField.setText(fc.getSelectedFile().getPath());
		}
	}
		public void shows() {
			setVisible(cur_page == 0);
			if (isVisible()) {
				lb.setIcon(getImage("/resource/wallpaper0.gif"));
				setButtonEnabled(0, false);
				setButtonEnabled(1, true);
			}
		}

		/**
		 * Rejects an empty package with a warning and puts focus back on the field. Returning
		 * false keeps cur_page where it is, which also ensures PropPage1 later receives a package
		 * of at least one character.
		 */
		public boolean inputCheck() {
			if (packageField.getText().length() <= 0) {
				JOptionPane.showMessageDialog(this,
						"",
						"Warning",
						JOptionPane.WARNING_MESSAGE);
						packageField.requestFocus();
						return false;
			}
			return true;
		}
		public void updateDialog(boolean put) throws Exception {
			if (put) {
				toplevel.setUserAttribute("POOHEDITER.NEW", "PACKAGE", packageField.getText());
				toplevel.setUserAttribute("POOHEDITER.NEW", "POSITION", positionField.getText());
			} else {
				// Reading back casts the stored values to String, so they must have been stored as
				// strings.
				packageField.setText((String)toplevel.getUserAttribute("POOHEDITER.NEW", "PACKAGE"));
				positionField.setText((String)toplevel.getUserAttribute("POOHEDITER.NEW", "POSITION"));
			}
		}	

		public String getPackage() {
			return packageField.getText();
		}
	}
	
	private class Page1 extends Page {
		private String[] label = {
			"",
			"",
			""};
		private int[] nemonic = {KeyEvent.VK_S, KeyEvent.VK_M, KeyEvent.VK_D};
		/**
		 * The three radios share one ButtonGroup; only index 1 is enabled and preselected.
		 */
		private JRadioButton[] radios = new JRadioButton[3];
		public Page1() {
			setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
			setLayout(new BorderLayout());
			
			JPanel pnl = new JPanel(new BorderLayout());
			Box b = new Box(BoxLayout.Y_AXIS);
			ButtonGroup bg = new ButtonGroup();
			for (int i = 0 ; i < radios.length ; i++) {
				radios[i] = new JRadioButton(label[i]);
				radios[i].setMnemonic(nemonic[i]);
				radios[i].setEnabled(false);
				b.add(radios[i]);
				bg.add(radios[i]);
			}
			radios[1].setEnabled(true);
			radios[1].setSelected(true);
			pnl.add(b, BorderLayout.CENTER);
			Border tmpBorder0 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
			pnl.setBorder(BorderFactory.createTitledBorder(tmpBorder0, ""));
			add(pnl, BorderLayout.NORTH);
		}
		public void shows() {
			setVisible(cur_page == 1);
			if (isVisible()) {
				lb.setIcon(getImage("/resource/wallpaper1.gif"));
				setButtonEnabled(0, true);
				setButtonEnabled(1, true);
			}
		}
		public void updateDialog(boolean put) throws Exception {
			if (put) {
				toplevel.setUserAttribute("POOHEDITER.NEW", "APP_STYLE", new Integer(1));
			} else {
				// The stored value is used as an index into radios, so it must be 0, 1 or 2.
				int id = ((Integer)toplevel.getUserAttribute("POOHEDITER.NEW", "APP_STYLE")).intValue();
				radios[id].setSelected(true);
			}
		}		
	}
	
	private class Page2 extends Page {
		private JCheckBox[] checks = {
			new JCheckBox(""),
			new JCheckBox(""),
			new JCheckBox("")
		};
		private int[] nemonic = {KeyEvent.VK_V, KeyEvent.VK_W, KeyEvent.VK_H};
		public Page2() {
			setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
			setLayout(new BorderLayout());
			JPanel pnl = new JPanel(new BorderLayout());
			Box b = new Box(BoxLayout.Y_AXIS);
			// Every checkbox starts ticked.
			for (int i = 0 ; i < checks.length ; i++) {
				checks[i].setSelected(true);
				checks[i].setMnemonic(nemonic[i]);
				b.add(checks[i]);
			}
			pnl.add(b, BorderLayout.CENTER);
			Border tmpBorder0 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
			pnl.setBorder(BorderFactory.createTitledBorder(tmpBorder0, ""));
			add(pnl, BorderLayout.NORTH);
		}
		public void shows() {
			setVisible(cur_page == 2);
			if (isVisible()) {
				lb.setIcon(getImage("/resource/wallpaper2.gif"));
				setButtonEnabled(0, true);
				setButtonEnabled(1, true);
			}
		}
		public void updateDialog(boolean put) throws Exception {
			if (put) {
				// One "true" or "false" string per checkbox, in array order.
				String[] func = new String[checks.length];
				for (int i = 0 ; i < checks.length ; i++) {
					func[i] = checks[i].isSelected() ? "true" : "false";
				}
				toplevel.setUserAttribute("POOHEDITER.NEW", "FUNCTION", func);
			}
		}
		public int getChecks() {
			return checks.length;
		}
		
		public JCheckBox getButton(int index) {
			return checks[index];
		}
	}

	/**
	 * Final step: one tab per property page, each titled by that page's getName.
	 */
	private class Page3 extends Page {
		private Page[] propPages = {
			new PropPage1(),
			new PropPage2(),
			new PropPage3()
		};
		private JTabbedPane tabbed = new JTabbedPane();
		public Page3() {
			setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
			setLayout(new BorderLayout());
			JPanel p0 = new JPanel(new BorderLayout());
			p0.add(tabbed, BorderLayout.CENTER);
			for (int i = 0 ; i < propPages.length ; i++) {
				tabbed.add(propPages[i].getName(), propPages[i]);
			}
			add(p0, BorderLayout.CENTER);
		}
		public void shows() {
			setVisible(cur_page == 3);
			if (isVisible()) {
				// The second tab, View, is enabled only while Page2's first checkbox is ticked.
				if (!((Page2)pages[2]).getButton(0).isSelected()) {
					tabbed.setEnabledAt(1, false);
				} else {
					tabbed.setEnabledAt(1, true);
				}
				lb.setIcon(getImage("/resource/wallpaper2.gif"));
				setButtonEnabled(0, true);
				// Next is disabled and create is enabled because this is the last step.
				setButtonEnabled(1, false);
				setButtonEnabled(2, true);
				// Recomputes the first tab's derived defaults each time this step is shown.
				propPages[0].shows();
			}
		}
		public void updateDialog(boolean put) throws Exception {
			// Delegates to each tab, so create stores every tab's values.
			for (int i = 0 ; i < propPages.length ; i++) {
				propPages[i].updateDialog(put);
			}
		}
	}
	
	public class PropPage1 extends Page {
		private JTextField projectField = new JTextField();
		private JTextField mainSourceField = new JTextField();
		private JTextField windowSourceField = new JTextField();
		 public String getName(){return "\ufffd\ufffd\ufffd\ufffd";}
		public PropPage1() {
			setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
			setLayout(new BorderLayout());
			JPanel pnl = new JPanel(new BorderLayout());
			Border tmpBorder0 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
			pnl.setBorder(BorderFactory.createTitledBorder(tmpBorder0, "Project"));
			Box b = new Box(BoxLayout.Y_AXIS);
			pnl.add(projectField, BorderLayout.CENTER);
			Box b0 = new Box(BoxLayout.X_AXIS);
			JPanel p00 = new JPanel(new BorderLayout());
			JPanel p01 = new JPanel(new BorderLayout());
			p00.setBorder(BorderFactory.createTitledBorder(tmpBorder0, "Main Source"));
			p00.add(mainSourceField, BorderLayout.CENTER);
			p01.setBorder(BorderFactory.createTitledBorder(tmpBorder0, "Window Source"));
			p01.add(windowSourceField, BorderLayout.CENTER);
			b0.add(p00);
			b0.add(p01);
			p01 = new JPanel(new BorderLayout());
			p01.add(b0);
			b.add(pnl);
			b.add(p01);
			add(b, BorderLayout.NORTH);
		}
		/**
		 * Derives defaults from the package: the part after the last dot becomes the project name
		 * with its first letter uppercased. For example, "com.example.demo" gives pos 11 and "D"
		 * plus "emo", so "Demo", with main source "Demo" and window source "DemoWindow". With no
		 * dot, "app" gives "App". Any edits are overwritten each time Page3 is shown.
		 */
		public void shows() {
			String pkg = ((Page0)pages[0]).getPackage();
			int pos = pkg.lastIndexOf(".");
			if (pos == -1) {
				projectField.setText(new String(pkg.substring(0, 1).toUpperCase()) + pkg.substring(1));
			} else {
				projectField.setText(new String(pkg.substring(pos+1, pos + 2).toUpperCase()) + pkg.substring(pos + 2));
			}
			mainSourceField.setText(projectField.getText());
			windowSourceField.setText(projectField.getText() + "Window");
			projectField.requestFocus();
		}
		public void updateDialog(boolean put) throws Exception {
			if (put) {
				toplevel.setUserAttribute("POOHEDITER.NEW", "PROJECT", projectField.getText());
				toplevel.setUserAttribute("POOHEDITER.NEW", "MAIN_SOURCE", mainSourceField.getText());
				toplevel.setUserAttribute("POOHEDITER.NEW", "WINDOW_SOURCE", windowSourceField.getText());
			} else {
				projectField.setText((String)toplevel.getUserAttribute("POOHEDITER.NEW", "PROJECT"));
				mainSourceField.setText((String)toplevel.getUserAttribute("POOHEDITER.NEW", "MAIN_SOURCE"));
				windowSourceField.setText((String)toplevel.getUserAttribute("POOHEDITER.NEW", "WINDOW_SOURCE"));
			}
		}		
	}

	public class PropPage2 extends Page {
		 public String getName(){return "View";}
		public PropPage2() {
		}
		public void shows() {
		}
		public void updateDialog(boolean put) throws Exception {
		}
	}

	public class PropPage3 extends Page {
		 public String getName(){return "Help";}
		public PropPage3() {
		}
		public void shows() {
		}
		public void updateDialog(boolean put) throws Exception {
			if (put) {
				toplevel.setUserAttribute("POOHEDITER.NEW", "VERSION", "0.1.0");
			}
		}
	}

	public void closed() {
	}

	public void doSystemBtnClose(WindowEvent e) {
	}

	/**
	 * Handles button presses by id. Create writes every page, hands off to the superclass and
	 * returns early. Back and forward move cur_page only when the current page's inputCheck
	 * passes. Afterwards the current page is added to the center, and all pages rerun shows() so
	 * visibility, image and buttons match cur_page. Exceptions, including failed attribute casts
	 * inside updateDialog, are printed and swallowed.
	 */
	public void doAction(int index) {
		try {
			if (custbutton.getButton_id(index) == 1000) {//create
				DialogResource rss = (DialogResource)getResource();
				// Called with the group name before the pages write their values into that group.
				rss.setUserAttribute("POOHEDITER.NEW");
				for (int i = 0 ; i < pages.length ; i++) {
					pages[i].updateDialog(true);
				}
				super.doAction(index);
				return;
			} else if (custbutton.getButton_id(index) == 6000) {
				if (pages[cur_page].inputCheck()) {
					cur_page--;
				}
			} else if (custbutton.getButton_id(index) == 6001) {
				if (pages[cur_page].inputCheck()) {
					cur_page++;
				}
			}
				add(pages[cur_page], BorderLayout.CENTER);
				for (int i = 0 ; i < pages.length ; i++) {
					pages[i].shows();
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The leading slash makes the name resolve from the classpath root.
	 */
	private ImageIcon getImage(String name) {
		return new ImageIcon(getClass().getResource(name));
    }
}
