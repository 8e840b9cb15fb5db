/*
 * Storage for 100% stacked charts. A value's Y position is its fraction of the column total across
 * all series, not its absolute size.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Rectangle;

public class Stack100Storage extends StackStorage {
	private static final long serialVersionUID = 1L;
	public Stack100Storage(){
	}
	public Stack100Storage( Object xMin, Object xMax, Object yMin, Object yMax ){
		setXRange( xMin, xMax );
		setYRange( yMin, yMax );
	}
	public Stack100Storage( Object xMin, Object xMax, double yMin, double yMax ){
		setXRange( xMin, xMax );
		setYRange( Double.valueOf(yMin), Double.valueOf(yMax) );
	}
	public Stack100Storage( double xMin, double xMax, double yMin, double yMax ){
		setXRange( Double.valueOf(xMin), Double.valueOf(xMax) );
		setYRange( Double.valueOf(yMin), Double.valueOf(yMax) );
	}
	@Override
	public double getYPos( Rectangle rect, Object x, Object y ){
		// Column totals are computed on first use after the data last changed.
		if( !bInit ){
			calcTotal();
			bInit = true;
		}
		// Example: total 200, y 50, height 400, top 0. (int)(50/200*400) = 100, so the position is
		// 400 - 100 = 300, a quarter of the way up from the bottom.
		double total = ((Number)mapSum.get(x)).doubleValue();
		return rect.getHeight()-(int)(((Number)y).doubleValue() / total*rect.getHeight())+rect.getY();
	}
}
