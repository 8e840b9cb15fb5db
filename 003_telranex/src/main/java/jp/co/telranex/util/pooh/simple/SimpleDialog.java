/*
 * Builds a dialog, without showing it, from a DialogResource that supplies the title, modal flag,
 * bounds, button pane and optional content panel. The button pane is created first so it can be
 * handed to the child panel in setParent before createPane runs. getAction returns -1 until the
 * button pane records Cancel. closed tells the child panel and the button pane to release their
 * listeners and components.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.pane.ChildPane;
import jp.co.telranex.util.pooh.pane.CustButton;
import jp.co.telranex.util.pooh.top.Toplevel;

/** 標準的なダイアログを実装するクラスです。*/
@SuppressWarnings("serial")
public class SimpleDialog extends JDialog
{

	/** この{@link SimpleDialog}構成情報を保持します。*/
	DialogResource dialogResource = null;

	/** アクションインデックスです。*/
	int action = -1;

	/** アクションインデックスを設定します。*/
	public void setAction(int idx)
	{
		this.action = idx;
	}

	/** アクションインデックスを返します。"cancel"はbutton配列の最後にあります。*/
	public int getAction()
	{
		return action;
	}

	/** コンストラクタです。親ウィンドウとしてトップレベル ウィンドウを渡します。{@link SimpleDialog}は作成されるだけで画面に表示されません。*/
	public SimpleDialog(Toplevel toplevel, DialogResource request)
			throws Exception
	{
		super((JFrame) toplevel.getFrame(), 
				request.getDialog_name(), request.getDialog_style());

		dialogResource = request;
		
		setBounds(toplevel.getPreferredDialogRectangle(request.getDialog_x(), request.getDialog_y(), request.getDialog_w(), request.getDialog_h()));

		ChildPane childPane = null;

		CustButton custBtn = null;
		
		custBtn = (CustButton) request.getCustbtn();
		custBtn.createButton(this, request.getDialog_btns());

		childPane = (ChildPane) request.getPanel();
		// The panel is optional. Without it only the button pane is added, and SOUTH still works
		// because a JDialog content pane uses BorderLayout by default.
		if (childPane != null)
		{
			((SimplePanel) childPane).setParent(toplevel, this, custBtn, dialogResource);

			childPane.createPane();
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add((JPanel)childPane, BorderLayout.CENTER);
		}


		getContentPane().add((JPanel) custBtn, BorderLayout.SOUTH);
		setResizable(request.getDialog_resize());
	}

	/** {@link ChildPane}を返します。これは{@link SimpleDialog}に埋め込まれたパネルで、{@link SimpleDialog} インスタンス生成時に作成されます。nullを返す場合もあります。*/
	public ChildPane getChildPane()
	{
		return (ChildPane) dialogResource.getPanel();
	}

	/** ボタン ペインを返します。*/
	public CustButton getCustButton()
	{
		return (CustButton) dialogResource.getCustbtn();
	}

	public DialogResource getDialogResource()
	{
		return dialogResource;
	}

	private void closedByClick()
	{
		// The child panel may be null, so it is checked. The button pane always exists because the
		// constructor already called createButton on it.
		if (dialogResource.getPanel() != null)
		{
			((ChildPane) dialogResource.getPanel()).closed();
		}
		((CustButton) dialogResource.getCustbtn()).closed();
	}

	/** 外部からclosedを呼び出せます。*/
	public void closed()
	{
		closedByClick();
	}
}
