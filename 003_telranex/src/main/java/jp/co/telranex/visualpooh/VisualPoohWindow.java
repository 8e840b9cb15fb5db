/*
 * Implements the main MDI window of a visual resource editor, where menu and tree commands arrive
 * as do* handlers. Handlers that touch the project read the shared document from the toplevel
 * attribute "VisualPoohDoc". Tree and editor commands pass an Object[] whose first element is an
 * Integer action code and whose second is the resource name. Edits go through a modal property
 * dialog built from the shared propPageList, published as the "PropertySheet" attribute, and only
 * a dialog action of 1000 commits the change and marks the document modified. Editor frames are
 * found again by frame key plus a title built from a prefix and the resource name. Creating a
 * project writes files on a background FileStore thread, then opens the workspace on the event
 * dispatch thread.
 */
package jp.co.telranex.visualpooh;

import java.awt.Color;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.prop.PropPageList;
import jp.co.telranex.util.pooh.simple.SimpleDialog;
import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;
import jp.co.telranex.util.pooh.toolbar.ToolbarResource;
import jp.co.telranex.util.pooh.top.TopWindow;
import jp.co.telranex.util.pooh.top.Toplevel;
import jp.co.telranex.util.window.ExtFileFilter;
import jp.co.telranex.util.window.ImageChooser;
import jp.co.telranex.util.window.StatusBar;

/**
 * Top-level window whose handlers share two pieces of state: the status bar fetched in mainLoop
 * and one reusable list of property pages.
 */
public class VisualPoohWindow extends SimpleMdiFrame implements TopWindow {
	/**
	 * Status bar taken from the toplevel attribute "statusBar" in mainLoop. It stays null until
	 * then, so the project handlers that write to it depend on mainLoop having run.
	 */
	StatusBar sBar;
	/**
	 * Pages for the single property dialog that is open at a time. Each handler clears the list
	 * before it or a *PropertySet helper adds pages, so pages from an earlier edit never carry
	 * over.
	 */
	PropPageList propPageList = new PropPageList();

	public void initialFrame(String name) throws Exception {
		super.initialFrame(name);
	}

