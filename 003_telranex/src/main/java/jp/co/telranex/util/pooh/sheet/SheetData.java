/*
 * Pairs a cell's text with its colour, and toString returns the stored text so code that calls
 * toString on the value gets it directly. The no-argument constructor leaves both fields null, so
 * toString then returns null.
 */
package jp.co.telranex.util.pooh.sheet;

import java.awt.Color;

/** シートのセルに表示する文字列と色を保持するクラスです。*/
public class SheetData
{

	/** セルの色です。*/
	private Color col = null;

	/** セルの文字列です。*/
	private String szData = null;

	/** デフォルトのコンストラクタです。 */
	public SheetData() {
	}

	/** コンストラクタです。 */
	public SheetData(Color c, String data) {
		col = c;
		szData = data;
	}

	/** セルの文字列を返します。*/
	@Override
	public String toString() {
		return szData;
	}

	/** セルの色を返します。*/
	public Color toColor() {
		return col;
	}

	/** セルの色と文字列を設定します。*/
	public void setData(Color c, String data) {
		col = c;
		szData = data;
	}

	/** セルの色を設定します。*/
	public void setColor(Color c) {
		col = c;
	}

	/** セルの文字列を設定します。*/
	public void setString(String data) {
		szData = data;
	}
}
