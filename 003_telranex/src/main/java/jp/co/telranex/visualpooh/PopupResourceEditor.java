/*
 * Edits one popup-menu resource as a tree, whose root and title rows stand for the root resource
 * and whose deeper rows stand for its submenu items. createPane only sets the layout; initPanel
 * must be called afterwards to build the tree, the double-click listener and the context menu.
 * Double-clicks and menu choices go through swingEvent, which sends an event id and handler name
 * to toplevel.doSwingEvent, along with the tree name, the node's resource, the user object of the
 * node NodeInfo.getNode returns, and the NodeInfo itself. addLeaf and insertLeaf attach new nodes
 * relative to the current selection and then reload the tree.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.popup.PopupAdapter;
import jp.co.telranex.util.pooh.simple.SimplePanel;
import jp.co.telranex.util.pooh.simple.SimplePopup;

public class PopupResourceEditor
		extends SimplePanel
{
	private PopupResourceTree		menuressTree;
	private PopupResourceTree.NodeInfo	resourceNodeInfo;
	private SimplePopup	popup = null;
	private PopupResourceTree.NodeInfo	menuNodeInfo;

	@Override
	public boolean createPane() {
		setLayout( new BorderLayout() );
		setBorder( new EmptyBorder( new Insets( 5, 5, 5, 5 ) ) );

		return true;
	}

	/**
	 * Builds the tree from the document and root resource and puts it in the center of the layout
	 * set by createPane.
	 */
	public void initPanel( VisualPoohDoc doc,RootMenuResource _res) {
		menuressTree = new PopupResourceTree();
		menuressTree.createTree( doc,_res );
		add( menuressTree, BorderLayout.CENTER );
		// ﾒﾆｭｰﾘｿｰｽのﾂﾘｰに対するﾃﾞｨｽﾎﾟｼﾞﾃｨﾌﾞﾘｽﾅｰ登録
		menuressTree.getTreeView().addMouseListener( new MouseAdapter() {
			@Override
			public void mouseReleased( MouseEvent e ) {
				menuNodeInfo = null;
				if ( e.getClickCount() >= 2 ) {	//	 ２クリック以上
					menuTreeClicked( e );
				}
			}
		} );

		try {
			popup = new SimplePopup( toplevel.getPopupResource( "MENURESOURCE_EDITOR" ) );
		}
		catch ( Exception e ) {
		}
		popup.setActionListener( new PopupAdapter() {
			@Override
			public Component getComponent() {
				return( menuressTree.getTreeView() );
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

	}

	@Override
	public void closed() { }
	@Override
	public void doSystemBtnClose( WindowEvent event ) {
		// なし
	}

	private PopupResourceTree.NodeInfo
				getResourceNodeFromLocation( int x, int y ) {
		TreePath selPath = menuressTree.getTreeView().getPathForLocation( x, y );
		if ( selPath == null ) {
			return( null );
		}
		DefaultMutableTreeNode	node =
						(DefaultMutableTreeNode)selPath.getLastPathComponent();

		PopupResourceTree.NodeInfo info = (PopupResourceTree.NodeInfo)node.getUserObject();

		return( info );
	}
	/**
	 * Nodes above level 2 are ignored. A sub item of type 1 to 4 is sent with action 4, the index
	 * of "create" in the popup, so a double-click on one sends event 8004 to "doSubPopupAction".
	 */
	private void menuTreeClicked( MouseEvent event ) {
		// ﾘｿｰｽﾉｰﾄﾞを探す
		PopupResourceTree.NodeInfo	resressInfo =
								getResourceNodeFromLocation( event.getX(), event.getY() );
		if ( resressInfo == null ) {
			return;
		}else{
			if ( resressInfo.getLevel() < 2 ) {
				return;
			}else{
				SubMenuResource smr = (SubMenuResource)resressInfo.getInfo();
				switch( smr.getType() ) {
				case 1:
				case 2:
				case 3:
				case 4:
					//	はじめの操作は必ず　作成
					swingEvent( resressInfo, 4 );
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Levels 0 and 1 fall through to the same branch. Action 6 ("clear") becomes event 7000 for
	 * "doPoohTreePopup". Any other action becomes 8000 plus the action for "doRootPopupAction".
	 * Level 2 uses 8000 plus the action with "doSubPopupAction", so the handler name tells root
	 * from sub. Other levels send nothing.
	 */
	private void swingEvent( PopupResourceTree.NodeInfo resressInfo,int action ) {
		int				ev = -1;
		String			key = null;
		String			md = null;

		switch ( resressInfo.getLevel() ) {
		case 0:
			//	ROOT
		case 1:
			//	TITLE
			key = menuressTree.getToplevelTreeName( );
			if ( action != 6 ) {
				ev = 8000 + action;
				md = "doRootPopupAction";
			}else{	//	全クリアの場合
				ev = 7000;
				md =  "doPoohTreePopup";
			}
			break;
		case 2:
			//	SUB
			ev = 8000 + action;
			key = menuressTree.getToplevelTreeName( );
			md =  "doSubPopupAction";
			break;
		default:
			break;
		}
		if ( ev != -1 ) {
			// A name from getToplevelTreeName gives five slots; without it only the event id is
			// sent.
			final Object objects[] =
						( key != null ? new Object[5] : new Object[1] );
			final int		event = ev;
			final String	method = md;
			objects[0] = new Integer( ev );
			if ( objects.length != 1 ) {
				objects[1] = key;
				objects[2] = resressInfo.getInfo();
				// For nodes added through addLeaf or insertLeaf, getNode returns the parent stored
				// there, so slot 3 holds the parent's user object.
				objects[3] = getParentUserObject( (DefaultMutableTreeNode)resressInfo.getNode( ) );
				objects[4] = resressInfo;
			}
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					toplevel.doSwingEvent( event, method, objects );
				}
			});
		}
	}
	/*
		**********リソース情報再表示処理**********
	*/
	public void reload( ) {
		menuressTree.reload( );
	}
	/*
		**********親ツリー情報リソース取得処理**********
	*/
	public Object getParentUserObject( DefaultMutableTreeNode parentnode ){
		return( ( parentnode != null ? parentnode.getUserObject( ) : null));
	}
	/*
		**********選択リソース削除処理**********
	*/
	public void	removeLeaf( ) {
		DefaultMutableTreeNode	childNode = (DefaultMutableTreeNode)menuressTree.getTreeView().getLastSelectedPathComponent();
		menuressTree.removeLeaf( childNode );
	}
	/*
		**********リソース作成処理**********
	*/
	public void	addLeaf( int nType, int nLevel,Object	object ) {
		DefaultMutableTreeNode child = menuressTree.addLeaf( nType, nLevel, object );
		PopupResourceTree.NodeInfo child_info = (PopupResourceTree.NodeInfo)child.getUserObject();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)menuressTree.getTreeView().getLastSelectedPathComponent();

		parent.add( child );							//	 親ツリーに　リソース追加
		child_info.setNode( parent );					//	 リソースに　親ツリー　設定

		//	ﾂﾘｰに反映させる
		reload( );
	}
	/*
		**********リソース挿入処理**********
	*/
	public void	insertLeaf( int nType, int nLevel,Object	object,int index ) {
		DefaultMutableTreeNode child = menuressTree.addLeaf( nType, nLevel, object );
		PopupResourceTree.NodeInfo child_info = (PopupResourceTree.NodeInfo)child.getUserObject();
		DefaultMutableTreeNode my = (DefaultMutableTreeNode)menuressTree.getTreeView().getLastSelectedPathComponent();
		if( my == null ){
			return;
		}
		PopupResourceTree.NodeInfo	myinfo;
		myinfo = (PopupResourceTree.NodeInfo)my.getUserObject();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)myinfo.getNode( );

		parent.insert( child,index );							//	 親ツリーに　リソース追加
		child_info.setNode( parent );					//	 リソースに　親ツリー　設定

		//	ﾂﾘｰに反映させる
		reload( );
	}
	/**
	 * The menu is always shown; only which items are enabled changes. At root or title level, edit
	 * is enabled only when the root has no submenus, and clear is enabled. At level 2, edit is
	 * enabled only for type 5 or 6 items whose name yields no iterator from the root resource,
	 * while add, insert, create and delete are all enabled.
	 */
	public boolean showOK( MouseEvent event ) {
		PopupResourceTree.NodeInfo	resressInfo =
								getResourceNodeFromLocation( event.getX(), event.getY() );
		if ( resressInfo == null ) {
			return( false );
		}
		popup.setPopupActionSource( resressInfo );

		TreePath selPath = menuressTree.getTreeView().getPathForLocation( event.getX(), event.getY() );
		menuressTree.getTreeView().setSelectionPath(selPath);

		switch ( resressInfo.getLevel() ) {
		case 0:
			//	ROOT
		case 1:
			//	TITLE
			RootMenuResource rmr = (RootMenuResource)resressInfo.getInfo();
			popup.setEnabled( false, 0 );		//	VIEW
			popup.setEnabled( (rmr.submenuSize()<=0), 1 );		//  EDIT
			popup.setEnabled( false, 2 );		//	 add
			popup.setEnabled( false, 3 );		//	 insert
			popup.setEnabled( false, 4 );		//	 create
			popup.setEnabled( false, 5 );		//	 delete
			popup.setEnabled( true, 6 );		//	 clear
			break;
		case 2:
			SubMenuResource smr = (SubMenuResource)resressInfo.getInfo();
			popup.setEnabled( false, 0 );		//	 view
			if ( smr.getType() == 6 ||
					smr.getType() == 5 ) {
				if ( smr.getRootMenuResource().iterator( resressInfo.toString()) == null ) {
					popup.setEnabled( true, 1 );	//  edit
				}
				else {
					popup.setEnabled( false, 1 );	//  edit
				}
			}
			else {
				popup.setEnabled( false, 1 );	//  edit
			}
			popup.setEnabled( true, 2 );	//	 add
			popup.setEnabled( true, 3 );	//	 insert
			popup.setEnabled( true, 4 );	//	 create
			popup.setEnabled( true, 5 );	//	 delete
			popup.setEnabled( false, 6 );	//	 clear
			break;
		}

		return( true );
	}
	/**
	 * The action is the chosen item's index, matching the indices enabled in showOK; "clear" (6)
	 * on the title row sends event 7000.
	 */
	public void popupMenuSelected( Object object ) {
		// ﾂﾘｰ上で選択されたﾉｰﾄﾞ情報
		PopupResourceTree.NodeInfo myinfo =
									(PopupResourceTree.NodeInfo)popup.getPopupActionSource();
		SubMenuResource	smr = (SubMenuResource)object;
		int action = popup.getComponentIndex( (JMenuItem)smr.getThis() );
		swingEvent( myinfo, action );
	}
}
