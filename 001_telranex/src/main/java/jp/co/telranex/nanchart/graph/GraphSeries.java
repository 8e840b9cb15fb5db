package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * グラフを描画するための抽象クラス。<br>
 *
 * @see GraphStorage
 * @see Graph2D
 */
public abstract class GraphSeries
{
	/**
	 * グラフ線の色を設定します。
	 */
	Color LineCol = Color.black;

	/**
	 * グローバルに塗りつぶし色を設定します。
	 */
	Color FillCol = null;

	/**
	 * グラフ線のタイプを設定します。
	 */
	Stroke str = new BasicStroke(2.0f);

	/**
	 * 副線のタイプを設定します。
	 */
	Stroke substr = null;

	/**
	 * フォントを設定します。
	 */
	Font font;
	
	/**
	 * スケールの一覧を保持します。
	 */
	Vector<GraphScale> vecScale = new Vector<GraphScale>();

	/**
	 * メモリ保存領域を参照します。
	 */
	GraphStorage store;

	/**
	 * 親となるグラフオブジェクトを保持します。
	 */
	Graph2D parent = null;

	/**
	 * 塗りつぶし色を定義します。
	 */
	Hashtable hashFillCol = new Hashtable();

	/**
	 * グラフ線の色を定義します。
	 */
	Hashtable hashLineCol = new Hashtable();

	/**
	 * 内面を塗りつぶすステータスをセットします。
	 */
	boolean bArea = false;

	/**
	 * スタック表示する際にtrueにセットします。
	 */
	boolean bStack = false;

