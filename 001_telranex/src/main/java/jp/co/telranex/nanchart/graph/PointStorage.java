package jp.co.telranex.nanchart.graph;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Map;

/**
 * 点の座標データを保持するストレージクラス。<br>
 * 本クラスでは画面表示サイズ(rect) から
 * 実座標へ落とし込む作業がこのクラスにて、行われる。<br>
 * また、入力データからグラフに使用するXY両軸の最大、最小値
 * を計算させることができる。<br>
 * <p>
 * 以下のクラスで基本的に点、線を扱う。<br>
 * ○ LineGraph グラフ <br>
 * ○ PointStorage データ <br>
 * @see DefaultStorage
 */
public class PointStorage extends DefaultStorage
{
	private static final long serialVersionUID = 1L;

	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see Graph2D
	 */
	public PointStorage()
	{
	}

	/**
	 * 【重要】 <br>
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public PointStorage( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		super( xMin, xMax, yMin, yMax );
	}

	/**
	 * 【重要】 <br>
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public PointStorage( Object xMin, Object xMax, double yMin, double yMax )
	{
		super( xMin, xMax, yMin, yMax );
	}

	/**
	 * 【重要】 <br>
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public PointStorage( double xMin, double xMax, double yMin, double yMax )
	{
		super( xMin, xMax, yMin, yMax );
	}

	/**
	 * 【重要】 <br>
	 * Xの最大値・最小値をセットします。<br>
	 * 中の点データから取得します。<br>
	 */
	public void setXRange()
	{
		// Starts from -Infinity and +Infinity, so with no points the range stays at (+Inf, -Inf).
		double dMax = Double.NEGATIVE_INFINITY;
		Object curX;
		/* 該当系列すべてのデータを取得する */
		for ( Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal( srs );
			/* XYのhashmapを取得する */
			Map mapKey = getKeys();
			/* Mapの値を取得する */
			for ( Iterator itr = mapKey.keySet().iterator(); itr.hasNext(); )
			{
				curX = itr.next();
				/* mapValの中には点のデータが入っている */
				Point2D cur = ( Point2D )mapVal.get( curX );

				// An X key that this series lacks is skipped and is not taken as 0.
				if ( cur == null )
				{
					continue;
				}
				if ( dMax < cur.getX() )
				{
					dMax = cur.getX();
				}
			}
		}

		double dMin = Double.POSITIVE_INFINITY;
		/* 該当系列すべてのデータを取得する */
		for ( Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal( srs );
			/* XYのhashmapを取得する */
			Map mapKey = getKeys();
			/* Mapの値を取得する */
			for ( Iterator itr = mapKey.keySet().iterator(); itr.hasNext(); )
			{
				curX = itr.next();
				Point2D cur = ( Point2D )mapVal.get( curX );
				if ( cur == null )
				{
					continue;
				}
				if ( dMin > cur.getX() )
				{
					dMin = cur.getX();
				}
			}
		}

		setXRange( Double.valueOf( dMin ), Double.valueOf( dMax ) );
	}

	/**
	 * 【重要】 <br>
	 * Yの最大値・最小値をセットします。<br>
	 * 中の点データから取得します。<br>
	 */
	public void setYRange()
	{
		double dMax = Double.NEGATIVE_INFINITY;
		Object curX;
		/* 該当系列すべてのデータを取得する */
		for ( Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal( srs );
			/* XYのhashmapを取得する */
			Map mapKey = getKeys();
			/* Mapの値を取得する */
			for ( Iterator itr = mapKey.keySet().iterator(); itr.hasNext(); )
			{
				curX = itr.next();
				/* mapValの中には点のデータが入っている */
				Point2D cur = ( Point2D )mapVal.get( curX );
				if ( cur == null )
				{
					continue;
				}
				if ( dMax < cur.getY() )
				{
					dMax = cur.getY();
				}
			}
		}

		double dMin = Double.POSITIVE_INFINITY;
		/* 該当系列すべてのデータを取得する */
		for ( Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal( srs );
			/* XYのhashmapを取得する */
			Map mapKey = getKeys();
			/* Mapの値を取得する */
			for ( Iterator itr = mapKey.keySet().iterator(); itr.hasNext(); )
			{
				curX = itr.next();
				Point2D cur = ( Point2D )mapVal.get( curX );
				if ( cur == null )
				{
					continue;
				}
				if ( dMin > cur.getY() )
				{
					dMin = cur.getY();
				}
			}
		}

		setYRange( Double.valueOf( dMin ), Double.valueOf( dMax ) );
	}
	
	/**
	 * 【重要】 <br>
	 * 系列を指定して点を追加します。<br>
	 *
	 * @param seq 点の順番を示すキー。
	 */
	public void add( Object srs, int seq, double x, double y )
	{
		// seq is the key that orders the points; x and y are kept in the Point2D.
		add( srs, Integer.valueOf( seq ), new Point2D.Double( x, y ) );
	}

	/**
	 * 点を追加します。
	 *
	 * @param seq 点の順番を示すキー。
	 */
	public void add( int seq, double x, double y )
	{
		add( Integer.valueOf( seq ), new Point2D.Double( x, y ) );
	}


	public double getXPos( Rectangle rect, Object x, Object y )
	{
		if ( y == null )
		{
			return 0;
		}

		// Maps X linearly into rect; for example with min 0, max 10, x 5 and width 200 it gives
		// rect.x + 100. Equal min and max divide by zero.
		return ( ( ( Point2D )y ).getX() - ( Double )xMin ) / ( ( Double )xMax - ( Double )xMin ) * rect.getWidth() + rect.getX();
	}

	public double getYPos( Rectangle rect, Object x, Object y )
	{
		if ( y == null )
		{
			return 0;
		}

		// Y is flipped because screen Y grows downward, so yMin lands on the bottom edge of rect.
		return rect.getHeight() - ( ( ( ( Point2D )y ).getY() - ( Double )yMin ) / ( ( Double )yMax - ( Double )yMin ) * rect.getHeight() ) + rect.getY();
	}
}
