/*
 * Draws a vertical chart axis inside a rectangle: optional horizontal gridlines, the axis line,
 * tick marks and labels. getPos gives a key's offset up from the bottom, so every y is computed as
 * the rectangle's bottom minus that offset.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Ｙ軸の目盛り
 *
 */
public class YScale extends GraphScale {

	private static final long serialVersionUID = 1L;
	
	/**
	 * コンストラクタ
	 */
	public YScale() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param min メモリ範囲最小値
	 * @param max メモリ範囲最大値
	 */
	public YScale(double min, double max) {
		super(min, max);
	}

	/**
	 * コンストラクタ
	 * @param min メモリ範囲最小値
	 * @param max メモリ範囲最大値
	 */
	public YScale(Object min, Object max) {
		super(min, max);
	}

	/**
	 * メモリ線を描画 
	 * @param gr 描画オブジェクト
	 * @param rect 描画範囲
	 */
	public void drawScaleLine(Graphics2D gr, Rectangle rect) {
		// Returns before touching color or stroke when gridlines are off.
		if (!bLine) return;
		gr.setColor(getLineColor());
		gr.setStroke(getLineStroke());
		
		
		Iterator itr = keySet().iterator();
		while (itr.hasNext()) {
			// Keys are cast to Double here, so every key must be a Double or this loop throws
			// ClassCastException.
			Double key = (Double)itr.next();
			String msg = (String)get(key);
			int nPos = (int)(rect.getHeight() - getPos(rect.getHeight(), key));
			
			int x = (int)(rect.getX());
			int y = (int)(rect.getY() + nPos);
			
			gr.drawLine(x, y, (int)(x + rect.getWidth()), y);
		}
	}
	
	
	/**
	 * メモリを描画 
	 * @param gr 描画オブジェクト
	 * @param rect 描画範囲
	 */
	public void drawScale(Graphics2D gr, Rectangle rect) {
		gr.setColor(getColor());
		gr.setStroke(getStroke());
		
		if (ang != 0.0) {
			AffineTransform at = new AffineTransform();
			at.rotate(Math.toRadians(ang));
			font = font.deriveFont(at);
		}
		
		gr.setFont(font);
		
		int x;
		// The axis lies on the left edge for LEFT_BOTTOM, otherwise on the right edge.
		if (nPos == LEFT_BOTTOM) {
			x = (int)rect.getX();
		} else {
			x = (int)(rect.getX() + rect.getWidth());
		}
		
		int y1,y2;
		if (drawmax == null) {
			y1 = (int)(rect.getY());
			y2 = (int)((rect.getY() + rect.getHeight()));
		} else {
			y1 = (int)((rect.getY() + rect.getHeight()) - getPos(rect.getHeight(), drawmin));
			y2 = (int)((rect.getY() + rect.getHeight()) - getPos(rect.getHeight(), drawmax));
		}
		gr.drawLine(x, y1, x, y2);
		
		// Outer moves the tick start ScaleLen away from the plot, so left ticks run from axis -
		// ScaleLen to the axis; inner ticks start at the axis and point into the plot.
		if (nDir == DIR_OUTER) {
			if (nPos == LEFT_BOTTOM) {
				x -= ScaleLen;
				
			} else {
				x += ScaleLen;
			}
		}
		Iterator itr = keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			String msg = (String)get(key);
			Rectangle2D recmsg = font.getStringBounds(msg, 0, msg.length(), gr.getFontRenderContext());

			int nPos = (int)(rect.getHeight() - getPos(rect.getHeight(), key));
			int y = (int)(nPos + rect.getY());
			
			if (this.nPos == LEFT_BOTTOM) {
				// Left labels end at x, right-aligned; subtracting the bounds' center y centers
				// them vertically on the tick.
				gr.drawString(msg, (int)(x - recmsg.getWidth()), (int)(y - recmsg.getCenterY()));
				gr.drawLine(x, y, x + ScaleLen, y);
				
			} else {
				gr.drawString(msg, x, (int)(y - recmsg.getCenterY()));
				gr.drawLine(x - ScaleLen, y, x, y);
			}
		}
	
	}

}
