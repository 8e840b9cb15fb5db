/*
 * Top-level chart that owns optional X and Y scales, a list of series, free-text labels and a
 * title. It renders them into a Graphics2D or into a BufferedImage that getImage creates on the
 * first call and reuses afterwards. drawGraph applies the stored rendering hints and then paints
 * in a fixed order: axis scales, each series' own scales, the series clipped to the plot
 * rectangle, labels, then the title. addSeries gives each series this graph as parent and the
 * current font. A later setFont reaches the two axes but not series already added.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Graph2D
{
	/**
	 * Values for setTitlePosition; any value other than TOP puts the title below the plot.
	 */
	public static int TOP = 0;
	public static int BOTTOM = 1;

	Vector<GraphSeries> vecSrs = new Vector<GraphSeries>();
	GraphScale xScale = null;
	GraphScale yScale = null;
	/**
	 * Pixel margins that the two-argument getImage leaves below and left of the plot rectangle.
	 */
	int xScaleHeight = 30;
	int yScaleWidth = 30;
	Color FgCol = Color.black;
	Color BgCol = Color.white;
	Font font = new Font("dialog", Font.PLAIN, 15);
	String title = null;
	Font titlefont = new Font("dialog", Font.PLAIN, 20);
	int nTitlePos = TOP;
	Vector<Label> vecLabel = new Vector<Label>();
	Hashtable<RenderingHints.Key, Object> hashRender = new Hashtable<RenderingHints.Key, Object>();
	/**
	 * Image kept between getImage calls; once it is set, later calls draw over its contents and
	 * ignore the requested size and type.
	 */
	BufferedImage img = null;
	Image bgimg = null;

	/* コンストラクタ */
	public Graph2D()
	{
	}

	public Graph2D(double xMin, double xMax, double yMin, double yMax)
	{
		xScale = new XScale(xMin, xMax);
		yScale = new YScale(yMin, yMax);
	}

	public Graph2D(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		xScale = new XScale(xMin, xMax);
		yScale = new YScale(yMin, yMax);
	}

	/* グラフ系列追加 */
	public int addSeries(GraphSeries dat)
	{
		dat.setFont(font);
		// The returned index is the series' position in drawing order, read before the add.
		int nRet = vecSrs.size();
		dat.setParent(this);
		vecSrs.add(dat);
		return nRet;
	}
	
	/* Ｘ軸設定 */
	public void setXScale(double min, double max)
	{
		xScale = new XScale(min, max);
	}
	
	/* Ｘ軸設定 */
	public void setXScale(GraphScale sc)
	{
		xScale = sc;
	}
	
	/* Ｙ軸設定 */
	public void setYScale(double min, double max)
	{
		yScale = new YScale(min, max);
	}

	/* Ｙ軸設定 */
	public void setYScale(GraphScale sc)
	{
		yScale = sc;
	}

	/* Ｘ軸取得 */
	public GraphScale getXScale()
	{
		return xScale;
	}

	/* Ｙ軸取得 */
	public GraphScale getYScale()
	{
		return yScale;
	}

	/* グラフ枠の下部の目盛り領域の高さ */
	public void setXScaleHeight(int nHeight)
	{
		xScaleHeight = nHeight;
	}
	
	/* グラフ枠の左部の目盛り領域の幅 */
	public void setYScaleWidth(int nWidth)
	{
		yScaleWidth = nWidth;
	}

	/* フォント設定 */
	public void setFont(Font font)
	{
		this.font = font;
		// Throws NullPointerException when either scale is unset, as after the no-argument
		// constructor.
		xScale.setFont(font);
		yScale.setFont(font);
	}
	/* フォント取得 */
	public Font getFont()
	{
		return font;
	}
	
	/* 前景色設定 */
	public void setColor(Color col)
	{
		FgCol = col;
	}
	
	/* 背景設定 */
	public void setBackground(Color col)
	{
		BgCol = col;
	}
	
	/* 描画ヒント設定 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
	{
		hashRender.put(hintKey, hintValue);
	}
	
	/* イメージ設定 */
	public void setImage(BufferedImage img)
	{
		this.img = img;
	}
	
	/* タイトル設定 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/* タイトル取得 */
	public String getTitle()
	{
		return title;
	}
	
	/* タイトルフォント設定 */
	public void setTitleFont(Font font)
	{
		this.titlefont = font;
	}
	
	/* タイトルフォント取得 */
	public Font getTitleFont()
	{
		return titlefont;
	}
	
	/* タイトル位置 */
	public void setTitlePosition(int nPos)
	{
		nTitlePos = nPos;
	}

	/* 背景画像設定 */
	public void setBgImage(Image img)
	{
		bgimg = img;
	}

	/**
	 * Label anchored in data coordinates; fg is resolved at add time, while a null bg means no box
	 * and a null font means the graph font.
	 */
	protected class Label
	{
		Object x, y;
		String msg;
		Color fg = null;
		Color bg = null;
		Font font = null;
		
		public Label(Object x, Object y, String msg, Color fg, Color bg, Font font)
		{
			this.x = x;
			this.y = y;
			this.msg = msg;
			this.fg = fg;
			this.bg = bg;
			this.font = font;
		}
		
		public Object getX()
		{
			return x;
		}
		
		public Object getY()
		{
			return y;
		}
		
		public String getMsg()
		{
			return msg;
		}
		
		public Color getColor()
		{
			return fg;
		}
		
		public Color getBackground()
		{
			return bg;
		}
		
		public Font getFont()
		{
			return font;
		}
	}
	
	/* ラベル追加 */
	public void addLabel(double x, double y, String msg)
	{
		addLabel(x, y, msg, null, null, null);
	}

	/* ラベル追加 */
	public void addLabel(Object x, Object y, String msg)
	{
		addLabel(x, y, msg, null, null, null);
	}

	/* ラベル追加 */
	public void addLabel(Object x, Object y, String msg, Color fg, Color bg, Font font)
	{
		// The foreground is fixed now, so a later setColor does not recolour labels already added.
		if(fg == null)
		{
			fg = FgCol;
		}
		vecLabel.add(new Label(x, y, msg, fg, bg, font));
	}

	/* ラベル追加 */
	public void addLabel(double x, double y, String msg, Color fg, Color bg, Font font)
	{
		addLabel(new Double(x), new Double(y), msg, fg, bg, font);
	}

	/* ラベル描画 */
	protected void drawLabel(Graphics2D gr, Rectangle rect)
	{
		for(int nLoop = 0; nLoop < vecLabel.size(); nLoop ++)
		{
			Label lbl = vecLabel.get(nLoop);
			// The box size is measured with the graph font even when the label has its own font;
			// only the width and height are kept.
			Rectangle2D recmsg = font.getStringBounds(lbl.getMsg(), 0, lbl.getMsg().length(), gr.getFontRenderContext());
			// Converts the anchor to pixels: x is offset from the left edge, and y is flipped from
			// the bottom because getPos grows upward. Both scales must be set.
			recmsg.setRect(rect.getX() + xScale.getPos(rect.getWidth(), lbl.getX()), rect.getY() + (rect.getHeight() - yScale.getPos(rect.getHeight(), lbl.getY())), recmsg.getWidth(), recmsg.getHeight());

			if(lbl.getFont() == null)
			{
				gr.setFont(font);
			}
			else
			{
				gr.setFont(lbl.getFont());
			}

			if(lbl.getBackground() != null)
			{
				gr.setColor(lbl.getBackground());
				gr.fill(recmsg);
			}
			
			gr.setColor(lbl.getColor());
			// drawString takes a baseline, so the text's baseline sits at the bottom of a box
			// whose top-left corner is the anchor.
			gr.drawString(lbl.getMsg(), (int)recmsg.getX(), (int)(recmsg.getY() + recmsg.getHeight()));
		}
	}
	
	/* タイトル描画 */
	protected void drawTitle(Graphics2D gr, Rectangle rect)
	{
		if(title == null)
		{
			return;
		}

		gr.setColor(FgCol);
		gr.setFont(titlefont);
		Rectangle2D recmsg = titlefont.getStringBounds(title, 0, title.length(), gr.getFontRenderContext());

		if(nTitlePos == TOP)
		{
			// Centred on the plot width, with the baseline 5 pixels above the plot: a rect y of 40
			// gives a baseline at 35.
			gr.drawString(title, (int)(rect.getX() + rect.getWidth() / 2 - recmsg.getWidth() / 2), (int)rect.getY() - 5);
		}
		else
		{
			// Below the plot, the baseline falls one text height under the bottom edge, less 5
			// pixels.
			gr.drawString(title, (int)(rect.getX() + rect.getWidth() / 2 - recmsg.getWidth() / 2), (int)(rect.getY() + rect.getHeight() + recmsg.getHeight()) - 5);
		}
	}

	/* イメージ取得 */
	public BufferedImage getImage(int nWidth, int nHeight)
	{
		// With the default margins, a 400×300 image gives a plot rect of (30, 0, 370, 270).
		return getImage(nWidth, nHeight, new Rectangle(yScaleWidth, 0, nWidth - yScaleWidth, nHeight - xScaleHeight));
	}

	/* イメージ取得 */
	public BufferedImage getImage(int nWidth, int nHeight, Rectangle rect)
	{
		// Defaults to TYPE_BYTE_BINARY, a one-bit image, so every colour is reduced to two levels.
		return getImage(nWidth, nHeight, rect, BufferedImage.TYPE_BYTE_BINARY);
	}

	/* イメージ取得 */
	public BufferedImage getImage(int nWidth, int nHeight, Rectangle rect, int imgType)
	{
		Graphics2D gr;
		
		// Only a newly created image is cleared to BgCol; a cached or caller-supplied image is
		// drawn on as it is.
		if(img == null)
		{
			img = new BufferedImage(nWidth, nHeight, imgType);
			gr = img.createGraphics();
			gr.setColor(BgCol);
			gr.fillRect(0, 0, nWidth, nHeight);
		}
		else
		{
			gr = img.createGraphics();
		}

		if(bgimg != null)
		{
			// The background image is painted at the origin at its natural size on every call,
			// before any chart content.
			gr.drawImage(bgimg, new AffineTransform(), null);
		}

		drawGraph(gr, rect);
		return img;
	}
	
	/* グラフ描画 */
	public void drawGraph(Graphics2D gr, Rectangle rect)
	{
		// Hints are set on the supplied Graphics2D and stay on it after drawing.
		for(Enumeration<RenderingHints.Key> en = hashRender.keys();en.hasMoreElements();)
		{
			RenderingHints.Key key = en.nextElement();
			Object value = hashRender.get(key);
			gr.setRenderingHint(key, value);
		}

		/* Ｘ軸目盛り */
		gr.setColor(FgCol);
		if(xScale != null)
		{
			xScale.drawScaleLine(gr, rect);
			xScale.drawScale(gr, rect);
		}

		/* Ｙ軸目盛り */
		if(yScale != null)
		{
			yScale.drawScaleLine(gr, rect);
			yScale.drawScale(gr, rect);
		}

		/* 系列目盛り */
		for(int nLoop = 0; nLoop < vecSrs.size();nLoop++)
		{
			// All series scales are drawn before any series data, so the data paints over every
			// scale.
			GraphSeries dat = vecSrs.get(nLoop);
			dat.drawScaleLine(gr, rect);
			dat.drawScale(gr, rect);
		}

		/* グラフ描画 */
		for(int nLoop = 0; nLoop < vecSrs.size();nLoop++)
		{
			GraphSeries dat = vecSrs.get(nLoop);
			// The clip confines each series to the plot rectangle; resetting it to null lets
			// labels and the title draw outside that rectangle.
			gr.setClip(rect);
			dat.drawGraph(gr, rect);
			gr.setClip(null);
		}

		/* ラベル描画 */
		drawLabel(gr, rect);
		
		/* タイトル描画 */
		drawTitle(gr, rect);
	}
}
