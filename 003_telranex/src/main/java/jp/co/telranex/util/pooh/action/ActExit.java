/*
 * Routes the exit menu through the MDI frame's systemButtonClosing and calls exit on the toplevel
 * only when that returns true; a false answer keeps the application open.
 */
package jp.co.telranex.util.pooh.action;

import java.awt.event.ActionEvent;

import jp.co.telranex.util.pooh.menu.IMenuAction;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * 終了メニューの処理です。ウィンドウの閉じるボタンと同じく、確認の上で終了します。
 */
public class ActExit
implements IMenuAction
{
	Toplevel toplevel;

	public ActExit()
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
		if(((SimpleMdiFrame)toplevel.getFrame()).systemButtonClosing())
		{
			toplevel.exit();
		}
	}
}
