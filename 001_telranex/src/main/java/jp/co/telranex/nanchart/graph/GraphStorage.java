/*
 * Declares a sorted map of chart data that also holds axis ranges and converts values to pixel
 * positions. GraphSeries.drawGraph calls the no-argument range setters when a maximum is null,
 * then walks each series from getIterator, reading its values from getMapVal with the keys from
 * getKeys.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * 各Seriesにあるグラフを描画するためのストレージクラス。
 * 現状はSortedMapにグラフデータを保持する。<br>
 *
 * @see GraphSeries
 * @see Graph2D
 */
public interface GraphStorage extends SortedMap
{

	public void setXRange( Object xMin, Object xMax );

	public void setYRange( Object yMin, Object yMax );

	/**
	 * PieStorage takes the first and last keys here, while PointStorage takes the lowest and
	 * highest X among stored points.
	 */
	public void setXRange();

	public void setYRange();

	public void setRange();

	public Object getXMax();

	public Object getXMin();

	public double getXPos( Rectangle rect, Object x, Object y );

	public Object getYMax();

	public Object getYMin();

	public double getYPos( Rectangle rect, Object x, Object y );

	public Iterator getIterator();

	public void addSeries(Object srs);

	public Map getKeys();

	public Map getMapVal(Object srs);

	public void add(Object srs, Object x, Object y);

	public void add(Object x, Object y);
}
