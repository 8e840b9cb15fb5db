package jp.co.telranex.nanchart.graph;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * 円グラフのデータを保持するストレージクラス。<br>
 * 各データの合計値を元に、円グラフの角度を算出する。<br>
 * <p>
 * 以下のクラスで基本的に点、線を扱う。<br>
 * ○ PieGraph グラフ <br>
 * ○ PieData データ <br>
 * @see PieData
 * @see PieGraph
 */
public class PieStorage extends DefaultStorage
{
	private static final long serialVersionUID = 1L;

	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see Graph2D
	 */
	public PieStorage()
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
	public PieStorage( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		setXRange( xMin, xMax );
		setYRange( yMin, yMax );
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
	public PieStorage( Object xMin, Object xMax, double yMin, double yMax )
	{
		setXRange( xMin, xMax );
		setYRange( Double.valueOf( yMin ), Double.valueOf( yMax ) );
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
	public PieStorage( double xMin, double xMax, double yMin, double yMax )
	{
		setXRange( Double.valueOf( xMin ), Double.valueOf( xMax ) );
		setYRange( Double.valueOf( yMin ), Double.valueOf( yMax ) );
	}

	/**
	 * 【重要】 <br>
	 * Xの最大値・最小値をセットします。<br>
	 * 中のキーから取得します。<br>
	 */
	public void setXRange()
	{
		// firstKey() and lastKey() throw NoSuchElementException when the storage is empty.
		setXRange( firstKey(), lastKey() );
	}

	/**
	 * 【重要】 <br>
	 * Yの最大値・最小値をセットします。<br>
	 * 中のデータの合計値から取得します。<br>
	 */
	public void setYRange()
	{
		/* 全データの合計値を最大値とする */
		double dTotal = 0;
		// The total of all values becomes Ymax, so each slice is data / total. If the total is 0,
		// getYPos divides by zero.
		for ( Iterator itr = keySet().iterator(); itr.hasNext(); )
		{
			Object key = itr.next();
			PieData cur = ( PieData )get( key );
			dTotal += cur.getData();
		}

		setYRange( Double.valueOf( 0 ), Double.valueOf( dTotal ) );
	}
	
	public double getXPos( Rectangle rect, Object x, Object y )
	{
		return 0;
	}

	public double getYPos( Rectangle rect, Object x, Object y )
	{
		PieData curY = ( PieData )y;
		// rect.getHeight() carries the full angle (nMaxAng) as PieGraph passes it, and not a pixel
		// height.
		return ( curY.getData() / ( ( Number )getYMax() ).doubleValue() ) * rect.getHeight();
	}

	/**
	 * 【重要】 <br>
	 * 系列を無視して値を追加します。<br>
	 */
	public void add( Object srs, Object x, Object y )
	{
		// The series is ignored; all slices go into this one map, keyed by x.
		add( x, y );
	}

	/**
	 * Xをキーにして値を追加します。
	 */
	public void add( Object x, Object y )
	{
		put( x, y );
	}
}
