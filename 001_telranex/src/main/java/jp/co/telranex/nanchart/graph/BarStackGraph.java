/*
 * Bar graph that sets the inherited flag bStack in every constructor. The no-argument and range
 * forms call the BarGraph no-argument constructor and install a new StackStorage through
 * setStorage, while the GraphStorage form keeps the caller's storage.
 */
package jp.co.telranex.nanchart.graph;

public class BarStackGraph extends BarGraph
{
	/* コンストラクタ */
	public BarStackGraph()
	{
		super();
		setStorage(new StackStorage());
		bStack = true;
	}
	public BarStackGraph(double xMin, double xMax, double yMin, double yMax)
	{
		super();
		setStorage(new StackStorage(xMin, xMax, yMin, yMax));
		bStack = true;
	}
	public BarStackGraph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super();
		setStorage(new StackStorage(xMin, xMax, yMin, yMax));
		bStack = true;
	}
	public BarStackGraph(GraphStorage map)
	{
		super(map);
		bStack = true;
	}
}
