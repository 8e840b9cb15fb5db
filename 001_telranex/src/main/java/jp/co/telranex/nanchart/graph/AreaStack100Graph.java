/*
 * Area graph whose no-argument and range constructors first let AreaStackGraph install its
 * storage, then replace it with a Stack100Storage built from the given ranges. The GraphStorage
 * constructor passes the supplied storage up unchanged.
 */
package jp.co.telranex.nanchart.graph;

public class AreaStack100Graph extends AreaStackGraph
{
	/* コンストラクタ */
	public AreaStack100Graph()
	{
		super();
		setStorage(new Stack100Storage());
	}
	public AreaStack100Graph(double xMin, double xMax, double yMin, double yMax)
	{
		super();
		setStorage(new Stack100Storage(xMin, xMax, yMin, yMax));
	}
	public AreaStack100Graph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super();
		setStorage(new Stack100Storage(xMin, xMax, yMin, yMax));
	}
	public AreaStack100Graph(GraphStorage map)
	{
		super(map);
	}
}
