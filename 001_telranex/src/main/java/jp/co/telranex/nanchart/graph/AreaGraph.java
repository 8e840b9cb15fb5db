/*
 * Variant of LineGraph whose constructors each call the matching superclass constructor and then
 * set the inherited flag bArea. Its endSeries override draws two segments, one at the current x
 * and one at the previous x. Each segment spans the two y values given for that x and uses the
 * graph-wide line colour and stroke.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class AreaGraph extends LineGraph
{
	/* コンストラクタ */
	public AreaGraph()
	{
		super();
		bArea = true;
	}
	public AreaGraph(double xMin, double xMax, double yMin, double yMax)
	{
		super(xMin, xMax, yMin, yMax);
		bArea = true;
	}
	public AreaGraph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super(xMin, xMax, yMin, yMax);
		bArea = true;
	}
	public AreaGraph(GraphStorage map)
	{
		super(map);
		bArea = true;
	}

	/**
	 * Ignores srs and uses the graph-wide LineCol and str, so per-series colours have no effect on
	 * these two segments.
	 */
	public void endSeries(Graphics2D gr, Rectangle rect, Object srs, Object curX, Object curY1, Object curY2, Object preX, Object preY1, Object preY2)
	{
		Line2D line = new Line2D.Double();
		
		gr.setColor(LineCol);
		gr.setStroke(str);
		
		line.setLine(getXPos(rect, curX, curY1), getYPos(rect, curX, curY1),
			getXPos(rect, curX, curY2), getYPos(rect, curX, curY2));
		gr.draw(line);
		line.setLine(getXPos(rect, preX, preY1), getYPos(rect, preX, preY1),
			getXPos(rect, preX, preY2), getYPos(rect, preX, preY2));
		gr.draw(line);
	}
}
