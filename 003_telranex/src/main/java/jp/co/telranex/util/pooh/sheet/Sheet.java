package jp.co.telranex.util.pooh.sheet;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/** シートのインターフェースです。*/
public interface Sheet
{
	/** RETURNキーが押されたときに呼び出されます。*/
	public void doPressedCR();

	/** カーソルキーが押されたときに呼び出されます。*/
	public void doPressedUpdown(int code);

	/** マウスがクリックされたときに呼び出されます(ポップ アップ メニューが見えるときは呼び出されません)。*/
	public void doSingleClicked();

	/** マウスがダブルクリックされたときに呼び出されます。*/
	public void doDoubleClicked();

	/** ポップ アップ メニューが開かれる前に呼び出されます。*/
	public void doPopupMenuVisible();

	/** ポップ アップ メニュー項目が選択されたときに呼び出されます。*/
	public void doPopupMenuSelected(JMenuItem item);

	/** このインターフェースを持つインスタンスのJTableインスタンスを返します。*/
	public JTable getTableComponent();

	/** ポップ アップ メニューを構成する要素を返します。*/
	public Object[][] getPopupMenuItem();
}
