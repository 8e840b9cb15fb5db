/*
 * Draws a horizontal chart axis inside a rectangle: optional vertical gridlines, the axis line,
 * tick marks and labels. Each inherited entry maps a tick key to its label string, and getPos
 * turns a key into a pixel offset from the rectangle's left edge.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Ｘ軸目盛りオブジェクト
 *
 */
public class XScale extends GraphScale {
	private static final long serialVersionUID = 1L;
	
	/**
	 * コンストラクタ
	 */
	public XScale() {
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param min メモリ範囲最小値
	 * @param max メモリ範囲最大値
	 */
	public XScale(double min, double max) {
		super(min, max);
	}

	/**
	 * コンストラクタ
	 * @param min メモリ範囲最小値
	 * @param max メモリ範囲最大値
	 */
	public XScale(Object min, Object max) {
		super(min, max);
	}
	

	/**
	 * メモリ線を描画 
	 */
	@Override
	public void drawScaleLine(Graphics2D gr, Rectangle rect) {
		// When bLine is false no gridlines are drawn and the graphics state is left unchanged.
		if (!bLine) return;
		gr.setColor(getLineColor());
		gr.setStroke(getLineStroke());
		
		
		Iterator itr = keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			String msg = (String)get(key);
			
			int nPos = (int)getPos(rect.getWidth(), key);
			
			int x = (int)(rect.getX() + nPos);
			int y = (int)(rect.getY());
			
			gr.drawLine(x, y, x, (int)(y + rect.getHeight()));
		}
	}
	
	
	/**
	 * メモリを描画 
	 */
	public void drawScale(Graphics2D gr, Rectangle rect) {
		gr.setColor(getColor());
		gr.setStroke(getStroke());
		
		// The rotated font is used for drawing and measuring in this call only; the font
		// field keeps the unrotated font.
		Font drawFont = font;
		if (ang != 0.0) {
			AffineTransform at = new AffineTransform();
			at.rotate(Math.toRadians(ang));
			drawFont = font.deriveFont(at);
		}
		
		gr.setFont(drawFont);
		
		int y;
		// The axis sits on the bottom edge for LEFT_BOTTOM, otherwise on the top edge.
		if (nPos == LEFT_BOTTOM) {
			y = (int)(rect.getY() + rect.getHeight());
		} else {
			y = (int)rect.getY();
		}
		
		
		int x1,x2;
		// Without drawmax the axis spans the full width; otherwise it runs between the drawmin and
		// drawmax positions.
		if (drawmax == null) {
			x1 = (int)rect.getX();
			x2 = (int)(rect.getX() + rect.getWidth());
		} else {
			x1 = (int)(rect.getX() + getPos(rect.getWidth(), drawmin));
			x2 = (int)(rect.getX() + getPos(rect.getWidth(), drawmax));
		}
		gr.drawLine(x1, y, x2, y);
		
		// Ticks are drawn from y up to y - ScaleLen, so this shift picks their side; e.g. bottom
		// edge 300, ScaleLen 5 and outer give ticks from 305 to 300, below the axis, while inner
		// leaves them pointing up into the plot.
		if (nDir == DIR_OUTER) {
			if (nPos == LEFT_BOTTOM) y += ScaleLen;
		} else {
			if (nPos == RIGHT_TOP) y += ScaleLen;
		}

		Iterator itr = keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			String msg = (String)get(key);
			Rectangle2D recmsg = drawFont.getStringBounds(msg, 0, msg.length(), gr.getFontRenderContext());

			int nPos = (int)getPos(rect.getWidth(), key);
			
			int x = (int)(nPos + rect.getX());
			int ry;
			// Bottom labels sit below the tick with baseline y + label height - 5, e.g. 305 + 12 -
			// 5 = 312; top labels sit ScaleLen + 5 pixels above y.
			if (this.nPos == LEFT_BOTTOM) {
				ry = y + (int)recmsg.getHeight() - 5;
				
			} else {
				ry = y - ScaleLen - 5;
			}
			
			// Unrotated labels are centered on the tick by subtracting the bounds' center; rotated
			// ones start at the tick x.
			if (ang == 0.0) {
				gr.drawString(msg, x - (int)recmsg.getCenterX(), ry);
			} else {
				gr.drawString(msg, x, ry);
			}
			gr.drawLine(x, y, x, y - ScaleLen);
		}
		
		
	}

}
