/*
 * Shows the loaded document as two trees on bottom tabs, one for resources and one for files, and
 * turns double-clicks and context-menu choices on them into events for the top-level window.
 * createPane builds the trees, the mouse listeners and the popup only when the document reports it
 * is loaded. A double-click on a second-level file node sends event 100 with the node's path and
 * text. A double-click on a second-level resource node, or a popup choice, goes through
 * swingEvent, which maps the node's type to an event id and a handler name. Each event is queued
 * with SwingUtilities.invokeLater and handed to toplevel.doSwingEvent.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.popup.PopupAdapter;
import jp.co.telranex.util.pooh.simple.SimplePanel;
import jp.co.telranex.util.pooh.simple.SimplePopup;

public class PoohWorkSpace
	extends SimplePanel
{
	private JTabbedPane		tabbed;
	private PoohFileTree	poohfileTree;
	private PoohResourceTree	poohressTree;
	private PoohFileTree.NodeInfo	fileNodeInfo;
	private PoohResourceTree.NodeInfo	resourceNodeInfo;
	private SimplePopup	popup = null;

	@Override
	public boolean createPane() {
		setLayout( new BorderLayout() );
		setBorder( new EmptyBorder( new Insets( 5, 5, 5, 5 ) ) );

		// When the document is not loaded, the pane returns with only its layout and border set,
		// so the tree, tab and popup fields stay unset.
		VisualPoohDoc	doc = (VisualPoohDoc)toplevel.getAttribute( "VisualPoohDoc" );
		if ( doc.isLoadUp() == false ) {
			return true;
		}

		poohfileTree = new PoohFileTree();
		poohfileTree.createTree( doc );

		poohressTree = new PoohResourceTree();
		poohressTree.createTree( doc );

		tabbed = new JTabbedPane();
		tabbed.setTabPlacement( JTabbedPane.BOTTOM );

		// The resource tree is added first, so selecting index 0 below opens on the resource tab.
		tabbed.add( poohressTree.getName(), poohressTree );
		tabbed.add( poohfileTree.getName(), poohfileTree );

		tabbed.setSelectedIndex( 0 );

		add( tabbed, BorderLayout.CENTER );

		// ﾌｧｲﾙのﾂﾘｰに対するﾃﾞｨｽﾎﾟｼﾞﾃｨﾌﾞﾘｽﾅｰ登録
		poohfileTree.getTreeView().addMouseListener( new MouseAdapter() {
			@Override
			public void mouseReleased( MouseEvent e ) {
				fileNodeInfo = null;
				if ( e.getClickCount() >= 2 ) {
					fileTreeClicked( e );
				}
			}
		} );

		// ﾘｿｰｽのﾂﾘｰに対するﾃﾞｨｽﾎﾟｼﾞﾃｨﾌﾞﾘｽﾅｰ登録
		poohressTree.getTreeView().addMouseListener( new MouseAdapter() {
			@Override
			public void mouseReleased( MouseEvent e ) {
				fileNodeInfo = null;
				if ( e.getClickCount() >= 2 ) {	//	 ２クリック以上
					resourceTreeClicked( e );
				}
			}
		} );

		try {
			popup = new SimplePopup( toplevel.getPopupResource( "POOHWORK_SPACE" ) );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		// getComponent returns the resource tree's view, so the context menu belongs to that tree
		// only; the file tree has no popup.
		popup.setActionListener( new PopupAdapter() {
			@Override
			public Component getComponent() {
				return( poohressTree.getTreeView() );
			}
			@Override
			public boolean isShowOK( MouseEvent e ) {
				return( showOK( e ) );
			}
			@Override
			public void doPopupMenuSelected( Object object ) {
				popupMenuSelected( object );
			}
		});

		return( true );
	}
	@Override
	public void closed() { }

	@Override
	public void doSystemBtnClose( WindowEvent event ) {
		// なし
	}


	/**
	 * Returns the NodeInfo under the point, or null when the point is on no row; every node's user
	 * object is taken to be a NodeInfo.
	 */
	private PoohFileTree.NodeInfo
				getFileNodeFromLocation( int x, int y ) {
		TreePath selPath = poohfileTree.getTreeView().getPathForLocation( x, y );
		if ( selPath == null ) {
			return( null );
		}
		DefaultMutableTreeNode	node =
						(DefaultMutableTreeNode)selPath.getLastPathComponent();

		PoohFileTree.NodeInfo info = (PoohFileTree.NodeInfo)node.getUserObject();

		return( info );
	}
	private PoohResourceTree.NodeInfo
				getResourceNodeFromLocation( int x, int y ) {
		TreePath selPath = poohressTree.getTreeView().getPathForLocation( x, y );
		if ( selPath == null ) {
			return( null );
		}
		DefaultMutableTreeNode	node =
						(DefaultMutableTreeNode)selPath.getLastPathComponent();

		PoohResourceTree.NodeInfo info = (PoohResourceTree.NodeInfo)node.getUserObject();

		return( info );
	}

	private void fileTreeClicked( MouseEvent event ) {
		// ﾉｰﾄﾞを探す
		PoohFileTree.NodeInfo	fileInfo =
								getFileNodeFromLocation( event.getX(), event.getY() );
		if ( fileInfo == null ) {
			return;
		}
		if ( fileInfo.getLevel() != 2 ) {
			// ２階層以外は対象外
			return;
		}
		// Slot 0 holds the node's path and slot 1 its display text, the arguments for the
		// "doDisplayPad" handler with event id 100.
		final Object objects[] = new Object[ 2 ];
		objects[0] = fileInfo.getPath();
		objects[1] = fileInfo.toString();
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				String md = "doDisplayPad";
				toplevel.doSwingEvent( 100, md, objects );
			}
		});
	}
	private void resourceTreeClicked( MouseEvent event ) {
		// ﾘｿｰｽﾉｰﾄﾞを探す
		PoohResourceTree.NodeInfo	resressInfo =
								getResourceNodeFromLocation( event.getX(), event.getY() );
		if ( resressInfo == null ) {
			return;
		}else{
			if ( resressInfo.getLevel() != 2 ) {
				// ﾘｿｰｽにおいて　２階層以外は対象外
				return;
			}else{
				//	ダブルクリックは　編集
				swingEvent( resressInfo, 1 );
			}
		}
	}
	/**
	 * The event id is a per-type base plus the action: a type 3 node "X" at level 2 with action 1
	 * gives 3001, "doPoohTreeFrame" and {3001, "X"}. Type 1 adds its leaf number instead, so leaf
	 * 3 gives 1002. A level-1 node sends only the id. Types 5, 6 and 7 use the bases 7000, 9000
	 * and 10000. A type with no case leaves ev at -1, and nothing is sent.
	 */
	private void swingEvent( PoohResourceTree.NodeInfo resressInfo,int action ) {
		int				ev = -1;
		String			key = null;
		String			md = null;

		switch ( resressInfo.getType() ) {
		case 1:
			ev = 1000 + resressInfo.getLeaf() - 1;
			md = "doDesktopPropertySet";
			break;
		case 2:
			ev = 2000 + action;
			md =  "doPoohTreeMenu";
			if ( resressInfo.getLevel() != 1 ) {
				key = resressInfo.toString();
			}
			break;
		case 3:
			ev = 3000 + action;
			md =  "doPoohTreeFrame";
			if ( resressInfo.getLevel() != 1 ) {
				key = resressInfo.toString();
			}
			break;
		case 4:
			ev = 4000 + action;
			md =  "doPoohTreeDialog";
			if ( resressInfo.getLevel() != 1 ) {
				key = resressInfo.toString();
			}
			break;
		case 5:
			ev = 7000 + action;
			md =  "doPoohTreePopup";
			if ( resressInfo.getLevel() != 1 ) {
				key = resressInfo.toString();
			}
			break;
		case 6:
			ev = 9000 + action;
			md =  "doPoohTreeToolbar";
			if ( resressInfo.getLevel() != 1 ) {
				key = resressInfo.toString();
			}
			break;
		case 7:
			ev = 10000 + action;
			md =  "doPoohTreeIcon";
			break;
		}
		if ( ev != -1 ) {
			// The array has two slots only when a node name is passed, so the handler can tell a
			// category row from a named resource by its length.
			final Object objects[] =
						( key != null ? new Object[2] : new Object[1] );
			final int		event = ev;
			final String	name = md;
			objects[0] = new Integer( ev );
			if ( objects.length == 2 ) {
				objects[1] = key;
			}
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					toplevel.doSwingEvent( event, name, objects );
				}
			});
		}
	}
	/**
	 * After adding the leaf, the row whose visible index equals nType is expanded.
	 */
	public void	addLeaf( int nType, int nLeaf, String _path, String _fileName,Object	object ) {
		poohressTree.addLeaf( nType, nLeaf, _path, _fileName, object );
		poohressTree.getTreeView().expandRow( nType );
	}
	/**
	 * Removes whichever node is selected in the resource tree; showOK selects the node under the
	 * pointer before the menu opens.
	 */
	public void	removeLeaf( ) {
		DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)poohressTree.getTreeView().getLastSelectedPathComponent();
		poohressTree.removeLeaf( childNode );
	}

	/**
	 * Before deciding, this selects the node under the pointer and stores it as the popup's
	 * source, for popupMenuSelected and removeLeaf. Types 0 and 1, and type 7 below level 1, show
	 * no menu. At level 1, types 2 to 7 enable only item 2 (create). At deeper levels, types 2 to
	 * 6 enable view, editor and delete. Any other type shows the menu with its items left as they
	 * were.
	 */
	public boolean showOK( MouseEvent event ) {
		PoohResourceTree.NodeInfo	resressInfo =
								getResourceNodeFromLocation( event.getX(), event.getY() );
		if ( resressInfo == null ) {
			return( false );
		}
		popup.setPopupActionSource( resressInfo );

		TreePath selPath = poohressTree.getTreeView().getPathForLocation( event.getX(), event.getY() );
		poohressTree.getTreeView().setSelectionPath(selPath);

		boolean ans = true;

		switch ( resressInfo.getType() ) {
		case 0:
		case 1:
			ans = false;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			if ( resressInfo.getLevel() == 1 ) {
				// ﾚﾍﾞﾙ１
				popup.setEnabled( false, 0 );
				popup.setEnabled( false, 1 );
				popup.setEnabled( true, 2 );	//	 create
				popup.setEnabled( false, 3 );
			}
			else {
				// ﾚﾍﾞﾙ２⇒
				popup.setEnabled( true, 0 );	//	VIEW
				popup.setEnabled( true, 1 );	//  EDITOR
				popup.setEnabled( false, 2 );	//	 create
				popup.setEnabled( true, 3 );	//	 delete
			}
			break;
		case 7:
			if ( resressInfo.getLevel() == 1 ) {
				// ﾚﾍﾞﾙ１
				popup.setEnabled( false, 0 );
				popup.setEnabled( false, 1 );
				popup.setEnabled( true, 2 );	//	 create
				popup.setEnabled( false, 3 );
			}
			else {
				ans = false;
			}
			break;
		}
		return( ans );
	}
	/**
	 * The action is the chosen item's index in the popup, so "create" (index 2) on a type 4 node
	 * sends event 4002.
	 */
	public void popupMenuSelected( Object object ) {
		// ﾂﾘｰ上で選択されたﾉｰﾄﾞ情報
		PoohResourceTree.NodeInfo myinfo = (PoohResourceTree.NodeInfo)popup.getPopupActionSource();
		SubMenuResource	smr = (SubMenuResource)object;
		int action = popup.getComponentIndex( (JMenuItem)smr.getThis() );

		swingEvent( myinfo, action );
	}
}
