/*
 * Builds a right-aligned row of buttons, with a separator above it, for the bottom of a
 * SimpleDialog, and routes presses from those buttons. createButton must run first, because it
 * creates the buttons array that every other method indexes and it records the parent dialog. The
 * last button is always Cancel. The other buttons report their array index to the registered
 * SimpleDialogListener. Cancel hides the dialog, stores its own identifier as the dialog's action
 * and detaches the pane.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import jp.co.telranex.util.pooh.dialog.SimpleDialogListener;
import jp.co.telranex.util.pooh.pane.CustButton;

/** 標準的な<b>ボタンペイン</b>を実装するクラスです。<b>ボタンペイン</b>はダイアログやパネルの下部に配置されるボタンの集合体です。
 * {@link SimpleButton}を使ってボタンの追加と削除が可能です。ボタン識別子を持ち、ボタンの分岐判断に使用します。*/
@SuppressWarnings("serial")
public class SimpleButtonPane extends JPanel implements CustButton, ActionListener
{

	/**< ボタン情報を保持します。*/
	private SimpleButton[] buttons;

	/** ユーザ指定リスナーのインスタンスです。*/
	private SimpleDialogListener listener = null;

	/** このペインが配置されるダイアログのインスタンスです。*/
	public SimpleDialog parent;

	/** 指定したボタンの識別子を設定します。*/
	@Override
	public void setButton_id(int index, int _indicate)
	{
		buttons[index].setButton_id(_indicate);
	}

	/** 指定したボタンの識別子を返します。*/
	@Override
	public int getButton_id(int index)
	{
		return buttons[index].getButton_id();
	}

	/** ボタンをこのペインに作成します。*/
	@Override
	public void createButton(JDialog _parent, int count)
	{

		parent = (SimpleDialog) _parent;
		setLayout(new BorderLayout());
		add(makeButton(count), BorderLayout.CENTER);
		add(new JSeparator(), BorderLayout.NORTH);
		setBorder(new EmptyBorder(new Insets(0,10,0,10)));

		// With count 3 the buttons are button_0, button_1 and Cancel, and button_0 becomes the
		// default button that Enter triggers.
		_parent.getRootPane().setDefaultButton(buttons[0]);
	}

	/**
	 * count must be at least 1. With 1 the loop creates nothing and the only button is Cancel.
	 * With 0 the index count-1 is -1, so an ArrayIndexOutOfBoundsException is thrown.
	 */
	private JPanel makeButton(int count)
	{

		JPanel panel;
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));

		buttons = new SimpleButton[count];

		Box box = new Box(BoxLayout.X_AXIS);

		ButtonGroup group = new ButtonGroup();
		for(int i=0; i<count-1; i++)
		{
			buttons[i] = new SimpleButton("button_" + i);

			group.add(buttons[i]);
			box.add(buttons[i]);
			box.add(Box.createHorizontalStrut(3));
			buttons[i].addActionListener(this);

			buttons[i].setButton_id(i);
		}
		buttons[count-1] = new SimpleButton("Cancel");
		buttons[count-1].setMnemonic(KeyEvent.VK_C);
		buttons[count-1].addActionListener(this);
		buttons[count-1].setButton_id(count-1);

		group.add(buttons[count-1]);
		// A 7-pixel gap sets Cancel apart from the 3-pixel gaps between the other buttons, and the
		// box goes EAST so the row sits at the right.
		box.add(Box.createHorizontalStrut(7));
		box.add(buttons[count-1]);

		panel.add(box, BorderLayout.EAST);
		return panel;
	}

	/** このペインの全ボタンの数を返します。*/
	@Override
	public int getButtons()
	{
		return buttons.length;
	}

	/** ユーザ指定リスナーのインスタンスを設定します。*/
	@Override
	public void setListener(SimpleDialogListener listener)
	{
		this.listener = listener;
	}

	/** 全ボタンのリスナーを解除し、ボタンを削除します。*/
	@Override
	public void closed()
	{
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].removeActionListener(this);
		}

		removeAll();
	}

	/** ボタンのEnabledを設定します。*/
	@Override
	public void setEnabled(int _idx, boolean _enable)
	{
		buttons[_idx].setEnabled(_enable);
	}

	/** デフォルト ボタンを設定します。*/
	@Override
	public void setDefaultButton(int idx)
	{
		parent.getRootPane().setDefaultButton(buttons[idx]);
	}

	/** ボタンのタイトルとニーモニックを更新します。*/
	@Override
	public void setButtonFace(int idx, String title, int mnemonic)
	{
		buttons[idx].setText(title);
		buttons[idx].setMnemonic(mnemonic);
	}

	/** ボタンが押されたときのコールバックです。*/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		/* キャンセル ボタン以外は、リスナーに通知します。*/
		if( e.getSource() != buttons[buttons.length-1] )
		{
			// Only buttons other than Cancel reach this loop. The listener receives the array
			// index i, not the button identifier, so setButton_id does not change what doAction
			// sees.
			for (int i = 0; i < buttons.length - 1; i++)
			{
				if (e.getSource() == buttons[i])
				{
					if (listener != null)
					{
						listener.doAction(i);
					}
					return;
				}
			}
			return;
		}

		// Cancel stores its identifier, count-1 unless it was changed, so a caller can read it
		// from getAction. It then removes the button listeners and components.
		parent.hide();
		parent.setAction(buttons[buttons.length-1].getButton_id());
		closed();
	}
}
