package jp.co.telranex.report;

import java.awt.Color;

/**
 * <b>枠線クラス</b><br>
 * <br>
 * 各種帳票仕様の枠線クラス<br>
 * <br>
 */
public class Border {

	/**
	 * 位置：上
	 */
	public final static int TOP = 1;
	/**
	 * 位置：下
	 */
	public final static int BOTTOM = 2;
	/**
	 * 位置：右
	 */
	public final static int RIGHT = 3;
	/**
	 * 位置：左
	 */
	public final static int LEFT = 4;
	
	/**
	 * 線種：なし
	 */
	public final static int TYPE_NONE = 0;
	/**
	 * 線種：実線
	 */
	public final static int TYPE_LINE = 1;
	/**
	 * 線種：点線
	 */
	public final static int TYPE_DOT = 2;
	/**
	 * 線種：一点鎖線
	 */
	public final static int TYPE_DASH_DOT = 3;
	/**
	 * 線種：二重線
	 */
	public final static int TYPE_DOUBLE = 4;
	
	/**
	 * 線幅：標準
	 */
	public final static int WIDTH_NORMAL = 1;
	/**
	 * 線幅：細線
	 */
	public final static int WIDTH_THIN = 2;
	/**
	 * 線幅：太線
	 */
	public final static int WIDTH_THICK = 3;
	
	/**
	 * No field is validated, so values outside the constants are accepted as is.
	 */
	Color color;
	int width;
	int type;

	/**
	 * <b>コンストラクタ</b><br>
	 * <pre>
	 * 線タイプ。</pre>
	 * 線幅：標準。<br>
	 * 線：黒色を設定。<br>
	 * 
	 * @param type 線タイプ
	 */
	public Border(int type) {
		// Width 1 is WIDTH_NORMAL.
		this(type, 1, Color.black);
	}

	/**
	 * <b>コンストラクタ</b><br>
	 * <pre>
	 * 線タイプ・幅。</pre>
	 * 線：黒色を設定。<br>
	 * 
	 * @param type 線タイプ
	 * @param width 線幅
	 */
	public Border(int type, int width) {
		this(type, width, Color.black);
	}

	/**
	 * <b>コンストラクタ</b><br>
	 * <pre>
	 * 線タイプ・幅・線色。</pre>
	 * 
	 * @param type 線タイプ
	 * @param width 線幅
	 * @param color 線色
	 */
	public Border(int type, int width, Color color) {
		this.type = type;
		this.width = width;
		this.color = color;
	}
	
	/**
	 * <b>枠線要素の文字列表記</b><br>
	 * 
	 */
	public String toString() {
		String ret = "border[";
		// Unknown type values print as NONE.
		switch (type) {
		case TYPE_LINE:
			ret += "LINE;";
			break;
		case TYPE_DOT:
			ret += "DOT;";
			break;
		case TYPE_DASH_DOT:
			ret += "DASH_DOT;";
			break;
		case TYPE_DOUBLE:
			ret += "DOUBLE;";
			break;
		default:
			ret += "NONE;";
		}
		// Unknown widths, including WIDTH_NORMAL, print as NORMAL; color is not included.
		switch (width) {
		case WIDTH_THIN:
			ret += "THIN;";
			break;
		case WIDTH_THICK:
			ret += "THICK;";
			break;
		default:
			ret += "NORMAL;";
		}
		ret += "]";
		return ret;
	}
	
	/**
	 * <b>線の色を設定する</b><br>
	 * 
	 * @param value 線の色
	 */
	public void setColor(Color value) {
		color = value;
	}

	/**
	 * <b>線の色を取得する</b><br>
	 * 
	 * @return 線の色
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * <b>線の幅を設定する</b><br>
	 * 
	 * @param value 線の幅
	 */
	public void setWidth(int value) {
		width = value;
	}

	/**
	 * <b>線の幅を取得する</b><br>
	 * 
	 * @return 線の幅
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * <b>線のタイプを設定する</b><br>
	 * 
	 * @param type 線のタイプ
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * <b>線のタイプを取得する</b><br>
	 * 
	 * @return 線のタイプ
	 */
	public int getType() {
		return type;
	}
}
