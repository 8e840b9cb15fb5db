/*
 * Main window of a database browser: a JFrame whose content pane is a JDesktopPane, with menus to
 * open browser panels, edit and save settings, switch between internal frames and show version
 * information. main picks the config file path from the JDBrowser.config system property (default
 * jdbrowser.xml), builds a DOMConfiguration from it, constructs the frame and then calls init.
 * init must run before any menu action, because it creates the SetupParam that the setup dialog,
 * the about dialog and every BrowserPanel share. Started panels are kept in vecBrowser so a
 * shutdown hook can stop them.
 */
package jp.co.telranex.jdbrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.FontUIResource;

import jp.co.telranex.jdbrowser.browser.BrowserPanel;
import jp.co.telranex.jdbrowser.setup.SetupDialog;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.window.ExtFileFilter;
import jp.co.telranex.util.window.WindowUtility;

/**
 * JDBrowser
 *
 */
public class JDBrowser extends JFrame implements IConfigurable {

	// ログ
	final static CmnLogger logger = CmnLogFactory.getLogger();

	// 設定ファイル
	String			configFile;

	// 設定パラメータ
	SetupParam		param;

	// デスクトップ
	JDesktopPane	desktop;

	// メニュー
	JMenuBar		menuBar;
	/**
	 * Assigned only when the Window menu text is configured; selectWindowMenu rebuilds its items.
	 */
	JMenu			winMenu;

	// 共通プロパティ
	CmnProperty		prop;
	
	// 設定ダイヤログ
	SetupDialog		setup;
	
	// バージョン情報ダイアログ
	AboutDialog		about;
	
	// BrowserPanelのベクタ
	Vector<BrowserPanel> vecBrowser = new Vector<BrowserPanel>();

	/**
	 * コンストラクタ
	 */
	public JDBrowser() {
		// Must exist before setMenu runs, since every menu and item label is read from these
		// properties.
		prop = new CmnProperty("resource.jdbrowser");
		setTitle("JDBrowser");
		
		setMenu();
		desktop = new JDesktopPane();
		setContentPane(desktop);
		
		// shutdown
		Runtime.getRuntime().addShutdownHook(new Thread() {
 
			// Runs on a separate thread when the JVM exits, including through System.exit(0) in
			// the close handler, so each started browser panel gets stop().
			public void run() {
				onShutdown();
			}
		});

		// close 処理
		this.addWindowListener(new WindowAdapter() {
			// Exits only on YES; any other answer leaves the frame open, because the default close
			// operation below is DO_NOTHING_ON_CLOSE.
			public void windowClosing(WindowEvent ev) {
				String msg 	= prop.getString("window.close.message");
				String title= prop.getString("window.close.title");
				int nRet = JOptionPane.showConfirmDialog(JDBrowser.this, msg, title, JOptionPane.YES_NO_OPTION);
				if (nRet == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});

		// 何もしない。上のwindowClosingで処理する。
		setDefaultCloseOperation(JDBrowser.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Only panels whose start() returned true are in vecBrowser, so only those are stopped.
	 */
	public void onShutdown() {
		for (int i = 0; i < vecBrowser.size(); i++) {
			BrowserPanel panel = vecBrowser.get(i);
			panel.stop();
		}
	}
	
	/**
	 * Order matters: param is loaded first, the dialogs are built from it, and the font is applied
	 * last because updateFont also walks the setup dialog, which must already exist.
	 */
	public void init(IConfiguration config) throws Exception {
		param = new SetupParam();
		param.init(config);
		setBounds(param.getBounds());
		
		setup = new SetupDialog(this, param);
		// Fired by the setup dialog; re-applies the font and window bounds now held in param.
		setup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				updateFont(param.getFont());
				setBounds(param.getBounds());
			}
		});
		
		about = new AboutDialog(this, param);
		updateFont(param.getFont());
	}
	
	/**
	 * Replaces every look-and-feel default whose key ends in "font" (case-insensitive) unless the
	 * key starts with "Menu" (case-sensitive), then refreshes the frame and the setup dialog. For
	 * example "Button.font" and "PopupMenu.font" are replaced, while "MenuItem.font" and
	 * "MenuBar.font" keep their look-and-feel font.
	 */
	private void updateFont(Font font) {
		FontUIResource fontui = new FontUIResource(font);
		UIDefaults defaultTable = UIManager.getLookAndFeelDefaults();
          
		// Keys come from the look-and-feel table, but the new values go through UIManager.put,
		// which takes precedence over that table.
		Iterator itr = defaultTable.keySet().iterator();
		while (itr.hasNext()){
			Object obj = itr.next();
			if (obj.toString().toLowerCase().endsWith("font") && !obj.toString().startsWith("Menu")) {
				UIManager.put(obj, fontui);
			}
		}
		recursiveUpdateUI(this, true);
		recursiveUpdateUI(setup, true);
	}
	
	// UIを更新する
	private void recursiveUpdateUI(Container container, boolean updateButtons) {
		// Depth-first walk calling updateUI so the new UIManager fonts take effect; non-Swing
		// children are skipped together with their subtrees.
		Component[] arr = container.getComponents();
		for (int i = 0; i < arr.length; i++) {
			Component c = arr[i];
			
			if (!(c instanceof JComponent)) continue;
			JComponent jc = (JComponent)c;
			// The flag stays false for the rest of this loop, so buttons inside the toolbar and in
			// any later sibling at this level are not updated.
			if (jc instanceof JToolBar)
				updateButtons = false;
			if (updateButtons || (!(jc instanceof JButton)))
				jc.updateUI();
			
			if (jc.getComponentCount() > 0) {
				recursiveUpdateUI(jc, updateButtons);
			}
		}
	}

	/**
	 * メニューの設定
	 */
	@SuppressWarnings("serial")
	private void setMenu() {

		menuBar = new JMenuBar();

		String text;
		
		/*****************************************
		 * ファイルメニュー
		 *****************************************/
		text = prop.getString("menu1.text", null);
		// If the File menu text is missing, the whole menu and all its items are left out.
		if (text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic(KeyEvent.VK_F);
			menuBar.add(menu);

			// 新規ウインドウ
			text = prop.getString("menu1.item1.text", null);
			if (text != null) {
				JMenuItem menuItem = new JMenuItem(text, KeyEvent.VK_C);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						startBrowser();
					}
				});
				menu.add(menuItem);
				// This separator is added only when the new-window item exists.
				menu.addSeparator();
			}
			