	/**
	 * Shows the frame and then asks through DIALOG2 whether to start a new project or open an
	 * existing one. The dialog's user attribute picks the branch: 0 runs doNew, and any other
	 * value runs doOpenPJ.
	 */
	public void mainLoop() {
		try {
			this.showframe(true);
			// Must come before any handler that reports progress, because sBar is read from here
			// only.
			sBar = (StatusBar)toplevel.getAttribute("statusBar");
			//新規ウィンドウ?
			DialogResource dialogResource = this.getDialogResource("DIALOG2");
			SimpleDialog dialog = this.createDialog(dialogResource);
			dialog.show();
			// Action 1000 is the value every dialog check in this window treats as confirmation;
			// any other result leaves the window empty.
			if(dialog.getAction() == 1000) {
				Integer s = (Integer)dialogResource.getUserAttribute();
				if(s.intValue() == 0) {
					doNew(null);
				}
				else {
					//プロジェクトを開く
					this.doOpenPJ(null);
				}
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	//ワークスペースを開く/閉じる
	public void doWorkSpace(SubMenuResource res) {
		try {
			// The menu item acts as a check box. When its new state is unchecked, the workspace
			// frame is closed by key; when checked, a fresh workspace frame is created from the
			// "WORK_SPACE" resource and added.
			if(!((JMenuItem)res.getThis()).isSelected()) {
				this.closedFrameByKey("WORK_SPACE");
				return;
			}
			FrameResource fr = this.getFrameResource("WORK_SPACE");
			SimpleInternalFrame frame = this.createFrame(fr);
			this.addFrame(frame);
		}
		catch(Exception e) {}
	}
	/**
	 * Expects params[0] as directory and params[1] as file name. The file name is also the title
	 * that openText gives a notepad frame, which is why it serves as the lookup key here.
	 */
	public void doDisplayPad(Object objects) {
		try {
			Object[] params = (Object[])objects;
			// When no notepad with this title exists, a new editor opens. Otherwise every matching
			// frame is selected instead of opening a duplicate.
			FrameResource[] frs = this.getFramesByKey("NOTEPADS",(String)params[1]);
			if(frs.length <= 0)
				this.openText((String)params[0],(String)params[1]);
			else {
				for(int i=0;i<frs.length;i++) {
					frs[i].getFrame().setSelected(true);
				}
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Loads seven desktop property pages into the shared list and opens DIALOG4 on the page chosen
	 * by the action code.
	 */
	public void doDesktopPropertySet(Object objects) {
		try {
			Object[] params = (Object[])objects;
			propPageList.clear();
			propPageList.add(new DesktopPage1(null));
			propPageList.add(new DesktopPage2(null));
			propPageList.add(new DesktopPage3(null));
			propPageList.add(new DesktopPage4(null));
			propPageList.add(new DesktopPage5(null));
			propPageList.add(new DesktopPage6(null));
			propPageList.add(new DesktopPage7(null));
			toplevel.setAttribute("PropertySheet",propPageList);
			// The page index is the action code minus 1000. For example, code 1003 selects index
			// 3, the fourth desktop page.
			toplevel.setAttribute("PropertySheet.selectedIndex",new Integer(((Integer)params[0]).intValue() - 1000));
			DialogResource dialogResource = this.getDialogResource("DIALOG4");
			dialogResource.setDialog_name("Desktop properties");
			SimpleDialog dialog = this.createDialog(dialogResource);
			dialog.show();
			if(dialog.getAction() == 1000) {

			
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Handles the menu branch of the workspace tree. Code 2000 previews a menu in a test frame,
	 * 2001 opens or focuses its resource editor, 2002 creates an empty menu resource named in
	 * DIALOG6, and 2003 removes the menu.
	 */
	public void doPoohTreeMenu(Object objects) throws Exception {
		// Prefix joined with the menu name to form the editor frame title. Cases 2001 and 2002 use
		// the same form, so the lookup in 2001 finds frames opened by 2002.
		final String e_title = "\ufffd\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			// Every handler here expects the first workspace frame to exist when it adds or
			// removes tree leaves, because the tree panel is taken from workspace[0].
			switch(((Integer)params[0]).intValue()) {
				case 2000:
					//動作確認
					SimpleInternalFrame sif = createFrame(getFrameResource("MENUTEST")); 
					sif.setTitle("Menu Test - " + (String)params[1]);
					MenuTest mprop = (MenuTest)sif.getChildPane();
					// The test frame's child pane is initialised with a menu built from the stored
					// resource, so the preview reflects the document's current state.
					mprop.initPanel(doc.createMenu((String)params[1]));
					this.addFrame(sif);
					break;
				case 2001:
					//編集
					FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
					if(frs.length > 0) {
						sif = frs[0].getFrame();
						sif.setSelected(true);
					}
					else {
						sif = createFrame(getFrameResource("MENURESOURCE_EDITOR")); 
						sif.setTitle(e_title + (String)params[1]);
						MenuResourceEditor edt = (MenuResourceEditor)sif.getChildPane();
						edt.initPanel(doc,doc.getMenuResource((String)params[1]));
						this.addFrame(sif);
					}
					break;
				case 2002:
					//追加
					DialogResource dialogResource = this.getDialogResource("DIALOG6");
					SimpleDialog dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						String menubar_name = (String)dialogResource.getUserAttribute();
						MenuResource mr = doc.createEmptyMenuResource(menubar_name);
						// A null result means the menu was not created, and then the tree, the
						// modified flag and the editor are left alone.
						if(mr != null) {
							// The new menu is added as a leaf of category 2 under the resource
							// directory and menu file, then opened straight away in a new editor.
							PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
							panel.addLeaf(2,0,doc.getResourceDir(),doc.getMenu(),mr);
							doc.setModified(true);
							sif = createFrame(getFrameResource("MENURESOURCE_EDITOR")); 
							sif.setTitle(e_title + menubar_name);
							MenuResourceEditor edt = (MenuResourceEditor)sif.getChildPane();
							edt.initPanel(doc,mr);
							this.addFrame(sif);
						}
					
					}
					break;
				case 2003:
					//削除
					if(doc.removeMenu((String)params[1])) {
						PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
						panel.removeLeaf();
						doc.setModified(true);
					}
					break;
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Handles the frame branch of the workspace tree. Code 3000 previews, 3001 edits an existing
	 * frame resource, 3002 creates one, and 3003 deletes it. Preview goes through frameTest, and
	 * both edit and create use DIALOG3 with two frame pages.
	 */
	public void doPoohTreeFrame(Object objects) throws Exception {
		final String e_title = "\ufffd\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			switch(((Integer)params[0]).intValue()) {
				case 3000:
					//動作確認
					this.frameTest(doc,(String)params[1]);
					break;
				case 3001:
					//編集
					propPageList.clear();
					propPageList.add(new FramePage1(doc.getFrameResource((String)params[1]),doc.getPopupResource()));
					propPageList.add(new FramePage2(doc.getFrameResource((String)params[1])));
					toplevel.setAttribute("PropertySheet",propPageList);
					// The selected-index attribute is removed so the sheet does not open on a page
					// index left behind by doDesktopPropertySet.
					toplevel.removeAttribute("PropertySheet.selectedIndex");
					//プロパティダイアログの生成
					DialogResource dialogResource = this.getDialogResource("DIALOG3");
					dialogResource.setDialog_name("Frame Properties");
					SimpleDialog dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						doc.setModified(true);
					}
					break;
				case 3002:
					//追加
					propPageList.clear();
					// A blank FrameResource is filled in by the pages. It reaches the document and
					// the tree only if the dialog returns 1000 and addFrame accepts it.
					FrameResource res = new FrameResource();
					propPageList.add(new FramePage1(res,doc.getPopupResource()));
					propPageList.add(new FramePage2(res));
					toplevel.setAttribute("PropertySheet",propPageList);
					toplevel.removeAttribute("PropertySheet.selectedIndex");
					//プロパティダイアログの生成
					dialogResource = this.getDialogResource("DIALOG3");
					dialogResource.setDialog_name("Frame Properties");
					dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						if(doc.addFrame(res)) {
							PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
							panel.addLeaf(3,0,doc.getResourceDir(),doc.getFrame(),res);
							doc.setModified(true);
						}
					}
					break;
				case 3003:
					//削除
					PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
					panel.removeLeaf();
					doc.removeFrame((String)params[1]);
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Handles the dialog branch of the workspace tree with codes 4000 to 4003. These mirror the
	 * frame handler: preview shows the stored dialog itself, and edit and create use DIALOG3 with
	 * two dialog pages.
	 */
	public void doPoohTreeDialog(Object objects) throws Exception {
		final String e_title = "\ufffd\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			switch(((Integer)params[0]).intValue()) {
				case 4000:
					//動作確認
					SimpleDialog dialog = createDialog(doc.getDialogResource((String)params[1])); 
					dialog.show();
					break;
				case 4001:
					//編集
					propPageList.clear();
					propPageList.add(new DialogPage1(doc.getDialogResource((String)params[1])));
					propPageList.add(new DialogPage2(doc.getDialogResource((String)params[1])));
					toplevel.setAttribute("PropertySheet",propPageList);
					toplevel.removeAttribute("PropertySheet.selectedIndex");
					//プロパティダイアログの生成
					DialogResource dialogResource = this.getDialogResource("DIALOG3");
					dialogResource.setDialog_name("Dialog properties");
					dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						doc.setModified(true);
					}
					break;
				case 4002:
					//追加
					propPageList.clear();
					// The new resource is added as a category 4 leaf only after confirmation and a
					// true result from addDialog.
					DialogResource dig = new DialogResource();
					propPageList.add(new DialogPage1(dig));
					propPageList.add(new DialogPage2(dig));
					toplevel.setAttribute("PropertySheet",propPageList);
					toplevel.removeAttribute("PropertySheet.selectedIndex");
					//プロパティダイアログの生成
					dialogResource = this.getDialogResource("DIALOG3");
					dialogResource.setDialog_name("Dialog properties");
					dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						if(doc.addDialog(dig)) {
							PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
							panel.addLeaf(4,0,doc.getResourceDir(),doc.getDialog(),dig);
							doc.setModified(true);
						}
					}
					break;
				case 4003:
					//削除
					PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
					panel.removeLeaf();
					doc.removeDialog((String)params[1]);
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {}
	}
	/**
	 * Handles the popup branch of the workspace tree. Code 7000 previews, 7001 opens or focuses
	 * the popup resource editor, 7002 creates an empty popup named in DIALOG6 and opens its
	 * editor, and 7003 deletes it.
	 */
	public void doPoohTreePopup(Object objects) throws Exception {
		final String e_title = "\ufffd\u0765\u00e5\u05e5\ufffd\ufffd\u00e5\u05e5\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			switch(((Integer)params[0]).intValue()) {
				case 7000:
					//動作確認
					popupTest(doc,doc.getPopupRootMenuResource((String)params[1]));
					break;
				case 7001:
					//Resourceエディタを開く
					FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
					if(frs.length > 0) {
						SimpleInternalFrame sif = frs[0].getFrame();
						sif.setSelected(true);
					}
					else {
						SimpleInternalFrame sif = createFrame(this.getFrameResource("POPUPRESOURCE_EDITOR")); 
						sif.setTitle(e_title + (String)params[1]);
						PopupResourceEditor edt = (PopupResourceEditor)sif.getChildPane();
						edt.initPanel(doc,doc.getPopupRootMenuResource((String)params[1]));
						this.addFrame(sif);
					}
					break;
				case 7002:
					//ポップアップの作成
					DialogResource dialogResource = this.getDialogResource("DIALOG6");
					dialogResource.setDialog_name("Input as PopupMenu ID.");
					SimpleDialog dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						//メニューID設定
						String name = (String)dialogResource.getUserAttribute();
						// A null result means no popup was created, so nothing is added to the
						// tree and no editor opens.
						RootMenuResource mr = doc.createEmptyRootMenuResource(name);
						if(mr != null) {
							PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
							panel.addLeaf(5,0,doc.getResourceDir(),doc.getPopup(),mr);
							//Resourceエディタを開く
							SimpleInternalFrame sif = createFrame(this.getFrameResource("POPUPRESOURCE_EDITOR")); 
							sif.setTitle(e_title + name);
							PopupResourceEditor edt = (PopupResourceEditor)sif.getChildPane();
							edt.initPanel(doc,mr);
							this.addFrame(sif);
							
							
							doc.setModified(true);
						}
					}
					break;
				case 7003:
					//削除
					PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
					panel.removeLeaf();
					doc.removePopup((String)params[1]);
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Handles the toolbar branch of the workspace tree. Code 9002 creates an empty toolbar
	 * resource with an ID typed in DIALOG6 and adds it as a category 6 leaf; 9003 removes the
	 * selected leaf and the named toolbar.
	 */
	public void doPoohTreeToolbar(Object objects) throws Exception {
		final String e_title = "\ufffd\u0121\ufffd\ufffd\ufffd\u0421\ufffd \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			switch(((Integer)params[0]).intValue()) {
				case 9002:
					//追加
					DialogResource dialogResource = this.getDialogResource("DIALOG6");
					dialogResource.setDialog_name("Input as Toolbar ID.");
					SimpleDialog dialog = this.createDialog(dialogResource);
					dialog.show();
					if(dialog.getAction() == 1000) {
						//メニューID設定
						String name = (String)dialogResource.getUserAttribute();
						ToolbarResource mr = doc.createEmptyToolbarResource(name);
						if(mr != null) {
							PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
							panel.addLeaf(6,0,doc.getResourceDir(),doc.getToolbar(),mr);
							doc.setModified(true);
						}
					}
					break;
				case 9003:
					//削除
					PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
					panel.removeLeaf();
					doc.removeToolbar((String)params[1]);
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Adds an icon chosen with ImageChooser to the document and to the tree as a category 7 leaf
	 * under the resource directory returned by getPoohResourceDir.
	 */
	public void doPoohTreeIcon(Object objects) throws Exception {
		try {
			FrameResource[] workspace = this.getFramesByKey("WORK_SPACE");
			VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			switch(((Integer)params[0]).intValue()) {
				case 10002:
					//追加
					ImageChooser fc = new ImageChooser();
					// A return value of 0 matches JFileChooser.APPROVE_OPTION, so cancelling the
					// chooser adds nothing.
					if(fc.showOpenDialog(this) == 0) {
						//イメージ取り込み
						File file = fc.getSelectedFile();
						String name = fc.getName(file);
						doc.addIconResource(name,file);
						//ツリーノード追加
						PoohWorkSpace panel = (PoohWorkSpace)workspace[0].getPanel();
						panel.addLeaf(7,0,doc.getPoohResourceDir(),null,name);
					}
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Handles commands from a menu resource editor's root node; params[2] is the root menu the
	 * user acted on. Codes 5000 to 5003 add or insert root entries and 5001 adds a submenu, with
	 * each change applied to the open editor tree and the document only after the property dialog
	 * returns true.
	 */
	public void doRootMenuAction(Object objects) {
		final String e_title = "\ufffd\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			switch(((Integer)params[0]).intValue()) {
				case 5000:
					//メニュー定義の追加
					propPageList.clear();
					// The new root menu gets its menubar name from params[1], which ties it to the
					// menu whose editor issued the command.
					RootMenuResource rmr = new RootMenuResource();
					rmr.setMenubar_name((String)params[1]);
					if(RootMenuPropertySet(rmr)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.addLeaf(0,1,rmr);
						}
						doc.addRootMenu(rmr);
						doc.setModified(true);
					}
					break;
				case 5001:
					//サブメニューの追加
					propPageList.clear();
					SubMenuResource smr = new SubMenuResource();
					// The submenu records the root's name and index and uses the root's name as
					// its parent, which attaches it directly under that root menu.
					smr.setRoot_name(((RootMenuResource)params[2]).getName());
					smr.setRoot_index(((RootMenuResource)params[2]).getMenu_index());
					smr.setParent_name(((RootMenuResource)params[2]).getName());
					if(SubMenuPropertySet(smr,doc)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.addLeaf(smr.getType(),2,smr);
						}
						((RootMenuResource)params[2]).addSubMenu(smr);
						doc.setModified(true);
					}
					break;
				case 5002:
					//メニュー定義の挿入
					propPageList.clear();
					rmr = new RootMenuResource();
					rmr.setMenubar_name((String)params[1]);
					// Insert takes the selected root's own index, placing the new root before it.
					// For example, with the selection at index 1 the new root gets index 1.
					rmr.setMenu_index(((RootMenuResource)params[2]).getMenu_index());
					if(RootMenuPropertySet(rmr)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.insertLeaf(0,1,rmr,rmr.getMenu_index());
						}
						doc.addRootMenu(rmr);
						doc.setModified(true);
					}
					break;
				case 5003:
					//後にメニュー定義を追加
					propPageList.clear();
					rmr = new RootMenuResource();
					rmr.setMenubar_name((String)params[1]);
					// Adding after uses the selected index plus one. For example, with the
					// selection at index 1 the new root gets index 2, just behind it.
					rmr.setMenu_index(((RootMenuResource)params[2]).getMenu_index() + 1);
					if(RootMenuPropertySet(rmr)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.insertLeaf(0,1,rmr,rmr.getMenu_index());
						}
						doc.addRootMenu(rmr);
						doc.setModified(true);
					}
					break;
				case 5004:
					//メニュー定義のプロパティ
					propPageList.clear();
					// Edits the selected root in place; on confirmation the editor tree is
					// reloaded so changed labels show.
					if(RootMenuPropertySet((RootMenuResource)params[2])) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.reload();
						}
						doc.setModified(true);
					}
					break;
				case 5005:
					//メニュー定義の削除
					FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
					if(frs.length > 0) {
						MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
						panel.removeLeaf();
						panel.reload();
					}
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Handles commands from a popup editor's root node. Code 7000 previews the popup and 8001 adds
	 * a child item whose parent is the root, confirmed through a single popup page.
	 */
	public void doRootPopupAction(Object objects) {
		final String e_title = "\ufffd\u0765\u00e5\u05e5\ufffd\ufffd\u00e5\u05e5\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			switch(((Integer)params[0]).intValue()) {
				case 7000:
					//動作確認
					popupTest(doc,doc.getPopupRootMenuResource((String)params[1]));
					break;
				case 8001:
					//ポップアップの追加
					propPageList.clear();
					RootMenuResource rmr = (RootMenuResource)params[2];
					SubMenuResource smr = new SubMenuResource();
					// Unlike menu items, popup items record only a parent name, with no root name
					// or index.
					smr.setParent_name(rmr.getName());
					if(SubPopupPropertySet(smr)) {
						FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
							panel.addLeaf(smr.getType(),2,smr);
						}
						rmr.addSubMenu(smr);
						doc.setModified(true);
					}
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Handles commands from a popup editor's item node, where params[2] is the selected item. Code
	 * 8001 adds a child, 8002 inserts a sibling before the selection, 8003 adds one after it, 8004
	 * edits the selection, and 8005 deletes it.
	 */
	public void doSubPopupAction(Object objects) {
		final String e_title = "\ufffd\u0765\u00e5\u05e5\ufffd\ufffd\u00e5\u05e5\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			switch(((Integer)params[0]).intValue()) {
				case 8001:
					//子ノードの追加
					propPageList.clear();
					SubMenuResource select = (SubMenuResource)params[2];
					SubMenuResource smr = new SubMenuResource();
					// A child takes the selected item's name as parent, while the sibling cases
					// below copy the selection's parent name.
					smr.setParent_name(select.getName());
					RootMenuResource rmr = doc.getPopupRootMenuResource((String)params[1]);
					if(SubPopupPropertySet(smr)) {
						FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
							panel.addLeaf(smr.getType(),2,smr);
						}
						rmr.addSubMenu(smr);
						doc.setModified(true);
					}
					break;
				case 8002:
					//兄弟ノードの挿入
					propPageList.clear();
					select = (SubMenuResource)params[2];
					smr = new SubMenuResource();
					smr.setParent_name(select.getParent_name());
					rmr = doc.getPopupRootMenuResource((String)params[1]);
					if(SubPopupPropertySet(smr)) {
						FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
							// The position is the selection's index among its parent's children.
							// The same index is used for the tree and the root resource so the two
							// orders stay aligned; for example, a selection at index 2 puts the
							// new sibling at 2 and moves the selection to 3.
							panel.insertLeaf(smr.getType(),2,smr,rmr.indexOf(select.getParent_name(),select));
						}
						rmr.addSubMenu(smr,rmr.indexOf(select.getParent_name(),select));
						doc.setModified(true);
					}
					break;
				case 8003:
					//兄弟ノードの追加
					propPageList.clear();
					select = (SubMenuResource)params[2];
					smr = new SubMenuResource();
					smr.setParent_name(select.getParent_name());
					rmr = doc.getPopupRootMenuResource((String)params[1]);
					if(SubPopupPropertySet(smr)) {
						FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
							// Adding after uses the index plus one. For example, a selection at
							// index 2 places the new sibling at 3.
							panel.insertLeaf(smr.getType(),2,smr,rmr.indexOf(select.getParent_name(),select) + 1);
						}
						rmr.addSubMenu(smr,rmr.indexOf(select.getParent_name(),select) + 1);
						doc.setModified(true);
					}
					break;
				case 8004:
					//ノードのプロパティ
					propPageList.clear();
					if(SubPopupPropertySet((SubMenuResource)params[2])) {
						FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
							// params[4] carries the tree node's info. If the dialog changed the
							// item's type, the node icon is switched before the reload so the tree
							// shows the new type.
							PopupResourceTree.NodeInfo info = (PopupResourceTree.NodeInfo)params[4];
							if(info.getType() != ((SubMenuResource)params[2]).getType()) {
								info.changeIcon(((SubMenuResource)params[2]).getType());
							}
							panel.reload();
						}
						doc.setModified(true);
					}
					break;
				case 8005:
					//ノードの削除
					FrameResource[] frs = this.getFramesByKey("POPUPRESOURCE_EDITOR",e_title + (String)params[1]);
					if(frs.length > 0) {
						PopupResourceEditor panel = (PopupResourceEditor)frs[0].getPanel();
						panel.removeLeaf();
						panel.reload();
					}
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Handles commands from a menu editor's item node with codes 6001 to 6005. These mirror the
	 * popup item handler, but each new item also copies the selection's root name and root index.
	 */
	public void doSubMenuAction(Object objects) {
		final String e_title = "\ufffd\ufffd\u02e5\u587c \ufffd\ufffd\ufffd\u01e5\ufffd\ufffd\ufffd\ufffd\ufffd - ";
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			Object[] params = (Object[])objects;	
			switch(((Integer)params[0]).intValue()) {
				case 6001:
					//子ノードの追加
					propPageList.clear();
					SubMenuResource select = (SubMenuResource)params[2];
					SubMenuResource smr = new SubMenuResource();
					smr.setParent_name(select.getName());
					smr.setRoot_name(select.getRoot_name());
					smr.setRoot_index(select.getRoot_index());
					// The root menu that receives the new item is found by menu name and the
					// selection's root index, so items land in the same top-level menu as the
					// selection.
					RootMenuResource rmr = doc.getRootMenuResource((String)params[1],select.getRoot_index());
					if(SubMenuPropertySet(smr,doc)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							panel.addLeaf(smr.getType(),2,smr);
						}
						rmr.addSubMenu(smr);
						doc.setModified(true);
					}
					break;
				case 6002:
					//兄弟ノードの挿入
					propPageList.clear();
					select = (SubMenuResource)params[2];
					smr = new SubMenuResource();
					smr.setParent_name(select.getParent_name());
					smr.setRoot_name(select.getRoot_name());
					smr.setRoot_index(select.getRoot_index());
					rmr = doc.getRootMenuResource((String)params[1],select.getRoot_index());
					if(SubMenuPropertySet(smr,doc)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							// Insert before the selection: the index of the selection among its
							// siblings goes to both the editor tree and the root resource, keeping
							// their order matched.
							panel.insertLeaf(smr.getType(),2,smr,rmr.indexOf(select.getParent_name(),select));
						}
						rmr.addSubMenu(smr,rmr.indexOf(select.getParent_name(),select));
						doc.setModified(true);
					}
					break;
				case 6003:
					//兄弟ノードの追加
					propPageList.clear();
					select = (SubMenuResource)params[2];
					smr = new SubMenuResource();
					smr.setParent_name(select.getParent_name());
					smr.setRoot_name(select.getRoot_name());
					smr.setRoot_index(select.getRoot_index());
					rmr = doc.getRootMenuResource((String)params[1],select.getRoot_index());
					if(SubMenuPropertySet(smr,doc)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							// Add after the selection at its index plus one. For example, a
							// selection at index 0 places the new item at 1.
							panel.insertLeaf(smr.getType(),2,smr,rmr.indexOf(select.getParent_name(),select) + 1);
						}
						rmr.addSubMenu(smr,rmr.indexOf(select.getParent_name(),select) + 1);
						doc.setModified(true);
					}
					break;
				case 6004:
					//ノードのプロパティ
					propPageList.clear();
					if(SubMenuPropertySet((SubMenuResource)params[2],doc)) {
						FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
						if(frs.length > 0) {
							MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
							MenuResourceTree.NodeInfo info = (MenuResourceTree.NodeInfo)params[4];
							if(info.getType() != ((SubMenuResource)params[2]).getType()) {
								info.changeIcon(((SubMenuResource)params[2]).getType());
							}
							panel.reload();
						}
						doc.setModified(true);
					}
					break;
				case 6005:
					//ノードの削除
					FrameResource[] frs = this.getFramesByKey("MENURESOURCE_EDITOR",e_title + (String)params[1]);
					if(frs.length > 0) {
						MenuResourceEditor panel = (MenuResourceEditor)frs[0].getPanel();
						panel.removeLeaf();
						panel.reload();
					}
					doc.setModified(true);
					break;
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Previews a stored frame resource in a live internal frame with its popup actions disabled.
	 */
	private void frameTest(VisualPoohDoc doc,String key) throws Exception {
		FrameResource fr = doc.getFrameResource(key);
		SimpleInternalFrame sif = createFrame(fr); 
		sif.setPopupActionEnabled(false);
		// An empty panel setting means the resource names no content, so a FrameTest panel is
		// added to give the preview a body.
		if(fr.getFrame_p().length() <= 0) {
			FrameTest t = new FrameTest();
			t.initPanel();
			sif.addPanel(t);
		}
		addFrame(sif);
	}
	/**
	 * Previews a popup menu by loading the "POPUPTEST" frame resource, switching its popup on and
	 * keying it to the given root menu before the frame is built.
	 */
	private void popupTest(VisualPoohDoc doc,RootMenuResource rmr) throws Exception {
		FrameResource fr = this.getFrameResource("POPUPTEST");
		// These setters run before createFrame so the new frame is built with the popup settings
		// already in place.
		fr.setFrame_popup("true");
		fr.setKeyMap(rmr);
		SimpleInternalFrame sif = createFrame(fr); 
		sif.setPopupActionEnabled(false);
		if(fr.getFrame_p().length() <= 0) {
			FrameTest t = new FrameTest();
			t.initPanel();
			sif.addPanel(t);
		}
		addFrame(sif);
	}
	/**
	 * Appends the root menu page to propPageList, publishes it as the property sheet and shows
	 * DIALOG3. It returns true only when the dialog action is 1000, and callers must clear the
	 * list first.
	 */
	private boolean RootMenuPropertySet(RootMenuResource rmr) throws Exception {
		propPageList.add(new RootMenuPage(rmr));
		toplevel.setAttribute("PropertySheet",propPageList);
		// Removing the index makes the sheet open on its default page rather than an index left by
		// another handler.
		toplevel.removeAttribute("PropertySheet.selectedIndex");
		//プロパティダイアログの生成
		DialogResource dialogResource = this.getDialogResource("DIALOG3");
		dialogResource.setDialog_name("Menu properties");
		SimpleDialog dialog = this.createDialog(dialogResource);
		dialog.show();
		return dialog.getAction() == 1000;
	}
	/**
	 * Same flow as RootMenuPropertySet, but with two item pages, the second given the document's
	 * icon resources, shown in DIALOG5.
	 */
	private boolean SubMenuPropertySet(SubMenuResource smr,VisualPoohDoc doc) throws Exception {
		propPageList.add(new SubMenuPage1(smr));
		propPageList.add(new SubMenuPage2(smr,doc.getIconResources()));
		toplevel.setAttribute("PropertySheet",propPageList);
		toplevel.removeAttribute("PropertySheet.selectedIndex");
		//プロパティダイアログの生成
		DialogResource dialogResource = this.getDialogResource("DIALOG5");
		dialogResource.setDialog_name("Menu Item properties");
		SimpleDialog dialog = this.createDialog(dialogResource);
		dialog.show();
		return dialog.getAction() == 1000;
	}
	/**
	 * Same flow with a single popup item page in DIALOG3, returning true only for action 1000.
	 */
	private boolean SubPopupPropertySet(SubMenuResource smr) throws Exception {
		propPageList.add(new SubPopupPage1(smr));
		toplevel.setAttribute("PropertySheet",propPageList);
		toplevel.removeAttribute("PropertySheet.selectedIndex");
		//プロパティダイアログの生成
		DialogResource dialogResource = this.getDialogResource("DIALOG3");
		dialogResource.setDialog_name("Menu properties");
		SimpleDialog dialog = this.createDialog(dialogResource);
		dialog.show();
		return dialog.getAction() == 1000;
	}
	/**
	 * Saves the active frame only when it is a notepad editor; other frame types are left
	 * unchanged.
	 */
	public void doSaveFile(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.save();
				VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
				// Saving may have changed a resource file, so the document's resources are set up
				// again after the write.
				doc.setupResource();		//イベント再設定
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Copy, paste, cut, undo and redo below all share this guard and act only on an active notepad
	 * frame.
	 */
	public void doCopy(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.copy();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	public void doPaste(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.paste();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	public void doCut(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.cut();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	public void doUndo(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.undo();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	public void doRedo(SubMenuResource res) {
		try {
			FrameResource fr = this.getActiveFrameResource();
			if(fr != null && fr.getFrame_id().equals("NOTEPADS")) {
				PoohEditor panel = (PoohEditor)fr.getPanel();
				panel.redo();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Opens a project file (.xml, starting in the user directory). If a project is already loaded
	 * it is closed before the chooser appears, so cancelling the chooser leaves no project open.
	 */
	public void doOpenPJ(SubMenuResource res) {
		final String[] exts = {"xml"};
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			//ドキュメントが開かれていた場合は、まず閉じる。
			if(doc.isLoadUp()) {
				doc.close();
			}
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("\ufffd\u05e5?\ufffd\ufffd\ufffd\ufffd\ufffd\u0224\uda8e\udee4\ufffd");
			fc.setCurrentDirectory(new File(Toplevel.getUserDir()));
			fc.addChoosableFileFilter(new ExtFileFilter("\ufffd\u05e5?\ufffd\ufffd\ufffd\ufffd\ufffd\u0225\u0565\ufffd\ufffd\ufffd\ufffd\ufffd(*.xml)",exts));
			// After approval the steps run in order: load the project, set up its resources, open
			// the workspace, then enable the workspace menu items. Each later step relies on the
			// document that the load step filled.
			if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				sBar.setType(0,0);
				sBar.setText(0,"\ufffd\ufffd\ufffd\ufffd\ufffd\u0178\ufffd\ufffd\ufffd\ufffd\ufffd\u01a4\ufffd\ufffd\u07a4\ufffd...",1);
				doc.loadProject(fc.getSelectedFile());
				doc.setupResource();		//イベント再設定
				openWorkFrame();
				enabledWarkSpaceMenu(true);
				sBar.setText(0,"Ready",0);
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Saves the document with a busy message on the status bar and then restores "Ready".
	 */
	public void doSavePJ(SubMenuResource res) {
		VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
		sBar.setText(0,"\ufffd\ufffd\u00b8\ufffd\ufffd\ufffd\u01a4\ufffd\ufffd\u07a4\ufffd...",1);
		doc.save();
		sBar.setText(0,"Ready",0);
	} 
	/**
	 * Closes the project, disables the triggering item and a second File menu item, and closes
	 * every internal frame.
	 */
	public void doClosePJ(SubMenuResource res) {
		try {
			VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
			doc.close();
			setSubMenuEnabled(res,false);
			RootMenuResource rmr = getRootMenuResource(0);
			SubMenuResource smr = rmr.getSubMenuResource("\ufffd\u0565\ufffd\ufffd\ufffd\ufffd\ufffd(F)","\ufffd\uf87c\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00b8(V)...");
			setSubMenuEnabled(smr,false);

			closedAllFrames();

			//ワークスペースのチェックを外す
			rmr = getRootMenuResource(2);
			// The workspace check box in root menu 2 is cleared so its state matches the
			// now-closed workspace frame.
			smr = rmr.getSubMenuResource("\u027d\ufffd\ufffd(V)","\ufffd\uf87c\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd\ufffd\ufffd(W)");
			((JMenuItem)smr.getThis()).setSelected(false);
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Creates a new project in the directory named through DIALOG1, then hands file generation to
	 * a FileStore thread so the window stays responsive.
	 */
	public void doNew(SubMenuResource res) {
		try {
			DialogResource dialogResource = this.getDialogResource("DIALOG1");
			SimpleDialog dialog = this.createDialog(dialogResource);
			dialog.show();
			if(dialog.getAction() == 1000) {
				VisualPoohDoc doc = (VisualPoohDoc)toplevel.getAttribute("VisualPoohDoc");
				// Slot 0 of the status bar is switched to its progress form. The bar runs from 0
				// to 10, matching the ten progress steps FileStore reports.
				sBar.setType(0,1);
				JProgressBar progress = (JProgressBar)sBar.getObject(0);
				progress.setMinimum(0);
				progress.setMaximum(10);
				progress.setForeground(Color.blue);
				progress.setStringPainted(true);
				// The directory is created on the calling thread before the writer starts, so the
				// writer can assume it exists.
				doc.createDirectory((String)dialogResource.getUserAttribute());
				Thread store = new FileStore(doc,progress,sBar);
				store.start();
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Background writer for a new project. It writes the generated files in a fixed order, posts
	 * progress to the bar, and finally rebuilds the window state on the event dispatch thread.
	 */
	public class FileStore extends Thread {
		VisualPoohDoc doc;
		JProgressBar progress;
		StatusBar status;
		public FileStore(VisualPoohDoc _doc,JProgressBar _progress,StatusBar _status) {
			// Runs one step below normal priority; for example, with NORM_PRIORITY 5 the writer
			// runs at 4.
			setPriority(Thread.NORM_PRIORITY - 1);		// 標準優先順位 -1
			doc = _doc;
			progress = _progress;
			status = _status;
		}
		/**
		 * Adds c to the bar's value and shows s as a percentage. The update is posted with
		 * invokeLater so the Swing component is changed only on the event dispatch thread.
		 */
		public void changeProgress(int c,String s) {
			SwingUtilities.invokeLater(() -> {
				progress.setString(s + "%");
				progress.setValue(progress.getValue() + c);  
			});
		}
		/**
		 * Ten changeProgress(1, ...) calls take the bar from 0 to its maximum 10, while the label
		 * goes 10% through 100%. Dialog, popup, toolbar and Pooh resource files are written
		 * between the 90% and 100% steps without their own increments.
		 */
		public void run() {
			try {
				doc.writeMainSource();			changeProgress(1,"10");
				doc.writeWindowSource();		changeProgress(1,"20");
				doc.writeBuild();				changeProgress(1,"30");
				doc.writeManifest();			changeProgress(1,"40");
				doc.writeRunBat();				changeProgress(1,"50");
				doc.writeRunSh();				changeProgress(1,"60");
				doc.writeDesktop();				changeProgress(1,"70");
				doc.writeMenu();				changeProgress(1,"80");
				doc.writeFrame();				changeProgress(1,"90");
				doc.writeDialog();						doc.writePopup();		doc.writeToolbar();
				doc.writePoohResource();		
				doc.copyIcon();					changeProgress(1,"100");
				// The window is changed on the event dispatch thread.
				SwingUtilities.invokeAndWait(() -> {
					try {
						sBar.setType(0,0);
						sBar.setText(0,"\ufffd\ufffd\ufffd\ufffd\ufffd\u0178\ufffd\ufffd\ufffd\ufffd\ufffd\u01a4\ufffd\ufffd\u07a4\ufffd...",1);
						//XML->Prop変換
						doc.xml2Prop();
						doc.setupResource();		//イベント再設定
						//ワークスペースを開く
						openWorkFrame();
						sBar.setText(0,"Ready",0);
						//ワークスペースのメニュを使用可にする
						enabledWarkSpaceMenu(true);
					}
					catch(Exception e) {e.printStackTrace();}
				});
			}
			catch(Exception e) {e.printStackTrace();}
		}
	}
	/**
	 * Saves the document before the inherited exit runs, so closing the window always writes the
	 * project.
	 */
	public void exit() {
		VisualPoohDoc doc = (VisualPoohDoc)this.toplevel.getAttribute("VisualPoohDoc");
		doc.save();	
		super.exit();
	}
	/**
	 * Lets the window close only when the user answers YES in the confirmation dialog.
	 */
	public boolean systemButtonClosing() {
		return(JOptionPane.showConfirmDialog(this,"\ufffd\ufffd\ufffd\ufffd\ufffd\u01a5\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\u07a4\ufffd\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\u01e4\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\u01e7",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
	}

	/**
	 * Checks the workspace menu item in root menu 2 before adding the frame, keeping the check box
	 * consistent with the toggle logic in doWorkSpace.
	 */
	private void openWorkFrame() throws Exception {
		//ワークスペースを開く
		RootMenuResource rmr = getRootMenuResource(2);
		SubMenuResource smr = rmr.getSubMenuResource("\u027d\ufffd\ufffd(V)","\ufffd\uf87c\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd\ufffd\ufffd(W)");
		((JMenuItem)smr.getThis()).setSelected(true);
		FrameResource fr = getFrameResource("WORK_SPACE");
		SimpleInternalFrame frame = this.createFrame(fr);
		this.addFrame(frame);
	}
	/**
	 * Opens notepad editors for the generated sources, build file, manifest, both run scripts and
	 * four resource files, each in its own directory.
	 */
	private void openTexts(VisualPoohDoc doc) {
		openText(doc.getSourceDir(),doc.getMainSource());
		openText(doc.getSourceDir(),doc.getWindowSource());
		openText(doc.getBuildXMLDir(),doc.getBuildXML());
		openText(doc.getManifestDir(),doc.getManifest());
		openText(doc.getShellDir(),doc.getRunWindows());
		openText(doc.getShellDir(),doc.getRunUnix());
		openText(doc.getResourceDir(),doc.getDesktop());
		openText(doc.getResourceDir(),doc.getMenu());
		openText(doc.getResourceDir(),doc.getFrame());
		openText(doc.getResourceDir(),doc.getDialog());
	}
	/**
	 * Enables or disables, together, two File menu items in root menu 0 that are found by their
	 * label strings.
	 */
	private void enabledWarkSpaceMenu(boolean b) {
		RootMenuResource rmr = getRootMenuResource(0);
		SubMenuResource smr = rmr.getSubMenuResource("\ufffd\u0565\ufffd\ufffd\ufffd\ufffd\ufffd(F)","\ufffd\uf87c\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00b8(V)...");
		setSubMenuEnabled(smr,b);
		smr = rmr.getSubMenuResource("\ufffd\u0565\ufffd\ufffd\ufffd\ufffd\ufffd(F)","\ufffd\uf87c\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0124\ufffd\ufffd\ufffd(K)...");
		setSubMenuEnabled(smr,b);
	}
	/**
	 * Builds a notepad frame titled with the bare file name and loads the file into its editor.
	 * doDisplayPad later finds the frame by that same title.
	 */
	private void openText(String directory,String file) {
		try {
			//エディタの表示
			FrameResource frs = this.getFrameResource("NOTEPADS");
			SimpleInternalFrame frm = this.createFrame(frs); 
			frm.setTitle(file);
			((PoohEditor)frm.getChildPane()).initPanel(directory,file);
			this.addFrame(frm);
		}
		catch(Exception e) {e.printStackTrace();}
	}

}
