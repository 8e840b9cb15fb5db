/*
 * Abstract axis scale that is also a sorted map from tick value to label text. add fills the map,
 * and subclasses draw it through drawScale and drawScaleLine. The min and max range feeds getPos,
 * which turns a value into a distance along the axis. Position, direction, font, strokes, colours,
 * angle and the line flag are held here for the drawing subclasses to read.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.TreeMap;

public abstract class GraphScale extends TreeMap
{
	private static final long serialVersionUID = 1L;
	public static int LEFT_BOTTOM = 0;
	public static int RIGHT_TOP = 1;
	public static int DIR_OUTER = 0;
	public static int DIR_INNER = 1;

	/**
	 * Range mapped onto the axis length by getPos; both ends must be set before any position is
	 * computed.
	 */
	Object min = null;
	Object max = null;
	Object drawmax = null;
	Object drawmin = null;
	int nPos = LEFT_BOTTOM;
	int nDir = DIR_OUTER;
	Font font = new Font("dialog", Font.PLAIN, 15);
	Stroke str = new BasicStroke(1);
	Color col = Color.black;
	Stroke linestr = new BasicStroke(1);
	Color linecol = Color.black;
	double ang = 0;
	int ScaleLen = 5;
	boolean bLine = false;
	Rectangle rect;

	/* コンストラクタ */
	public GraphScale()
	{
	}
	
	public GraphScale(Object min, Object max)
	{
		setRange(min, max);
	}

	public GraphScale(double min, double max)
	{
		// Autoboxing turns the doubles into Double objects and reaches setRange(Object, Object).
		setRange(min, max);
	}

	/* 範囲設定 */
	public void setRange(Object min, Object max)
	{
		this.min = min;
		this.max = max;
	}
	
	/* 最大値 */
	public Object getMax()
	{
		return max;
	}
	
	/* 最小値 */
	public Object getMin()
	{
		return min;
	}


	/* 描画範囲指定 */
	public void setDrawRange(Object min, Object max)
	{
		this.drawmin = min;
		this.drawmax = max;
	}
	
	/* 目盛り位置 */
	public void setPosition(int nPos)
	{
		this.nPos = nPos;
	}

	/* 目盛り方向 */
	public void setDirection(int nDir)
	{
		this.nDir = nDir;
	}

	/* 目盛り追加 */
	public void add(Object obj, String msg)
	{
		// Tick keys share one TreeMap, so they must be mutually comparable, and a repeated value
		// replaces its label.
		put(obj, msg);
	}
	
	/* 目盛り追加 */
	public void add(double x, String msg)
	{
		put(new Double(x), msg);
	}

	
	/* 目盛り座標取得 */
	public double getPos(double dAll, Object pos)
	{
		// Returns a distance from the axis start, not a coordinate: taking diff as the difference,
		// range 0 to 50 with dAll 300 maps 10 to 60. Graph2D adds the rectangle offset and flips
		// the value for Y.
		return new Value(pos).diff(min) / new Value(max).diff(min) * dAll;
	}
	
	/* フォント設定 */
	public void setFont(Font font)
	{
		this.font = font;
	}
	/* フォント取得 */
	public Font getFont()
	{
		return font;
	}

	/* ストローク設定 */
	public void setStroke(Stroke str)
	{
		this.str = str;
	}

	/* ストローク取得 */
	public Stroke getStroke()
	{
		return str;
	}

	/* 色設定 */
	public void setColor(Color col)
	{
		this.col = col;
	}
	
	/* 色取得 */
	public Color getColor()
	{
		return col;
	}

	/* 目盛り線のストローク設定 */
	public void setLineStroke(Stroke str)
	{
		this.linestr = str;
	}

	/* 目盛り線のストローク取得 */
	public Stroke getLineStroke()
	{
		return linestr;
	}
	
	/* 目盛り線の色設定 */
	public void setLineColor(Color col)
	{
		this.linecol = col;
	}
	
	/* 目盛り線の色取得 */
	public Color getLineColor()
	{
		return linecol;
	}

	/* 目盛り線の表示設定 */
	public void setScaleLine(boolean bFlg)
	{
		this.bLine = bFlg;
	}
	
	/* 文字回転 */
	public void rotate(double ang)
	{
		this.ang = ang;
	}
	
	/* 目盛り線描画 */
	public abstract void drawScaleLine(Graphics2D gr, Rectangle rect);
	
	/* 目盛り描画 */
	public abstract void drawScale(Graphics2D gr, Rectangle rect);
}
