package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * 円グラフを扱うためのクラス。<br>
 * 本クラスでは表示方向(nDir) と起点(nStartAng) を元に、
 * 円グラフを作成する。<br>
 * <p>
 * 以下のクラスで基本的に点、線を扱う。<br>
 * ○ PieGraph グラフ <br>
 * ○ PieData データ <br>
 * @see PieData
 */
public class PieGraph extends GraphSeries
{
	private static final long serialVersionUID = 1L;

	/**
	 * 方向は時計回りと反時計回りです。
	 * DIR_CLOCKWISE……時計回り
	 * DIR_ANTICLOCK……反時計回り
	 */
	public static int DIR_CLOCKWISE = 0;
	public static int  DIR_ANTICLOCK = 1;

	/**
	 * 方向は時計回りと反時計回りです。
	 * DIR_CLOCKWISE……時計回り
	 * DIR_ANTICLOCK……反時計回り
	 */
	int nDir = DIR_CLOCKWISE;

	/**
	 * ラベルの表示モードを定義します。
	 * LBL_OUTER……ラベルを円周に沿った向きで表示
	 * LBL_TOCENTER……ラベルを中心に向けた向きで表示
	 */
	public static int LBL_OUTER = 0;
	public static int  LBL_TOCENTER = 1;

	/**
	 * ラベルの表示モードです。
	 * LBL_OUTER……ラベルを円周に沿った向きで表示
	 * LBL_TOCENTER……ラベルを中心に向けた向きで表示
	 */
	int nLblMode = LBL_OUTER;

	/**
	 * 円グラフの背景色です
	 * 1,2,3,4色目として順番に使用します
	 */
	Color [] BgCol = {
		Color.blue, Color.cyan, Color.gray, Color.magenta,
		Color.orange, Color.pink, Color.red, Color.yellow
		};

	/**
	 * 円グラフを表示する際の、開始位置を指定します。
	 */
	int nStartAng = 90;
	
	/**
	 * 円グラフの最大角度を指定します。
	 */
	int nMaxAng = 360;

	/**
	 * 円グラフを強調表示します。
	 */
	boolean bExp = false;
	
