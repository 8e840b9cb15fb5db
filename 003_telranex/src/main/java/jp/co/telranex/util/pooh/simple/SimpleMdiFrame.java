/*
 * Main application window that hosts internal frames in a JDesktopPane and connects menus,
 * dialogs, frames, a toolbar and a status bar through managers built from a Toplevel. setToplevel
 * must run first, because it creates the menu, dialog and frame managers that the create and get
 * methods dereference. createToolBar and createStatusBar also publish their components back into
 * that Toplevel as attributes. activeMenu installs a menu built by the menu manager and records
 * currentMenu for later root-menu lookups. Internal frames come from the frame manager and become
 * visible once added to the desktop, and closing the window asks the subclass through
 * systemButtonClosing before exit closes the managers and disposes the frame.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import jp.co.telranex.util.pooh.custom.WaitCursor;
import jp.co.telranex.util.pooh.dialog.DialogManager;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameManager;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.MenuManager;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.toolbar.ToolbarParser;
import jp.co.telranex.util.pooh.toolbar.ToolbarResource;
import jp.co.telranex.util.pooh.top.TopWindow;
import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.window.StatusBar;

/**
 * 多重ウィンドウ対応のベースとなるウィンドウです。
 *
 */
public abstract class SimpleMdiFrame extends JFrame
    implements TopWindow {
  /**
   * Desktop pane in the center of the content pane; createFrame(String) and addFrame add internal
   * frames here, and doWindowLists and getActiveFrameResource read frames back from it.
   */
  protected JDesktopPane          desktop;
  protected DefaultDesktopManager desktopMan;
  protected StatusBar statusBar;
  protected MenuManager mManager;
  protected FrameManager fManager;
  protected DialogManager dManager;
  protected Toplevel toplevel;
  /**
   * Name of the menu last installed by activeMenu; getRootMenuResource looks it up, so it is null
   * until activeMenu has succeeded once.
   */
  protected String currentMenu;

  private static final int FRAME_X         = 0;
  private static final int FRAME_Y         = 0;
  private static final int OFFSET_INSET    = 25;
  /**
   * Cascade state for placing new internal frames: getFrame_x and getFrame_y move these to
   * OFFSET_INSET times FRAMES and reset them to the origin when the next frame would pass the
   * window edge.
   */
  private int CUR_FRAME_X;
  private int CUR_FRAME_Y;
  private int FRAME_W;
  private int FRAME_H;
  /**
   * Count of cascaded frames; only getFrame_y increments it, so asking for x and then y for each
   * frame keeps both offsets on the same step.
   */
  private int FRAMES             = 0;

  /**
   * コンストラクタです。
   *
   */
  public SimpleMdiFrame() {
    int inset = 50;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // 画面の四辺からinsetピクセルずつ引いた大きさにする。
    setBounds(inset, inset, screenSize.width - inset*2, screenSize.height - inset*2);
    // The close button does nothing by itself; the listener below closes the window only when
    // systemButtonClosing returns true.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        if(systemButtonClosing()) {
          exit();
        }
      }
    });
    desktop = new JDesktopPane();
    desktopMan = new DefaultDesktopManager();
    getContentPane().setLayout(new BorderLayout());
    // Center にデスクトップパネルを配置
    getContentPane().add(desktop, BorderLayout.CENTER);
    CUR_FRAME_X = FRAME_X;
    CUR_FRAME_Y = FRAME_Y;
    // The default internal frame size is half the window size measured after setBounds: on a
    // 1920x1080 screen the window is 1820x980 and the default frame is 910x490.
    FRAME_W = getWidth()/2;
    FRAME_H = getHeight()/2;
  }

  /**
   * フレームのｘ位置を取得します。
   *
   * @param w  幅
   * @return   ｘ位置
   */
  public int getFrame_x(int w) {
    // A width of -1 selects the default FRAME_W. The edge test uses the previous x, after which x
    // becomes 25 times FRAMES, so from FRAMES 0 successive x-then-y calls give 0,0 then 25,25 then
    // 50,50. When the previous x plus the width reaches the window width, x goes back to 0 and
    // FRAMES restarts at 0.
    int W = w == -1 ? FRAME_W : w;
    if(CUR_FRAME_X + W >= this.getWidth()) {
      CUR_FRAME_X = FRAME_X;
      FRAMES = 0;
    } else {
      CUR_FRAME_X = OFFSET_INSET * FRAMES;
    }
    return CUR_FRAME_X;
  }

  /**
   * フレームのｙ位置を取得します。
   *
   * @param h 高さ
   * @return   ｙ位置
   */
  public int getFrame_y(int h) {
    // Same rule as getFrame_x but for height; this branch also advances FRAMES, so the next pair
    // of calls moves one OFFSET_INSET step further down and right.
    int H = h == -1 ? FRAME_H : h;
    if(CUR_FRAME_Y + H >= this.getHeight()) {
      CUR_FRAME_Y = FRAME_Y;
      FRAMES = 0;
    } else {
      CUR_FRAME_Y = OFFSET_INSET * FRAMES;
      FRAMES++;
    }
    return CUR_FRAME_Y;
  }

  public int getFrame_w() {
    return FRAME_W;
  }

  public int getFrame_h() {
    return FRAME_H;
  }

  /**
   * Creates all three managers from the same Toplevel and stores a WaitCursor for this window
   * under the attribute WaitCursor; the catch block is empty, so a failure leaves the fields from
   * that point on unchanged.
   */
  public void setToplevel(Toplevel _toplevel) {
    try {
      toplevel = _toplevel;
      this.mManager = new MenuManager(_toplevel);
      this.dManager = new DialogManager(_toplevel);
      this.fManager = new FrameManager(_toplevel);
      this.toplevel.setAttribute("WaitCursor", new WaitCursor(this));
    } catch(Exception e) {}
  }

  public void defaultUIResource() {};

  /**
   * メインウィンドウを生成します。
   *
   * @param name    メインウィンドウ名
   * @exception Exception
   */
  public void initialFrame(String name) throws Exception {
    // Sets the title, then closes the existing menu and frame managers; each close is skipped
    // while its manager is still null, before setToplevel has run.
    setWindowTitle(name);
    if(mManager != null) {
      mManager.closed();
    }
    if(fManager != null) {
      fManager.closed();
    }
  };

  /**
   * ウィンドウのタイトルに文字を付加します。
   *
   * @param  title 文字列
   */
  public void concatWindowTitle(String title) {
    setTitle(getTitle() + title);
  }

  /**
   * ウィンドウのメニューバーを設定します。
   *
   * @param  menu メニュー
   */
  public void setWindowMenuBar(JMenuBar menu) {
    setJMenuBar(menu);
  }

  /**
   * ウィンドウのタイトルを設定します。
   *
   * @param  name タイトル
   */
  public void setWindowTitle(String name) {
    setTitle(name);
  }

  /**
   * ウィンドウを表示します
   *
   * @param  b  true:表示、false:非表示
   */
  public void showframe(boolean b){
    setVisible(b);
  }

  /**
   * ステータスバーを取得します
   *
   * @return   ステータスバー
   */
  public StatusBar getStatusBar () {
    return statusBar;
  }

  /**
   * フレームリソースを取得します
   *
   * @param frame フレーム
   * @return   フレームリソース
   * @exception Exception
   */
  public FrameResource getFrameResource(String frame) throws Exception {
    return (FrameResource)fManager.getFrameResource(frame);
  }

  /**
   * フレームリソースを取得します
   *
   * @param frame フレーム
   * @param c     使用カウント
   * @return   フレームリソース
   * @exception Exception
   */
  public FrameResource[] getFrameResource(String frame, int c) throws Exception {
    return null;
  }

  /**
   * 全フレームのフレームリソースを取得します
   *
   * @return   フレームリソース配列
   * @exception Exception
   */
  public FrameResource[] getFrameResources() throws Exception {
    return (FrameResource[])fManager.getAllFrames();
  }

  /**
   * キーに該当するフレームリソースを取得します
   *
   * @param key   キー
   * @return   フレームリソース配列
   * @exception Exception
   */
  public FrameResource[] getFramesByKey(String key) throws Exception {
    return (FrameResource[])fManager.getFramesByKey(key);
  }

  /**
   * キーとタイトルに該当するフレームリソースを取得します
   *
   * @param key   キー
   * @param title タイトル
   * @return   フレームリソース配列
   * @exception Exception
   */
  public FrameResource[] getFramesByKey(String key, String title) throws Exception {
    return (FrameResource[])fManager.getFramesByKey(key, title);
  }

  /**
   * キーに該当するフレームを終了します
   *
   * @param key   キー
   * @exception Exception
   */
  public void closedFrameByKey(String key) throws Exception {
    // Each frame's closed() runs before setClosed(true), so the frame's own cleanup happens before
    // Swing closes it; every resource's frame is cast to SimpleInternalFrame.
    FrameResource[] ress = (FrameResource[])fManager.getFramesByKey(key);
    for(int i=0; i<ress.length; i++) {
      ((SimpleInternalFrame)ress[i].getFrame()).closed();
      ((SimpleInternalFrame)ress[i].getFrame()).setClosed(true);
    }
  }

  /**
   * 全フレームを終了します
   *
   * @exception Exception
   */
  public void closedAllFrames() throws Exception {
    // Same closing order as closedFrameByKey, applied to every frame the manager holds.
    FrameResource[] ress = (FrameResource[])fManager.getAllFrames();
    for(int i=0; i<ress.length; i++) {
      ((SimpleInternalFrame)ress[i].getFrame()).closed();
      ((SimpleInternalFrame)ress[i].getFrame()).setClosed(true);
    }
  }

  /**
   * アクティブなフレームリソースを取得します
   *
   * @return   フレームリソース
   * @exception Exception
   */
  public FrameResource getActiveFrameResource() throws Exception {
    // Maps the desktop's selected frame back to its resource through the key the manager builds
    // from the frame; null means no internal frame is selected.
    SimpleInternalFrame sif = (SimpleInternalFrame)desktop.getSelectedFrame();
    if(sif == null) return null;
    return (FrameResource)fManager.get(fManager.makeKey(sif));
  }

  /**
   * ダイアログリソースを取得します
   *
   * @param dialog  ダイアログ
   * @return   ダイアログリソース
   * @exception Exception
   */
  public DialogResource getDialogResource(String dialog) throws Exception {
    return (DialogResource)dManager.getDialogResource(dialog);
  }

  /**
   * メニューを生成します。
   *
   * @param menu メニュー名
   * @exception Exception
   */
  public void createMenu(String menu) throws Exception {
    MenuResource f = (MenuResource)mManager.createMenu(menu);
  }

  /**
   * 該当するツールバーを生成します
   *
   * @param menu  ツールバー名
   * @exception Exception
   */
  public void createToolBar(String menu) throws Exception {
    // The toolbar is wrapped in a panel placed NORTH of the content pane, opposite the status bar
    // at SOUTH, and the panel is stored under toolBar so other code can reach it through the
    // Toplevel.
    ToolbarParser parser = new ToolbarParser(this.toplevel);
    ToolbarResource f = (ToolbarResource)parser.loadResource(menu);
    //ツールバー生成
    f.createToolbar(this.toplevel);
    JPanel p = new JPanel(new BorderLayout());
    p.add(f.getToolbar(), BorderLayout.CENTER);
    getContentPane().add(p, BorderLayout.NORTH);
    this.toplevel.setAttribute("toolBar", p);
  }

  /**
   * 該当するダイアログを生成します
   *
   * @param dialog  ダイアログ名
   * @exception Exception
   */
  public void createDialog(String dialog) throws Exception {
    DialogResource f = (DialogResource)dManager.createDialog(dialog);
  }

  /**
   * 該当するフレームを生成します
   *
   * @param frame  フレーム名
   * @exception Exception
   */
  public void createFrame(String frame) throws Exception {
    // A SubMenuResource stored in the Toplevel under this frame name supplies the open value used
    // for creation; without one, the stored FrameResource of that name serves as the template.
    SubMenuResource sb = (SubMenuResource)this.toplevel.getAttribute(frame);
    FrameResource f = null;
    if(sb != null ) {
      f = (FrameResource)fManager.createFrame(frame, sb.getOpen());
    } else {
      f = (FrameResource)fManager.getFrameResource(frame);
      f = (FrameResource)fManager.createFrame(f);
    }
    // A created frame is shown, added to the desktop and selected; setSelected can throw a veto
    // exception, which propagates to the caller.
    if(f != null) {
      f.getFrame().setVisible(true);
      desktop.add(f.getFrame());
      f.getFrame().setSelected(true);
    }
  }

  /**
   * ステータスバーを生成します
   *
   * @param  barcount 最大ステータス区数
   */
  public void createStatusBar(int barcount) {
    try {
      // When construction or registration fails the exception is printed and not rethrown, so
      // statusBar may stay null.
      statusBar = new StatusBar(barcount);
      getContentPane().add(statusBar, BorderLayout.SOUTH);
      this.toplevel.setAttribute("statusBar", statusBar);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 該当するメニューを有効にします
   *
   * @param menu  メニュー名
   * @exception Exception
   */
  public void activeMenu(String menu) throws Exception {
    try {
      // Installs the named menu bar, then hides and shows it. currentMenu changes only after these
      // steps succeed, and any exception is printed and rethrown.
      MenuResource f = (MenuResource)mManager.get(menu);
      setWindowMenuBar(f.getMenuBar());
      f.getMenuBar().setVisible(false);
      f.getMenuBar().setVisible(true);
      currentMenu = menu;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * 該当するルートメニューリソースを取得します
   *
   * @param  key
   * @return   ルートメニューリソース
   */
  public RootMenuResource getRootMenuResource(int key) {
    // Looks up the menu recorded by activeMenu; before activeMenu has run, currentMenu is null.
    return ((MenuResource)mManager.get(currentMenu)).getRootMenuResource(key);
  }

  /**
   * ルートメニュー制御フラグを設定します
   *
   * @param index インデックス
   * @param b 制御フラグ
   */
  public void setRootMenuEnabled(int index, boolean b) {
  }

  /**
   * サブメニュー制御フラグを設定します
   *
   * @param sub サブメニュー
   * @param b 制御フラグ
   */
  public void setSubMenuEnabled(SubMenuResource sub, boolean b) {
    // 6:サブメニュー
    if(sub.getType() == 6) {
      // Type 6 entries are submenus whose Swing object is the SimpleMenu stored by SimpleMenuBar;
      // other types use the Swing item stored through setThis.
      sub.getSimpleMenu().setEnabled(b);
    } else {
      ((JMenuItem)sub.getThis()).setEnabled(b);
    }
  }

  /**
   * 該当するフレームを生成します
   *
   * @param request  フレームリソース
   * @return   生成されたフレーム
   * @exception Exception
   */
  public  SimpleInternalFrame createFrame(FrameResource request) throws Exception {
    // The manager receives a fresh FrameResource filled by copy(request), not the request itself.
    // Unlike createFrame(String), the frame is returned but not added to the desktop, which
    // addFrame does.
    FrameResource resource = new FrameResource();
    resource.copy(request);
    FrameResource f = (FrameResource)fManager.createFrame(resource);
    return (SimpleInternalFrame)f.getFrame();
  }

  /**
   * 複数フレームを生成します
   *
   * @param ress  フレームリソース配列
   * @exception Exception
   */
  public void createFrames(FrameResource[] ress) throws Exception {
    // Frames are only created here; none are added to the desktop or shown.
    for(int i=0; i<ress.length; i++) {
      FrameResource f = (FrameResource)fManager.createFrame(ress[i]);
    }
  }

  public void createFrame() {
  }

  /**
   * 該当するダイアログを生成します
   *
   * @param request  ダイアログリソース
   * @return   生成されたダイアログ
   * @exception Exception
   */
  public SimpleDialog createDialog(DialogResource request) throws Exception {
    DialogResource d = (DialogResource)dManager.createDialog(request);
    return (SimpleDialog)d.getDialog();
  }

  /**
   * フレームを追加します
   *
   * @param frame  フレーム
   * @exception Exception
   */
  public void addFrame(SimpleInternalFrame frame) throws Exception{
    // The same show, add and select steps as createFrame(String), plus toFront to raise the frame
    // above the other internal frames.
    frame.setVisible(true);
    desktop.add(frame);
    frame.setSelected(true);
    frame.toFront();
  }

  public abstract void mainLoop();

  /**
   * アプリ終了ボタンがクリックした時の処理。
   * ＜説明＞
   *&nbsp;&nbsp;アプリケーション終了時の処理に使います。
   *
   * @return   true:終了、false:終了しない。
   */
  public abstract boolean systemButtonClosing();

  /**
   * mdiFrameが閉じられた時の処理。
   */
  public void exit(){
    // Closes the menu and frame managers before hiding and disposing the window; the dialog
    // manager is not closed here.
    if(mManager != null) {
      mManager.closed();
    }
    if(fManager != null) {
      fManager.closed();
    }
    this.hide();
    this.dispose();
  }

  /**
   * ウィンドウリストダイアログを表示します
   *
   * @param res  サブメニューリソース
   */
  public void doWindowLists(SubMenuResource res) {
    try {
    // The window list dialog is described entirely in code: a WindowLists panel with a two-button
    // SimpleButtonPane, 460x300 at 200,200, not resizable.
    DialogResource request = new DialogResource();
    request.setDialog_id("WINDOW_LISTS");
    request.setDialog_type("dialog");
    request.setDialog_name("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0265\ufffd");
    request.setDialog_x("200");
    request.setDialog_y("200");
    request.setDialog_w("460");
    request.setDialog_h("300");
    request.setDialog_style("true");
    request.setDialog_resize("false");
    request.setDialog_btn("normal");
    request.setDialog_btns("2");
    request.setDialog_btnp("jp.co.telranex.util.pooh.simple.SimpleButtonPane");
    request.setDialog_p("jp.co.telranex.util.pooh.custom.WindowLists");
    Vector vect = new Vector();
    // Titles are collected in desktop.getAllFrames order, and the same frames array is indexed
    // with the result, so the position chosen in the list maps back to the frame with that title.
    JInternalFrame[] frames = desktop.getAllFrames();
    for(int i=0; i<frames.length; i++) {
      vect.add(frames[i].getTitle());
    }
    request.setUserAttribute(vect);
    SimpleDialog dialog = createDialog(request);
    dialog.show();
    // Only when the dialog action equals 1000 and at least one frame exists is the user attribute
    // read back as an Integer index and that frame selected; any other action leaves the selection
    // as it was.
    if(dialog.getAction() == 1000 && frames.length > 0) {
      Integer sIndex = (Integer)request.getUserAttribute();
      frames[sIndex.intValue()].setSelected(true);
    }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 指定されたイベントに対応する処理を行います。
   */
  public void doSwingEvent(int nEventType, Object[] params) {
  }

  /**
   * デスクトップを取得します。
   *
   * @return   デスクトップ
   */
  public JDesktopPane getDesktopPane(){
    return desktop;
  }

  /**
   * WindowType SimpleMdiFrameを取得します。
   *
   * @return   SimpleMdiFrameタイプ
   */
  public int getWindowType(){
    // Returns 0 as the window type for this class.
    return 0;
  }

  /**
   * メニューマネージャを取得します
   *
   * @return   メニューマネージャ
   */
  public MenuManager getMenuManager(){
    return this.mManager;
  }

  /**
   * フレームマネージャを取得します
   *
   * @return   フレームマネージャ
   */
  public FrameManager getFrameManager(){
    return this.fManager;
  }
}