	/**
	 * グラフのデータとして、デフォルトのデータストレージクラスを持ちます。
	 */
	public GraphSeries()
	{
		// DefaultStorage is the storage by default; subclass constructors replace it afterwards
		// with setStorage, so this first one is dropped.
		setStorage( new DefaultStorage() );
	}
	
	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public GraphSeries( double xMin, double xMax, double yMin, double yMax )
	{
		setStorage( new DefaultStorage( xMin, xMax, yMin, yMax ) );
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 * @see Graph2D
	 * @see PieData
	 * @see GraphStorage
	 * @see DefaultStorage
	 */
	public GraphSeries( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		setStorage( new DefaultStorage( xMin, xMax, yMin, yMax ) );
	}
	
	/**
	 * ストレージクラスを引数で指定します。
	 *
	 * @param map データとなるストレージクラスを設定します。
	 * @see Graph2D
	 * @see PieData
	 * @see GraphStorage
	 * @see DefaultStorage
	 */
	public GraphSeries( GraphStorage map )
	{
		setStorage( map );
	}
	
	/**
	 * Xの最大値・最小値をセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 */
	public void setXRange( Object xMin, Object xMax )
	{
		store.setXRange( xMin, xMax );
	}
	
	/**
	 * Yの最大値・最小値をセットします。
	 *
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public void setYRange( Object yMin, Object yMax )
	{
		store.setYRange( yMin, yMax );
	}
	
	/**
	 * グラフ線の色を設定します。
	 *
	 * @param col グラフ線の色を定義します。
	 */
	public void setLineColor( Color col )
	{
		LineCol = col;
	}
	
	/**
	 * 【重要】 <br>
	 * 系列ごとにグラフ線の色を設定します。
	 *
	 * @param col 系列をキーにしたグラフの色を定義します。
	 */
	public void setLineColor( Object srs, Color col )
	{
		hashLineCol.put( srs, col );
	}
	
	/**
	 * 【重要】 <br>
	 * 塗りつぶし色を設定します。
	 */
	public void setFillColor( Color col )
	{
		FillCol = col;
	}

	/**
	 * 【重要】 <br>
	 * 系列ごとに塗りつぶし色を設定します。
	 */
	public void setFillColor( Object srs, Color col )
	{
		hashFillCol.put( srs, col );
	}

	/**
	 * グラフ線の描画線を設定します。
	 *
	 * @param stroke グラフを描画する際に太さなどの描画タイプを設定します。
	 */
	public void setStroke( Stroke stroke )
	{
		this.str = stroke;
	}
	
	/**
	 * グラフ線の描画線を設定します。
	 *
	 * @return grで描画した描画タイプを返します。
	 */
	public Stroke getStroke()
	{
		return str;
	}

	/**
	 * 副線の描画線を設定します。
	 *
	 * @param subStroke 副線の描画ラインを設定します。
	 */
	public void setSubStroke( Stroke subStroke )
	{
		substr = subStroke;
	}
	
	/**
	 * 副線の描画線を設定します。
	 *
	 * @return grで描画した副線の描画ラインを返します。
	 */
	public Stroke getSubStroke()
	{
		return substr;
	}

	/**
	 * グラフに表示するフォントを設定します。
	 *
	 * @param font フォントを設定します。
	 */
	public void setFont( Font font )
	{
		this.font = font;
	}
	
	/**
	 * 【重要】 <br>
	 * グラフに表示するフォントを返します。
	 *
	 * @return grに設定されたフォントを返します。
	 */
	public Font getFont()
	{
		return font;
	}
	
	/**
	 * ストレージクラスを返します。
	 *
	 * @return データのストレージクラスを返します。
	 * @see GraphStorage
	 * @see DefaultStorage
	 */
	public GraphStorage getStorage()
	{
		return store;
	}
	
	/**
	 * ストレージクラスを設定します。
	 *
	 * @param map ストレージとなるクラスを設定します。
	 * @see Graph2D
	 * @see PieData
	 * @see GraphStorage
	 * @see DefaultStorage
	 */
	public void setStorage( GraphStorage map )
	{
		store = map;
	}
	
	/**
	 * 親となるグラフオブジェクトを返します。
	 *
	 * @return 連結させるグラフクラスを返します。
	 */
	public Graph2D getParent()
	{
		return parent;
	}

	/**
	 * 親となるグラフオブジェクトをセットします。
	 *
	 * @param parent 当クラスを連結させる基準になるオブジェクト。
	 */
	public void setParent( Graph2D parent )
	{
		this.parent = parent;
	}

	/**
	 * 任意領域を切り出します。
	 *
	 * @param img 切り出し元のイメージをセットします。
	 * @param rect 切り出し先のサイズを指定します。
	 * @return 切り出したbufferedImageクラスを返します。
	 */
	public BufferedImage getSubimage( BufferedImage img, Rectangle rect )
	{
		// The double values of rect are cut to int; BufferedImage.getSubimage throws if the area
		// goes outside img.
		return img.getSubimage(
			( int )rect.getX(), ( int )rect.getY(),
			( int )rect.getWidth(), ( int )rect.getHeight() );
	}

	public void addScale( GraphScale scale )
	{
		vecScale.add( scale );
	}
	
	public List listScale()
	{
		// Returns the live Vector and not a copy, so changes made by the caller also change the
		// scales that get drawn.
		return vecScale;
	}
	
	/**
	 * スケール線分のみグラフに表示します。
	 *
	 * @param gr 現在保持しているグラフの画像領域。
	 * @param rect 描画する領域をRectangle形式で指定します。
	 * @see GraphStorage
	 * @see Graph2D
	 */
	public void drawScaleLine( Graphics2D gr, Rectangle rect )
	{
		for ( int i = 0; i < vecScale.size(); i++ )
		{
			GraphScale scale = vecScale.get( i );
			/* スケール線 */
			scale.drawScaleLine( gr, rect );
		}
	}

	/**
	 * スケールをグラフに表示します。
	 *
	 * @param gr 現在保持しているグラフの画像領域。
	 * @param rect 描画する領域をRectangle形式で指定します。
	 * @see GraphStorage
	 * @see Graph2D
	 */
	public void drawScale( Graphics2D gr, Rectangle rect )
	{
		for ( int i = 0; i < vecScale.size(); i++ )
		{
			GraphScale scale = vecScale.get( i );
			/* スケール */
			scale.drawScale( gr, rect );
		}
	}

	/**
	 * グラフ線を描画します。
	 *
	 * @param gr 現在保持しているグラフの画像領域。
	 * @param rect 描画する領域をRectangle形式で指定します。
	 * @see GraphStorage
	 * @see Graph2D
	 */
	public void drawGraph( Graphics2D gr, Rectangle rect )
	{
		/* 各点の座標を計算する */

		/* もし最大値がセットされていない場合は自動設定する */
		if ( store.getXMax() == null )
		{
			// Fills in the range only when the maximum is still null; a range set earlier through
			// setXRange(min, max) is kept as is.
			store.setXRange();
		}
		if ( store.getYMax() == null )
		{
			store.setYRange();
		}

		/* グラフの線を描画する際に、グラフ線の太さを定義する */
		gr.setStroke( str );

		/* 次の描画点を決めるための変数を、先頭・前回・現在でそれぞれ定義します */
		Object topX = null, topY1 = null, topY2 = null, curX = null, curY1 = null, curY2 = null, preX = null, preY1 = null, preY2 = null;

		/* スタック処理のためDefaultStorageとして参照する (積み上げるグラフだけ) */
		DefaultStorage stack = bStack ? ( DefaultStorage )store : null;
		/* 描画のたびに積み上げ値を 0 から積み直す */
		if ( bStack )
		{
			stack.getKeys().replaceAll( ( x, total ) -> 0.0 );
		}
		/* 該当系列すべてのデータを取得する */
		for ( Iterator itrSrs = store.getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			// getKeys() is shared by all series, so every series walks the same X keys; an X with
			// no value in this series gives a null curY2.
			Map mapVal = store.getMapVal( srs );
			/* XYのhashmapを取得する */
			Map mapKey = store.getKeys();
			/* Mapの値を取得する */
			for ( Iterator itr = mapKey.keySet().iterator(); itr.hasNext(); )
			{
				curX = itr.next();
				curY1 = mapKey.get( curX );
				if ( bStack )
				{
					// When stacking, stack() adds this series' value into the shared key map, so
					// curY1 holds the total before the add and curY2 the total after it. This
					// means the order of the series sets the order of the bands.
					stack.stack( curX, mapVal.get( curX ) );
					curY2 = mapKey.get( curX );
				}
				else
				{
					curY2 = mapVal.get( curX );
				}

				// top* keeps the first point of the series so that endSeries can join the last
				// point back to the first.
				if ( topX == null )
				{
					topX = curX;
					topY1 = curY1;
					topY2 = curY2;
				}

				// preX is null on the first point of each series, so drawPoint draws no joining
				// line for that point.
				drawPoint(
					gr, rect,
					srs,
					curX, curY1, curY2,
					preX, preY1, preY2 );
				preX = curX;
				preY1 = curY1;
				preY2 = curY2;
			}

			// curX and the other cur* values here are from the last key of the loop. If the key
			// map is empty they keep the values of the series before, or null.
			endSeries(
				gr, rect, srs,
				curX, curY1, curY2,
				topX, topY1, topY2 );
			// Only topX and preX are cleared; the Y values left behind are not read, because both
			// checks look only at the X values.
			topX = null;
			preX = null;
		}
	}

	/**
	 * Called once for each X key of each series. cur/pre are raw storage values, and the pixel
	 * conversion is done through getXPos and getYPos.
	 */
	public abstract void drawPoint(
		Graphics2D gr, Rectangle rect, Object srs,
		Object curX, Object curY1, Object curY2,
		Object preX, Object preY1, Object preY2 );

	/**
	 * Does nothing here; a subclass can override it to close a series, for example to draw a shape
	 * back to the first point.
	 */
	public void endSeries(
		Graphics2D gr, Rectangle rect, Object srs,
		Object curX, Object curY1, Object curY2,
		Object preX, Object preY1, Object preY2 )
	{
	}

	public double getXPos( Rectangle rect, Object x, Object y )
	{
		return store.getXPos( rect, x, y );
	}

	public double getYPos( Rectangle rect, Object x, Object y )
	{
		return store.getYPos( rect, x, y );
	}
}
