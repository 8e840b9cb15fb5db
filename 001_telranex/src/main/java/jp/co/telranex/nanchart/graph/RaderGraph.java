/*
 * Draws a radar chart using the line-graph drawing flow. Each X key in the storage becomes one
 * spoke, and the spokes are spaced evenly around the centre of the drawing rectangle. A value sits
 * along its spoke at a distance proportional to value divided by the Y maximum. The init method
 * sets the shared centre, the inset ellipse and the angle per spoke, and every drawing method
 * calls it before computing a point. Scale values become rings, ticks and labels, and each series
 * point is joined to the previous one by a straight line.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * レーダーチャート
 *
 *
 */
public class RaderGraph extends LineGraph {
	/**
	 * Axis count and geometry are computed by init on every draw, so the storage must
	 * hold its X keys before drawing starts.
	 */
	public RaderGraph(){
	}
	public RaderGraph( double xMin, double xMax, double yMin, double yMax ){
		super( xMin, xMax, yMin, yMax );
	}
	public RaderGraph( Object xMin, Object xMax, Object yMin, Object yMax ){
		super( xMin, xMax, yMin, yMax );
	}
	public RaderGraph( GraphStorage map ){
		super(map);
	}

	/** 罫線を引く
	 */
	@Override
	public void drawScaleLine( Graphics2D gr, Rectangle rect ){
		// Each scale draws its own rings independently.
		for( int i = 0; i < vecScale.size(); i ++ ){
			GraphScale scale = vecScale.get(i);
			drawScaleLine( gr, rect, scale );
		}
	}
	public void drawScaleLine( Graphics2D gr, Rectangle rect, GraphScale scale ){
		// Geometry is refreshed before the bLine check, so center and dAng are current even when
		// this scale draws no ring.
		init( rect );
		if( !scale.bLine ) return;
		Point2D pts = null;
		Line2D line = new Line2D.Double();

		gr.setColor(LineCol);
		gr.setStroke(scale.str);

		Iterator itr = scale.keySet().iterator();
		while( itr.hasNext() ){
			Number key = (Number)itr.next();
			String msg = (String)scale.get(key);

			// Axis nX-1 with nX = 0 gives angle dSta + dAng, which is the same direction as the
			// last axis. The first segment therefore closes the ring. With 4 keys the segments run
			// 3→0, 0→1, 1→2 and 2→3.
			for( int nX = 0; nX < ((DefaultStorage)store).mapKey.size(); nX ++ ){
				pts = getPoint( rect, nX-1, key );
				Point2D pte = getPoint( rect, nX, key );
				line.setLine( pts, pte );
				gr.draw( line );
			}
		}
	}

	/** scaleのメモリを描画
	 */
	@Override
	public void drawScale( Graphics2D gr, Rectangle rect ){
		for( int i = 0; i < vecScale.size(); i ++ ){
			GraphScale scale = vecScale.get(i);
			drawScale( gr, rect, scale );
		}
	}

	/** scaleのメモリを描画
	 */
	public void drawScale( Graphics2D gr, Rectangle rect, GraphScale scale ){
		init( rect );
		Line2D line = new Line2D.Double();
		boolean bFirst = true;

		Iterator itr = scale.keySet().iterator();
		while( itr.hasNext() ){
			Number key = (Number)itr.next();
			String msg = (String)scale.get(key);
			// One tick per spoke at this scale value.
			for( int nX = 0; nX < ((DefaultStorage)store).mapKey.size(); nX ++ ){
				drawTick( gr, rect, getPoint( rect, nX, key ) );
				// Spokes from the centre to the Y maximum are drawn only while handling the first
				// scale key, so each spoke appears once.
				if( bFirst ){
					Point2D endP = getPoint( rect, nX, store.getYMax() );
					gr.setColor(LineCol);
					gr.setStroke(scale.str);
					line.setLine( center, endP );
					gr.draw( line );
				}
			}
			bFirst = false;

			gr.setFont(scale.getFont());
			// The label is placed beside the point on axis 0, the top spoke.
			Point2D pts = getPoint( rect, 0, key );
			Rectangle2D recmsg = font.getStringBounds(msg, 0, msg.length(), gr.getFontRenderContext());
			// LEFT_BOTTOM puts the text to the left with a 5 px gap. Any other position puts it 5
			// px to the right. Subtracting the bounds' centre Y centres the text vertically on the
			// point.
			if( scale.nPos == GraphScale.LEFT_BOTTOM )
				gr.drawString( msg, (int)(pts.getX()-recmsg.getWidth()-5), (int)(pts.getY()-recmsg.getCenterY()) );
			else
				gr.drawString( msg, (int)(pts.getX()+5), (int)(pts.getY()-recmsg.getCenterY()) );
		}
	}

