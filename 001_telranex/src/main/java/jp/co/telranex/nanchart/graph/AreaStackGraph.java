/*
 * Area graph that sets the inherited flag bStack in every constructor. The no-argument and range
 * forms call the AreaGraph no-argument constructor, so the ranges reach only the new StackStorage
 * installed through setStorage. The GraphStorage form keeps the caller's storage.
 */
package jp.co.telranex.nanchart.graph;

public class AreaStackGraph extends AreaGraph
{
	/* コンストラクタ */
	public AreaStackGraph()
	{
		super();
		setStorage(new StackStorage());
		bStack = true;
	}
	public AreaStackGraph(double xMin, double xMax, double yMin, double yMax)
	{
		super();
		setStorage(new StackStorage(xMin, xMax, yMin, yMax));
		bStack = true;
	}
	public AreaStackGraph(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		super();
		setStorage(new StackStorage(xMin, xMax, yMin, yMax));
		bStack = true;
	}
	public AreaStackGraph(GraphStorage map)
	{
		super(map);
		bStack = true;
	}
}
