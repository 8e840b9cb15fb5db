/*
 * An MDI child frame that takes its title, bounds, panel, window controls and popup flag from a
 * FrameResource; the constructor only builds it. The panel receives its parent links before
 * createPane. A SimplePopup is attached only when createPane returns true and the resource enables
 * popups. Closing the frame runs the panel's closed and removes the frame from the top level's
 * frame manager under a key built from its id. Selected popup items are dispatched to the listener
 * held in their SubMenuResource.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.pane.ChildPane;
import jp.co.telranex.util.pooh.popup.IPopup;
import jp.co.telranex.util.pooh.popup.IPopupMenuAction;
import jp.co.telranex.util.pooh.top.Toplevel;

/** {@link JInternalFrame} をラップして MDI フレームを構成するためのカスタム フレームです。
 * {@link FrameResource}の設定に従い、ポップ アップ メニューを配下のコンポーネントに設定します。*/
@SuppressWarnings("serial")
public class SimpleInternalFrame extends JInternalFrame implements IPopup
{

	/** この子フレームのトップレベル ウィンドウです。*/
	private Toplevel toplevel = null;

	/** このフレームの構成要素の定義情報を保持します。*/
	private FrameResource frameResource = null;

	/** このフレームのポップ アップ メニュー インスタンスです。*/
	private SimplePopup popup = null;

	/** ポップアップアクション実行可否フラグです。*/
	private boolean popupActionEnabled = true;

	/** コンストラクタです。インスタンスは構成するだけで表示されません。*/
	public SimpleInternalFrame(Toplevel _toplevel, FrameResource res)
			throws Exception
	{
		// The four true arguments make the frame resizable, closable, maximizable and iconifiable;
		// the resource values set below replace them.
		super(res.getFrame_name(), true, true, true, true);

		setBounds(_toplevel.getPreferredFrameRectangle(res.getFrame_x(), res.getFrame_y(), res.getFrame_w(), res.getFrame_h()));
	
		frameResource = res;

		toplevel = _toplevel;

		ChildPane childPane = null;
		if (res.getPanel() != null)
		{
			childPane = (ChildPane) res.getPanel();

			((SimplePanel) childPane).setParent(toplevel, this, res);

			boolean popupReady = childPane.createPane();

			this.getContentPane().add((JPanel)childPane);

			if (popupReady && res.getFrame_popup())
			{
				setupPopupComponent((SimplePanel) childPane);
			}
		}

		setClosable(res.getFrame_c());
		setMaximizable(res.getFrame_m());
		setIconifiable(res.getFrame_i());
		setResizable(res.getFrame_r());

		// The frame is disposed on close, and the listener first runs closedByClick so the panel
		// is closed and the frame manager entry is removed.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				closedByClick();
			}
		});
	}

	/** このフレームのポップ アップ メニューを初期化します。
	 *  パネル直下のコンポーネントとパネル自身をポップ アップ対象として登録します。*/
	private void setupPopupComponent(SimplePanel panel)
	{

		popup = new SimplePopup(this, frameResource);

		if (panel != null)
		{
			// Only the panel's direct children and the panel itself get the popup listener;
			// components nested deeper are not registered. Each call creates a new SimplePopup
			// that replaces the field.
			Component[] components = panel.getComponents();
			for (int i = 0; i < components.length; i++)
			{
				popup.addPopupListener(components[i]);
			}
			popup.addPopupListener(panel);
		}
	}

	/** {@link FrameResource#getFrame_id()}を使用して、このフレームのIDを取得します。
	 * フレーム マネージャでこのフレームを特定するキーにもこのIDを使います。 */
	public String getFrame_id()
	{
		return frameResource.getFrame_id();
	}

	/** ポップアップが有効な場合、直下のコンポーネントを再走査してポップ アップ対象に登録します。*/
	public void popupUse()
	{
		if (frameResource.getFrame_popup())
		{
			setupPopupComponent((SimplePanel)getChildPane());
		}
	}

	/** このフレームのコンテント ペインに子パネルを動的に追加します。*/
	public void addPanel(JPanel panel)
	{
		if (frameResource.getFrame_popup())
		{
			setupPopupComponent((SimplePanel) panel);
		}

		this.getContentPane().add(panel);
	}

	/** このフレームのコンテント ペインに張り付いた子パネルを動的に削除します。*/
	public void remove()
	{
		((SimplePanel) frameResource.getPanel()).removeAll();
		// Empties both the resource's panel and the content pane, while the resource keeps its
		// reference to the panel object.
		this.getContentPane().removeAll();
	}

	public void closed()
	{
		if (frameResource.getPanel() != null)
		{
			((ChildPane) frameResource.getPanel()).closed();
		}
	}

	/** 未実装です。*/
	public void setPopupComponent(Component comp)
	{
	}

	/** 子パネルを取得します。*/
	public ChildPane getChildPane()
	{
		return (ChildPane) frameResource.getPanel();
	}

	private void closedByClick()
	{
		this.closed();
		String key = getFrame_id() + "@" + this.getClass().getName() + "@"
				+ Integer.toHexString(this.hashCode());
		toplevel.getFrameManager().remove(key);
	}

	/** ポップアップ アクションの実行可否を設定します。*/
	public void setPopupActionEnabled(boolean enabled)
	{
		this.popupActionEnabled = enabled;
	}

	/** ポップ メニューの選択が行われたときにコールされるメソッドです。インターフェース {@link IPopup}からの継承です。*/
	@Override
	public void doPopupMenuSelected(Object item)
	{
		try
		{
			/* JMenuItemからの入力は無視します。*/
			if ((item instanceof JMenuItem) == false)
			{
				/* popupActionEnabledが有効なときだけ動きます。*/
				if (popupActionEnabled)
				{
					// Items other than JMenuItem are cast to SubMenuResource; any other type fails
					// the cast, and the catch below discards the exception.
					Object listener = ((SubMenuResource) item).getListener();

					if (listener != null)
					{
						// Listener type 200 marks an IPopupMenuAction, which is given the top
						// level and then run. Any other type is passed with the item to the top
						// level's invoke.
						if (((SubMenuResource) item).getListener_type() == 200)
						{
							((IPopupMenuAction) listener).setParent(toplevel);
							((IPopupMenuAction) listener).doAction();
						}
						else
						{
							toplevel.invoke(listener, (SubMenuResource) item);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/** ポップ アップ メニュー表示前に呼び出されます。何もしません。インターフェース {@link IPopup}からの継承です。*/
	@Override
	public void doPopupMenuVisible()
	{
	}

	/** このインスタンスを返します。インターフェース {@link IPopup}からの継承です。*/
	@Override
	public Component getComponent()
	{
		return this;
	}

	/** ポップ アップ メニュー項目を返します。常にnullを返します。*/
	@Override
	public Object[][] getPopupMenuItem()
	{
		return null;
	}

	/** ポップ アップ メニューを表示するかどうかを返します。常にtrueを返します。インターフェース {@link IPopup}からの継承です。*/
	@Override
	public boolean isShowOK(MouseEvent e)
	{
		return true;
	}
}