	/** メモリを描画
	 */
	public void drawTick( Graphics2D gr, Rectangle rect, Point2D pt ){
		Line2D line = new Line2D.Double();
		Arc2D arc = new Arc2D.Double();
		double rad = 5;
		Rectangle2D recarc = 
			new Rectangle2D.Double( pt.getX()-rad, pt.getY()-rad, rad*2, rad*2 );
		// Slope of the spoke through pt. A vertical spoke gives ±Infinity, and atan maps that to
		// ±90 degrees.
		double rt = (pt.getY()-center.getY()) / (pt.getX()-center.getX());

		// The sign is flipped because screen Y grows downward while arc angles count
		// counter-clockwise.
		double sta = 0 - Math.toDegrees( Math.atan(rt) );

		// A point at the centre gives 0/0, which is NaN, so no tick is drawn there.
		if( !Double.isNaN(sta) ){
			// A half circle starting 90° past the spoke direction has its ends on opposite sides
			// of pt. The line between them is a 10 px tick across the spoke. For example, a spoke
			// pointing right gives sta 0, ends at 90° and 270°, and a vertical tick.
			arc.setArc( recarc, sta+90, 180, Arc2D.OPEN );

			line.setLine( arc.getStartPoint(), arc.getEndPoint() );
			gr.draw( line );
		}
	}

	/* プロットする原点を設定 */
	double dSta = 90;
	/**
	 * Degrees between neighbouring spokes, set by init.
	 */
	double dAng = 0;
	/**
	 * Pixel centre of the chart, shared by all spokes.
	 */
	Point2D center = null;
	/**
	 * Ellipse inset 10 px on each side; spoke ends lie on it.
	 */
	Rectangle2D recall = null;
	void init( Rectangle rect ){
		if( store.getXMax() == null ) store.setXRange();
		if( store.getYMax() == null ) store.setYRange();
		// center and recall are recomputed from the given rect on every draw.
		center = new Point2D.Double( (rect.getWidth() / 2)+rect.getX(), (rect.getHeight() / 2)+rect.getY() );
		recall = new Rectangle2D.Double( 10+rect.getX(), 10+rect.getY(), rect.getWidth()-20, rect.getHeight()-20 );
		// With 4 keys each spoke is 90° from the next, and axis 0 sits at the top.
		dAng = 360.0 / ((DefaultStorage)store).mapKey.size();
	}
	/** X番目の軸上で値Yとなる描画座標を求める
	 */
	private Point2D getPoint( Rectangle rect, Object X, Object Y ){
		Arc2D.Double arc = new Arc2D.Double();
		// An arc of zero extent has bounds that collapse to its start point on the ellipse, which
		// gives the spoke's end. Higher X turns clockwise. For example, with 4 keys X=1 gives
		// angle 0, the right edge.
		arc.setArc( recall, dSta - dAng * ((Number)X).doubleValue(), 0, Arc2D.OPEN );
		Rectangle2D recarc = arc.getBounds2D();
		Point2D endP = new Point2D.Double( recarc.getX(), recarc.getY() );

		// The spoke end is computed before this check, but a null value yields no point at all.
		if( Y == null ) return null;
		// The value is scaled linearly from the centre, which stands for 0. For example, half of
		// yMax lands midway along the spoke.
		double rt = ((Number)Y).doubleValue() / ((Number)store.getYMax()).doubleValue();
		double x = center.getX() + (endP.getX()-center.getX())*rt;
		double y = center.getY() + (endP.getY()-center.getY())*rt;

		return new Point2D.Double( x, y );
	}

/**<div lang="ja">
	描画終了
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
	public void endSeries(Graphics2D gr, Rectangle rect, Object srs,
			Object curX, Object curY1, Object curY2, Object preX,
			Object preY1, Object preY2) {

		// Same line rule as any other point. What gets joined depends only on the arguments the
		// caller passes.
		drawPoint( gr, rect, srs, curX, curY1, curY2, preX, preY1, preY2 );
	}


/**<div lang="ja">
	1点描画する
	@param gr 描画するポイント
	@param rect 全体の描画範囲
	@param srs 系列
	@param curX 今回描画するX値
	@param curY1 今回描画するY値
	@param curY2 今回描画するY値
	@param preX 前回描画したX値
	@param preY1 前回描画したY値
	@param preY2 前回描画したY値
	@exception ClassCastException cast type is illegal
*/
	@Override
	public void drawPoint(Graphics2D gr, Rectangle rect, Object srs,
			Object curX, Object curY1, Object curY2, Object preX,
			Object preY1, Object preY2) {

		Line2D line = new Line2D.Double();

		init( rect );

		getPoint( rect, curX, store.getYMax() );
		// Only curY2 positions the point.
		Point2D curP = getPoint( rect, curX, curY2 );

		// Uses the per-series line colour if one is set, otherwise the default line colour.
		Color lc = (Color)hashLineCol.get(srs);
		if( lc == null ) lc = LineCol;

		/* 汎用ブラシを準備する */
		if( preX != null ){
			gr.setColor(lc);
			gr.setStroke( str );
			/* 前回描画点からの直線 */
			Point2D preP = getPoint( rect, preX, preY2 );
			// Either value being null leaves the segment undrawn.
			if( preP != null && curP != null ){
				line.setLine( preP, curP );
				gr.draw( line );
			}
		}
	}

}
