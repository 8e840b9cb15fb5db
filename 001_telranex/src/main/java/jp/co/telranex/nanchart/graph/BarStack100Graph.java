/*
 * Bar graph whose no-argument and range constructors replace the storage set up by BarStackGraph
 * with a Stack100Storage built from the given ranges. The GraphStorage constructor passes the
 * supplied storage up unchanged.
 */
package jp.co.telranex.nanchart.graph;

public class BarStack100Graph extends BarStackGraph
{
	/* コンストラクタ */
	public BarStack100Graph()
	{
		super();
		setStorage(new Stack100Storage());
	}
	public BarStack100Graph(double xMin, double xMax, double yMin, double yMax)
	{
		super();
		setStorage(new Stack100Storage(xMin, xMax, yMin, yMax));
	}
	public BarStack100Graph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super();
		setStorage(new Stack100Storage(xMin, xMax, yMin, yMax));
	}
	public BarStack100Graph(GraphStorage map)
	{
		super(map);
	}
}