			// セットアップ
			text = prop.getString("menu1.item2.text", null);
			if (text != null) {
				JMenuItem menuItem = new JMenuItem(text, KeyEvent.VK_S);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						setup();
					}
				});
				menu.add(menuItem);
			}
			
			// 設定保存
			text = prop.getString("menu1.item3.text", null);
			if (text != null) {
				JMenuItem menuItem = new JMenuItem(text, KeyEvent.VK_A);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						saveSetup();
					}
				});
				menu.add(menuItem);
			}
			
			// Separator
			menu.addSeparator();
		
			// 終了
			text = prop.getString("menu1.item4.text", null);
			if (text != null) {
				JMenuItem menuItem = new JMenuItem(text, KeyEvent.VK_X);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						// Goes through the same confirmation as the window close button.
						closeFrame();
					}
				});
				menu.add(menuItem);
			}
		}
		

		/*****************************************
		 * ウインドウメニュー
		 *****************************************/
		text = prop.getString("menu4.text", null);
		if (text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic(KeyEvent.VK_W);
			winMenu = menu;
			
			// Rebuilt each time the menu opens, so the list always matches the internal frames
			// open at that moment.
			menu.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent ev) {}
				public void menuDeselected(MenuEvent ev) {}
				public void menuSelected(MenuEvent ev) {
					selectWindowMenu();
				}
			});
			// Initial fill, so the menu has content before it is first opened.
			selectWindowMenu();
			menuBar.add(menu);
		}
		
		/*****************************************
		 * ヘルプメニュー
		 *****************************************/
		text = prop.getString("menu5.text", null);
		if (text != null) {
			JMenu menu = new JMenu(text);
			menu.setMnemonic(KeyEvent.VK_H);
			menuBar.add(menu);

			// バージョン
			text = prop.getString("menu5.item1.text", null);
			if (text != null) {
				JMenuItem menuItem = new JMenuItem(text, KeyEvent.VK_A);
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						showAbout();
					}
				});
				menu.add(menuItem);
			}
		}

		setJMenuBar(menuBar);
	}

	/**
	 * ブラウザの起動
	 */
	public void startBrowser() {
		// Needs param from init. The panel is kept only if start() succeeds, so a failed start is
		// never stopped at shutdown.
		BrowserPanel panel = new BrowserPanel(this, param);
		boolean bRet = panel.start();
		if (bRet)
			vecBrowser.add(panel);
	}

	/**
	 * 設定ダイアログの表示
	 */
	void setup() {
		WindowUtility.center(this, setup);
		// Copies the frame's current position and size into param; saveSetup writes the bounds
		// held in param, which change only here, in init and through the dialog.
		param.setBounds(getBounds());
		setup.setVisible(true);
	}
	
	/**
	 * 終了
	 */
	void closeFrame() {
		// Dispatches a WINDOW_CLOSING event to the window listener, which shows the exit
		// confirmation.
		processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
 
	/**
	 * 設定の保存
	 */
	void saveSetup() {
		// null means the user cancelled the chooser, so nothing is written.
		String file = getSaveFile();
		if (file == null)
			return;

		try {
			// Property→DOM Configuration
			DOMConfiguration config = DOMConfiguration.createDocument("JDBrowser");
			param.saveConfig(config);
	
			// DOM→File
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			DOMWriter writer = new DOMWriter(out);
			writer.write(config, "JDBrowser", true);
			out.flush();
			out.close();
		} catch (Exception ex) {
			// Failures are only printed to stderr; the user sees no message.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 設定先ファイル選択 
	 * @return　設定先ファイル名
	 */
	@SuppressWarnings("serial")
	private String getSaveFile() {
		String[] ext = { "xml" };
		String text = prop.getString("setup.save.filter");

		// When the xml filter is active and the name lacks ".xml", the extension is appended, so
		// "mysetup" becomes "mysetup.xml". An existing file needs a YES to overwrite; any other
		// answer returns without approving, and the chooser stays open.
		JFileChooser fc = new JFileChooser(configFile) {
			public void approveSelection(){
				File sel = getSelectedFile();
				if (getFileFilter() instanceof ExtFileFilter
				 && !sel.getPath().toLowerCase().endsWith(".xml")) {
					sel = new File(sel.getPath() + ".xml");
					setSelectedFile(sel);
				}

				if (sel.exists()){
					String title = prop.getString("setup.save.exists.title");
					String msg = prop.getString("setup.save.exists.message");;
					int nRet = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
					if (nRet != JOptionPane.YES_OPTION)
						return;
				}
				super.approveSelection();
			}
		};
		
		// Preselects the file the settings were loaded from, so the default choice overwrites it
		// after confirmation.
		if (configFile != null)
			fc.setSelectedFile(new File(configFile));
			
		fc.setFileFilter(new ExtFileFilter(text, ext));
		int nRet = fc.showSaveDialog(this);
		if (nRet != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		// Returns the path as adjusted in approveSelection, including any added ".xml".
		return fc.getSelectedFile().toString();
	}

	
	/**
	 * メニューウインドウの再表示
	 */
	public void selectWindowMenu() {
		
		// Clears the menu and rebuilds it: the minimize item (if its text is configured), then a
		// separator and one item per internal frame, labelled with the frame title.
		JMenuItem menuItem = null;
		
		winMenu.removeAll();
		
		String text = prop.getString("menu4.item1.text", null);
		if (text != null) {
			menuItem = new JMenuItem(text, KeyEvent.VK_I);
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					iconFrame();
				}
			});
			winMenu.add(menuItem);
		}

		List<JInternalFrame> list = FrameManager.listFrame();
		if (list.size() == 0) {
			// At this point menuItem is the minimize item or null; it is disabled because there is
			// no frame to minimize.
			if (menuItem != null)
				menuItem.setEnabled(false);
			return;		// no window
		}

		winMenu.addSeparator();

		for (int i = 0; i < list.size(); i++) {
			JInternalFrame panel = list.get(i);
			menuItem = new JMenuItem(panel.getTitle());
			menuItem.addActionListener(new FrameSelector(panel));
			winMenu.add(menuItem);
		}
	}
	
	/**
	 * フレーム選択クラス
	 *
	 */
	class FrameSelector implements ActionListener {
		/**
		 * Brings its frame forward: shows it, restores it from an icon and selects it. Vetoes or
		 * other exceptions are ignored.
		 */
		JInternalFrame frame;
		
		FrameSelector(JInternalFrame frame) {
			this.frame = frame;
		}
		
		public void actionPerformed(ActionEvent ev) {
			try {
				frame.setVisible(true);				
				if (frame.isIcon())
					frame.setIcon(false);
				frame.setSelected(true);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * ウインドウの最小化
	 */
	protected void iconFrame() {
		// Minimizes only the first selected frame in the list; a veto from setIcon is ignored.
		List<JInternalFrame> list = FrameManager.listFrame();
		if (list.size() == 0) {
			return;		// no window
		}

		for (int i = 0; i < list.size(); i++) {
			JInternalFrame panel = list.get(i);
			if (!panel.isSelected())
				continue;
			
			try {
				panel.setIcon(true);
			} catch (Exception e) {
			}
			break;
		}
	}
	
	/**
	 * バージョン情報を表示
	 */
	public void showAbout() {
		about.setVisible(true);
	}

	public static void main(String argv[]) {

		try { 
			// If the system look and feel cannot be loaded, the default look and feel stays in
			// use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception exc) {
			System.err.println("Error loading L&F: " + exc);
		}
		
		try {
			// 設定ファイルの取得
			String file = null;
			try {
				// A SecurityException is ignored, which falls back to the default file name.
				file = System.getProperty("JDBrowser.config");
			} catch (Exception e) {}
			if (file == null) 
				file = "jdbrowser.xml";

			DOMConfiguration config = new DOMConfiguration(file);
			JDBrowser win = new JDBrowser();
			win.configFile = file;
			win.init(config);
			win.setVisible(true);
			// One browser panel is opened at startup; any error during startup shows a dialog and
			// exits with status 9.
			win.startBrowser();
			win.toFront();
		} catch (Throwable ex) {
			logger.error(JDBrowser.class, "initialize error", ex);
			JOptionPane.showMessageDialog(null, "Error occurred.\n" + ex, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(9);
		}
	}
}
