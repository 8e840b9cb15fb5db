/*
 * Line graph drawn as steps. From the previous point, a line runs horizontally at the previous Y
 * to the current X, then vertically to the current Y. The current point is then marked if a point
 * size is set.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;

/** 階段グラフ
 *
 *
 */
public class StairGraph extends LineGraph {
	
	public StairGraph(){
	}
	public StairGraph( double xMin, double xMax, double yMin, double yMax ){
		super( xMin, xMax, yMin, yMax );
	}
	public StairGraph( Object xMin, Object xMax, Object yMin, Object yMax ){
		super( xMin, xMax, yMin, yMax );
	}
	public StairGraph( GraphStorage map ){
		super(map);
	}

/**<div lang="ja">
	１点描画する
*/
	@Override
	public void drawPoint( Graphics2D gr, Rectangle rect, Object srs,
			Object curX, Object curY1, Object curY2,
			Object preX, Object preY1, Object preY2 ){

		/* 直線描画 */
		Line2D line = new Line2D.Double();
		int cx, cy1, cy2;

		/* 今回描画点 */
		cx = (int)getXPos(rect, curX, null);
		cy1 = (int)getYPos(rect, curX, curY1);
		cy2 = (int)getYPos(rect, curX, curY2);

		/* 汎用ブラシを準備する */
		if( preX != null ){
			int px, py1, py2;
			px = (int)getXPos(rect, preX, null);
			py1 = (int)getYPos(rect, preX, preY1);
			py2 = (int)getYPos(rect, preX, preY2);

			Color lc = (Color)hashLineCol.get(srs);
			if( lc == null ) lc = LineCol;

			gr.setColor( lc );
			/* 前回描画点からの直線 */
			line.setLine(px, py2, cx, py2);
			gr.draw(line);
			line.setLine(cx, py2, cx, cy2);
			gr.draw(line);
		}
		/* 点描画 */
		if( nPtSize > 0 ){
			// Marker colour is looked up per series.
			gr.setColor( (Color)hashPtCol.get(srs) );
			RectangularShape arc = getPtShape( rect, curX, curY2 );
			gr.fill( arc );
		}
	}

}
