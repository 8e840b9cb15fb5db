package jp.co.telranex.util.pooh.custom;

import java.awt.Rectangle;

/**
 * ID:			IRubberBand.java
 */
public interface IRubberBand {
	/**
	 * ラバーバンド発生
	 * @param area	矩形サイズ
	 */
	public void doRubberBand(Rectangle area);
}
