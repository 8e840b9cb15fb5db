package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.Hashtable;

/**
 * 折線グラフを扱うためのクラス。<br>
 * 前回の座標と比べて、線でつなぐため点の情報も保有する。
 * 点状にするためには、線色を白色にして表示する。
 * <p>
 * 以下のクラスで基本的に点、線を扱う。<br>
 * ○ LineGraph グラフ <br>
 * ○ PointStorage データ <br>
 * @see PointStorage
 */
public class LineGraph extends GraphSeries
{
	/**
	 * 点の色を定義します。
	 */
	Hashtable hashPtCol = new Hashtable();

	/**
	 * 点のサイズを定義します。
	 */
	int nPtSize = 0;
	
	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see Graph2D
	 */
	public LineGraph()
	{
		bStack = false;
		bArea  = false;
	}
	
	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineGraph( double xMin, double xMax, double yMin, double yMax )
	{
		super( xMin, xMax, yMin, yMax );
		bStack = false;
		bArea  = false;
	}
	
	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineGraph( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		super( xMin, xMax, yMin, yMax );
		bStack = false;
		bArea  = false;
	}
	
	/**
	 * ストレージクラスを引数で指定します。
	 *
	 * @param map データとなるストレージクラスを設定します。
	 */
	public LineGraph( GraphStorage map )
	{
		super( map );
		bStack = false;
		bArea  = false;
	}

	/**
	 * 点のサイズを設定します。
	 *
	 * @param size 点のサイズを設定します。
	 */
	public void setPointSize( int size )
	{
		nPtSize = size;
	}
	
	/**
	 * 【重要】 <br>
	 * 点のサイズを取得します。
	 *
	 * @return nPtSizeに設定されているサイズを返します。
	 */
	public int getPointSize()
	{
		return nPtSize;
	}
	
	/**
	 * 系列ごとに点の色を設定します。
	 *
	 * @param col 点の色を定義します。
	 */
	public void setPointColor( Object srs, Color col )
	{
		hashPtCol.put( srs, col );
	}

	/**
	 * 点の描画形状を返します。
	 * 座標を中心とした点のサイズの円になります。
	 */
	protected RectangularShape getPtShape( Rectangle rect, Object x, Object y )
	{
		Arc2D arc;
		arc     = new Arc2D.Double();
		/* 楕円設定：左上、幅、高さ */
		Rectangle recarc = new Rectangle();
		// nPtSize / 2 is integer division, so an odd size is off centre by half a pixel; for
		// example a size of 5 moves the corner by 2.
		recarc.setRect(
			getXPos( rect, x, y ) - nPtSize / 2,
			getYPos( rect, x, y ) - nPtSize / 2,
			nPtSize, nPtSize );
		/* 円弧の設定：領域、開始、角度、タイプ */
		arc.setArc( recarc, 0, 360, Arc2D.OPEN );
		return arc;
	}
	
	/**
	 * 各点を繋ぐ線を描写します。
	 *
	 * @param gr 現在保持しているグラフの画像領域。
	 * @param rect 描画する領域をRectangle形式で指定します。
	 * @see GraphStorage
	 * @see Graph2D
	 */
	public void drawPoint(
		Graphics2D gr, Rectangle rect, Object srs,
		Object curX, Object curY1, Object curY2,
		Object preX, Object preY1, Object preY2 )
	{
		Line2D     line;
		line    = new Line2D.Double();

		// A null y is passed, so for PointStorage this gives 0; that storage reads X from the
		// point itself and not from the key.
		int cx = ( int )getXPos( rect, curX, null );
		int cy1 = ( int )getYPos( rect, curX, curY1 );
		int cy2 = ( int )getYPos( rect, curX, curY2 );
		if ( preX != null )
		{
			int px = ( int )getXPos( rect, preX, null );
			int py1 = ( int )getYPos( rect, preX, preY1 );
			int py2 = ( int )getYPos( rect, preX, preY2 );
			
			// The area is the band between two lines, the lower line (y1) and the upper line (y2).
			// It is only filled when bArea is set and a fill colour is found.
			if ( bArea )
			{
				Polygon pol = new Polygon();
				pol.addPoint( px, py2 );
				pol.addPoint( cx, cy2 );
				pol.addPoint( cx, cy1 );
				pol.addPoint( px, py1 );
				
				// A colour set for the series comes before the colour set for the whole graph. If
				// neither is set, the band is not filled but the line is still drawn.
				Color fc = ( Color )hashFillCol.get( srs );
				if ( fc == null ) fc = FillCol;
				if ( fc != null )
				{
					gr.setColor( fc );
					gr.fill( pol );
				}
			}

			Color lc = ( Color )hashLineCol.get( srs );
			if ( lc == null ) lc = LineCol;
			gr.setColor( lc );
			// The line joins the upper values (y2), which are the stacked totals when bStack is
			// true.
			line.setLine( px, py2, cx, cy2 );
			gr.draw( line );
		}
		
		if ( nPtSize > 0 )
		{
			// If no point colour is set for srs, null is passed to setColor, and the point is
			// drawn in the colour set just before.
			gr.setColor( ( Color )hashPtCol.get( srs ) );
			RectangularShape arc = getPtShape( rect, curX, curY2 );
			gr.fill( arc );
		}
	}
}
