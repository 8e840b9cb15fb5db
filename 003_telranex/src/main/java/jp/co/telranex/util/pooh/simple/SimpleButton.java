/*
 * A JButton that carries an integer button identifier, so one shared action handler can tell
 * buttons apart; every constructor passes straight through to JButton.
 */
package jp.co.telranex.util.pooh.simple;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/** {@link SimpleButtonPane}に追加されるボタンです。*/
@SuppressWarnings("serial")
public class SimpleButton extends JButton {

	/**
	 * Stays 0 until setButton_id is called; SimpleButtonPane gives each button its array index,
	 * not the OK, CANCEL, YES or NO constants.
	 */
	int			button_id;
	public static final int OK				= 1000;	/**< システム定義のボタンを表します。*/
	public static final int CANCEL			= 1001;	/**< システム定義のボタンを表します。*/
	public static final int YES				= 1002;	/**< システム定義のボタンを表します。*/
	public static final int NO				= 1003;	/**< システム定義のボタンを表します。*/
	public static final int CUSTOM			= 5999;	/**< ユーザ定義のボタンの範囲を表します。*/

	/** ボタン識別子を設定します。*/
	public void setButton_id(int _button_id) {
		button_id = _button_id;
	}

	/** ボタン識別子を取得します。*/
	public int getButton_id() {
		return button_id;
	}

	/** デフォルトのコンストラクタです。*/
	public SimpleButton()
	{
		super();
	}

	/** コンストラクタです。*/
	public SimpleButton(Action action)
	{
		super(action);
	}

	/** コンストラクタです。*/
	public SimpleButton(Icon icon)
	{
		super(icon);
	}

	/** コンストラクタです。*/
	public SimpleButton(String text)
	{
		super(text);
	}

	/** コンストラクタです。*/
	public SimpleButton(String text, Icon icon)
	{
		super(text, icon);
	}
}
