/*
 * Holds per-cell display settings for a sheet table: foreground colour, background colour and
 * horizontal alignment, each read through a getter and changed through a setter. The background
 * starts as null. The alignment given to the constructor always replaces the LEFT initial value,
 * since there is no other constructor.
 */
package jp.co.telranex.util.pooh.sheet;

import java.awt.Color;

import javax.swing.SwingConstants;

/** シートに追加するテーブル セルの情報を保持するクラスです。*/
public class SheetCellInfo
{

	/** このセルの前景色です。*/
	private Color fore = Color.black;

	/** このセルの背景色です。*/
	private Color back = null;

	/** このセルのデータを表示する際の水平方向のアライメントです。*/
	private int alignment = SwingConstants.LEFT;

	/** テーブル セルのコンストラクタです。 */
	public SheetCellInfo(int alignment) {
		this.alignment = alignment;
	}

	/** セルの水平方向のアライメントを取得します。*/
	public int getAlignment() {
		return alignment;
	}

	/** セルの水平方向のアライメントを設定します。*/
	public void setAlignment(int align) {
		alignment = align;
	}

	/** セルの前景色を取得します。*/
	public Color getForeColor() {
		return fore;
	}

	/** セルの背景色を取得します。*/
	public Color getBackColor() {
		return back;
	}

	/** セルの前景色を設定します。*/
	public void setForeColor(Color col) {
		fore = col;
	}

	/** セルの背景色を設定します。*/
	public void setBackColor(Color col) {
		back = col;
	}
}
