/*
 * Opens what a menu item points at. For a frame action, the item is stored as a toplevel attribute
 * under its link id, and then the frame is created from that id. For a dialog action, the MDI
 * frame builds the dialog from the resource under the link and shows it. Other action codes do
 * nothing, and exceptions are printed rather than passed on.
 */
package jp.co.telranex.util.pooh.action;

import java.awt.event.ActionEvent;

import jp.co.telranex.util.pooh.menu.IMenuAction;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.popup.IPopupMenuAction;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * リスナーを指定しないメニュー項目の既定の処理です。
 * action が frameOpen ならば link のフレームを、dialogOpen ならば link のダイアログを開きます。
 */
public class ActDefault
implements IMenuAction, IPopupMenuAction
{
	Toplevel toplevel;

	public ActDefault()
	{
	}

	@Override
	public void setParent(Toplevel _toplevel)
	{
		toplevel = _toplevel;
	}

	@Override
	public void doAction(SubMenuResource sb, ActionEvent ae, int index)
	{
		try
		{
			switch(sb.getAction())
			{
				case SubMenuResource.ACTION_FRAME_OPEN:
					// createFrame(String) takes the open mode from the item stored under the frame id.
					toplevel.setAttribute(sb.getLink(), sb);
					toplevel.createFrame(sb.getLink());
					break;
				case SubMenuResource.ACTION_DIALOG_OPEN:
					// The toplevel's frame must be a SimpleMdiFrame; otherwise the cast fails and
					// the catch prints the error.
					SimpleMdiFrame frame = (SimpleMdiFrame)toplevel.getFrame();
					frame.createDialog(frame.getDialogResource(sb.getLink())).show();
					break;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ポップアップメニューには開く対象の情報がないため、何もしません。
	 */
	@Override
	public void doAction()
	{
	}
}
