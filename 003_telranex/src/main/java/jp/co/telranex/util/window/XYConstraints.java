/*
 * Plain value holder; XYLayout reads its four package-visible fields directly when placing a
 * component.
 */
package jp.co.telranex.util.window;

/**
 * XYLayout で部品を置く位置と大きさ(幅・高さが0以下なら推奨サイズ)。
 */
public class XYConstraints {

	int x;
	int y;
	int width;
	int height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