	/**
	 * 当グラフを強調表示する際の量です。
	 * デフォルト値は20ピクセル
	 */
	int nExp = 20;

	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see PieStorage
	 */
	public PieGraph()
	{
		setStorage( new PieStorage() );
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public PieGraph( double xMin, double xMax, double yMin, double yMax )
	{
		setStorage( new PieStorage( xMin, xMax, yMin, yMax ) );
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public PieGraph( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		setStorage( new PieStorage( xMin, xMax, yMin, yMax ) );
	}
	
	/**
	 * ストレージクラスを引数で指定します。
	 *
	 * @param map データとなるストレージクラスを設定します。
	 */
	public PieGraph( GraphStorage map )
	{
		super( map );
	}
	/**
	 * 【重要】 <br>
	 * 開始点の角度をセットします。
	 *
	 * @param ang 起点の角度。
	 */
	public void setStartAng( int ang )
	{
		nStartAng = ang;
	}

	/**
	 * 【重要】 <br>
	 * 開始点の角度を取得します。
	 *
	 * @return 起点となる角度を返します。
	 */
	public int getStartAng()
	{
		return nStartAng;
	}
	
	/**
	 * グラフの向きを定義します。
	 *
	 * @param dir グラフの向きを設定します。
	 */
	public void setDirection( int dir )
	{
		nDir = dir;
	}

	/**
	 * グラフの向きを取得します。
	 *
	 * @return グラフの向きを返します。
	 */
	public int getDirection()
	{
		return nDir;
	}
	
	/**
	 * グラフの最大角度を定義します。
	 *
	 * @param ang グラフの角度を設定します。
	 */
	public void setMaxAng( int ang )
	{
		nMaxAng = ang;
	}

	/**
	 * グラフの最大角度を取得します。
	 *
	 * @return グラフの角度を取得します。
	 */
	public int getMaxAng()
	{
		return nMaxAng;
	}

	/**
	 * 【重要】 <br>
	 * 指定したインデックスのデータを取得します。
	 *
	 * @param nIdx データのインデックス。
	 * @return PieDataを取得できる。
	 * @see PieStorage
	 */
	public PieData getData( int nIdx )
	{
		// The map key is the Integer given to add, so a missing index returns null and the setters
		// below then throw NullPointerException.
		return ( PieData )store.get( nIdx );
	}
	
	/**
	 * 【重要】 <br>
	 * 指定したインデックスの説明文を設定します。
	 *
	 * @param nIdx データのインデックス。
	 * @param msg 円グラフの説明文。
	 * @see PieStorage
	 */
	public void setMsg( int nIdx, String msg )
	{
		((PieData)store.get( nIdx )).setMsg( msg );
	}
	
	/**
	 * 【重要】 <br>
	 * 指定したインデックスの色を設定します。
	 *
	 * @param nIdx データのインデックス。
	 * @param col 円グラフの色。
	 * @see PieStorage
	 */
	public void setPieColor( int nIdx, Color col )
	{
		((PieData)store.get( nIdx )).setColor( col );
	}
	
	/**
	 * 【重要】 <br>
	 * 指定したインデックスの色を取得します。
	 * 未設定の場合は背景色から順番に選びます。
	 *
	 * @param nIdx データのインデックス。
	 * @return 円グラフの色。
	 * @see PieStorage
	 */
	public Color getPieColor( int nIdx )
	{
		Color col;
		PieData dat = ( ( PieData )store.get( nIdx ) );
		if ( dat == null )
		{
			// Falls back to the colour list in turn; for example, with 8 colours index 9 takes
			// BgCol[1].
			col = BgCol[ nIdx % BgCol.length ];
		}
		else
		{
			col = dat.getColor();
			if ( col == null )
			{
				col = BgCol[ nIdx % BgCol.length ];
			}
		}

		return col;
	}
	
	/**
	 * 【重要】 <br>
	 * 指定したインデックスの強調を設定します。
	 *
	 * @param nIdx データのインデックス。
	 * @param bExp 強調させる場合はTRUEを指定します。
	 * @see PieStorage
	 */
	public void setExploded( int nIdx, boolean bExp )
	{
		((PieData)store.get( nIdx )).setExploded( bExp );
	}
	
	/**
	 * 円グラフの強調を設定します。
	 *
	 * @param bExp 強調させる状態を設定します。
	 */
	public void setExploded( boolean bExp )
	{
		this.bExp = bExp;
	}

	/**
	 * 円グラフの強調量を設定します。
	 *
	 * @param nSize 強調させる強調量を設定します。
	 */
	public void setExpSize( int nSize )
	{
		nExp = nSize;
	}

	/**
	 * 【重要】 <br>
	 * 円グラフのラベル表示モードを設定します。
	 *
	 * @param nMode 円グラフのモードを設定します。
	 * @see Graph2D
	 */
	public void setLblMode( int nMode )
	{
		nLblMode = nMode;
	}
	
	/**
	 * 値のみをセットします。 <br>
	 *
	 * @param nIdx データのインデックス。
	 * @param y 円グラフの値。
	 * @see PieStorage
	 */
	public void add( int nIdx, double y )
	{
		add( nIdx, y, null, null );
	}

	/**
	 * 値・文字列をセットします。 <br>
	 *
	 * @param nIdx データのインデックス。
	 * @param y 円グラフの値。
	 * @param msg 円グラフの説明文を設定します。
	 * @see PieData
	 */
	public void add( int nIdx, double y, String msg )
	{
		add( nIdx, y, msg, null );
	}

	/**
	 * 値・文字列・色をセットします。 <br>
	 *
	 * @param nIdx データのインデックス。
	 * @param y 円グラフの値。
	 * @param msg 円グラフの説明文を設定します。
	 * @param piecol 円グラフの色を設定します。
	 * @see PieData
	 */
	public void add( int nIdx, double y, String msg, Color piecol )
	{
		// If no flag is given, the graph-wide bExp at the time of adding is used; changing it
		// later does not change slices already added.
		add( nIdx, y, msg, piecol, bExp );
	}

	/**
	 * 値・文字列・色・強調フラグを設定します。 <br>
	 *
	 * @param nIdx データのインデックス。
	 * @param y 円グラフの値。
	 * @param msg 円グラフの説明文を設定します。
	 * @param piecol 円グラフの色を設定します。
	 * @param bExp 強調させる場合はTRUEを指定します。
	 * @see PieData
	 */
	public void add( int nIdx, double y,
		String msg, Color piecol, boolean bExp )
	{
		store.add( nIdx, new PieData( y, msg, piecol, bExp ) );
	}
	
	/**
	 * These fields keep state between draw calls: sta, nPos and dSum carry on from one slice to
	 * the next.
	 */
	private double dSum = 0;
	private int nPos = 0;

	private double sta = 0.0;
	/**
	 * 特殊なシリーズです。
	 * 系列ごとではなく、ストレージの各データを順に描画します。<br>
	 */
	public void drawGraph( Graphics2D gr, Rectangle recgr )
	{
		/* もし最大値がセットされていない場合は自動設定する */
		if ( store.getYMax() == null )
		{
			store.setYRange();
		}
		/* グラフの線を描画する際に、グラフ線の太さを定義する */
		gr.setStroke( str );
		// sta and nPos are reset for each draw.
		sta = nStartAng;
		nPos = 0;

		Object preX = null, preY = null, curX = null, curY = null;
		/* Mapの値を取得する */
		for ( Iterator itr = store.keySet().iterator(); itr.hasNext(); )
		{
			curX = itr.next();
			curY = store.get( curX );
			drawPoint( gr, recgr, null, curX, null, curY, null, null, null );
			
			preX = curX;
			preY = curY;
		}
	}
	
	public void drawPoint(
		Graphics2D gr, Rectangle rect, Object srs,
		Object curX, Object curY1, Object curY2,
		Object preX, Object preY1, Object preY2 )
	{
		/* 描画サイズを枠線と強調量を除いた値に直す */
		float w = ( ( BasicStroke )str ).getLineWidth();
		// The circle is made smaller by half the stroke width and by nExp on each side, so both
		// the outline and a pulled-out slice stay inside rect.
		Rectangle2D.Double recpie = new Rectangle2D.Double(
			w / 2.0f + nExp + rect.getX(),
			w / 2.0f + nExp + rect.getY(),
			rect.getWidth() - w - nExp * 2,
			rect.getHeight() - w - nExp * 2 );
		Rectangle2D.Double recexp = new Rectangle2D.Double(
			rect.getWidth() / 2.0 - nExp + rect.getX(),
			rect.getHeight() / 2.0 - nExp + rect.getY(),
			nExp * 2,
			nExp * 2 );
		
		Arc2D.Double arc = new Arc2D.Double();
		Arc2D.Double arcexp = new Arc2D.Double();
		double ang = 0.0, rot = 0.0;

		/* 円グラフのデータを取得する */
		PieData curY = ( PieData )curY2;
		String msg = curY.getMsg();

		/* 最大角度に対する該当データの角度を求める */
		Rectangle recstor = new Rectangle( 0, 0, 0, nMaxAng );
		// Gives the angle of the slice as data / total × nMaxAng; for example 25 out of 100 with
		// 360 gives 90 degrees.
		ang = store.getYPos( recstor, null, curY );
		if ( nDir == DIR_CLOCKWISE )
		{
			// Arc2D angles grow anticlockwise, so the sign is turned over to draw clockwise.
			ang = 0 - ang;
		}

		Rectangle2D recnew;
		/* レンジ値を設定して、そのレンジ値でグラフを作る */
		if ( curY.getExploded() )
		{
			/* 任意の区間の中心の位置を取得する */
			arcexp.setArc( recexp, sta + ang / 2.0, 1, Arc2D.OPEN );
			Rectangle2D rectmp = arcexp.getBounds2D();
			recnew = new Rectangle2D.Double(
				w / 2.0f + nExp + rectmp.getX() - rect.getWidth() / 2 + 10,
				w / 2.0f + nExp + rectmp.getY() - rect.getHeight() / 2 + 10,
				rect.getWidth() - w - nExp * 2 - 20,
				rect.getHeight() - w - nExp * 2 - 20 );
		}
		else
		{
			recnew = recpie;
		}
		/* 描画位置を計算する */
		arc.setArc( recnew, sta, ang, Arc2D.PIE );

		gr.setColor( getPieColor( ( ( Number )curX ).intValue() ) );
		gr.fill( arc );

		gr.setColor( LineCol );
		gr.draw( arc );

		if ( msg != null )
		{
			/* 文字を回転させるためのアフィン変換クラス */
			AffineTransform at = new AffineTransform();
			/* 開始90度からの反時計回りに設定 */
			rot = 450 - sta - ang / 2.0;
			if ( nLblMode == LBL_OUTER )
			{
				rot = 450 - sta - ang / 2.0;
			}
			else
			{
				rot = 450 - sta - ang / 2.0 + 90;
			}
			/* 角度をラジアンに変える */
			at.rotate( Math.toRadians( rot ) );
			// font must be set before drawing a label, or this throws NullPointerException.
			Font f = font.deriveFont( at );
			gr.setFont( f );
			gr.setColor( Color.black );

			arc.setArc( recnew, sta + ang / 2.0, 1, Arc2D.OPEN );
			Rectangle2D recarc = arc.getBounds2D();
			gr.drawString( msg, ( int )recarc.getCenterX(), ( int )recarc.getCenterY() );
		}

		/* 各値を次回の設定位置に合わせて設定 */
		sta += ang;
		nPos++;
		dSum += curY.getData();
	}
}
