package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;

/** 散布図
 */
public class ScatterGraph extends LineGraph {
	
	boolean bLine = false;
	
	public ScatterGraph(){
		setStorage( new PointStorage() );
		setPointSize(10);
	}
	public ScatterGraph( double xMin, double xMax, double yMin, double yMax ){
		super( xMin, xMax, yMin, yMax );
		// Storage is swapped for a PointStorage right after the super call creates its own.
		setStorage( new PointStorage( xMin, xMax, yMin, yMax ) );
		setPointSize(10);
	}
	public ScatterGraph( Object xMin, Object xMax, Object yMin, Object yMax ){
		super( xMin, xMax, yMin, yMax );
		setStorage( new PointStorage( xMin, xMax, yMin, yMax ) );
		setPointSize(10);
	}
	public ScatterGraph( GraphStorage map ){
		// This constructor uses map as given and leaves the point size unset.
		super(map);
	}

	/** 線を描画するかどうか 
	 * @param b 線を描画する
	 */
	public void setLine( boolean b ){
		bLine = b;
	}
	/** 線を描画しているかどうか 
	 * @return true 線を描画する
	 */
	public boolean getLine(){
		return bLine;
	}

/**<div lang="ja">
	１点描画する
	@param gr 描画するポイント
	@param rect 全体の描画範囲
	@param srs 系列
	@param curX 今回描画するX値
	@param curY1 今回描画するY値
	@param curY2 今回描画するY値
	@param preX 前回描画したX値
	@param preY1 前回描画したY値
	@param preY2 前回描画したY値
*/
	@Override
	public void drawPoint( Graphics2D gr, Rectangle rect, Object srs,
			Object curX, Object curY1, Object curY2,
			Object preX, Object preY1, Object preY2 ){

		/* 直線描画 */
		Line2D line = new Line2D.Double();
		// The line joins the previous point to this one, only when line drawing is on and this is
		// not the first point.
		if( bLine && preX != null ){
			gr.setColor( LineCol );
			line.setLine(getXPos(rect, preX, preY2), getYPos(rect, preX, preY2),
								getXPos(rect, curX, curY2), getYPos(rect, curX, curY2) );
			gr.draw(line);
		}
		/* 点描画 */
		if( nPtSize > 0 ){
			// The marker color comes only from hashPtCol, with no LineCol fallback.
			gr.setColor( (Color)hashPtCol.get(srs) );
			RectangularShape arc = getPtShape( rect, curX, curY2 );
			gr.fill( arc );
		}
	}
}
