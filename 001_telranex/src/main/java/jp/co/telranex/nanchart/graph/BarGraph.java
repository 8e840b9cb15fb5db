/*
 * LineGraph subclass that draws each data point as a filled, outlined bar of fixed pixel width,
 * centred on the point's x position and spanning its two y values. Fill and outline colours come
 * from per-series tables, with graph-wide fallbacks. When substr is set, each bar is linked to the
 * previous one by a line.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class BarGraph extends LineGraph
{
	/**
	 * Bar width in pixels; an odd width loses a pixel to integer halving, so a width of 11 spans
	 * cx-5 to cx+6.
	 */
	int nBarWidth = 10;

	/* コンストラクタ */
	public BarGraph()
	{
		super();
	}
	public BarGraph(double xMin, double xMax, double yMin, double yMax)
	{
		super(xMin, xMax, yMin, yMax);
	}
	public BarGraph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super(xMin, xMax, yMin, yMax);
	}
	public BarGraph(GraphStorage map)
	{
		super(map);
	}

	/* 棒の幅設定 */
	public void setBarWidth(int nWidth)
	{
		nBarWidth = nWidth;
	}

	/* データ描画（1ポイント） */
	public void drawPoint(Graphics2D gr, Rectangle rect, Object srs, Object curX, Object curY1, Object curY2, Object preX, Object preY1, Object preY2)
	{
		Line2D line = new Line2D.Double();
		int cx = (int)getXPos(rect, curX, null);
		int cy1 = (int)getYPos(rect, curX, curY1);
		int cy2 = (int)getYPos(rect, curX, curY2);
		// Height is cy1 - cy2, so it is positive only when curY2 maps above curY1 on screen: cy1 =
		// 200 and cy2 = 150 give a 50-pixel bar from y 150 down to 200.
		Rectangle recbar = new Rectangle(cx - nBarWidth / 2, cy2 , nBarWidth, cy1 - cy2);
		
		Color fc = (Color)hashFillCol.get(srs);
		if(fc == null)
		{
			fc = FillCol;
		}
		// Fill is skipped when neither the series table nor FillCol supplies a colour, while the
		// outline below is drawn in every case.
		if(fc != null)
		{
			gr.setColor(fc);
			gr.fill(recbar);
		}
		Color lc = (Color)hashLineCol.get(srs);
		if(lc == null)
		{
			lc = LineCol;
		}
		gr.setColor(lc);
		gr.setStroke(str);
		gr.draw(recbar);

		if(preX != null)
		{
			if(substr != null)
			{
				int px = (int)getXPos(rect, preX, null);
				int py1 = (int)getYPos(rect, preX, preY1);
				int py2 = (int)getYPos(rect, preX, preY2);

				gr.setStroke(substr);
				gr.setColor(LineCol);
				// Runs from the previous bar's right edge at its Y2 position to the current bar's
				// left edge at its Y2 position, in the graph-wide LineCol rather than the series
				// colour.
				line.setLine(px + nBarWidth / 2, py2, cx - nBarWidth / 2, cy2);
				gr.draw(line);
			}
		}
	}
}
