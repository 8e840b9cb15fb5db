/*
 * Stores chart data as a TreeMap from series key to a per-series TreeMap of x to y values. It also
 * keeps the series insertion order, the sorted set of every x key seen, the axis ranges and the
 * value types of the last add. Points go in through add, which creates a series on first use.
 * setRange then takes the X range from the first and last x key and the Y range from the extreme y
 * values. getXPos and getYPos map values linearly into a pixel rectangle, so the ranges must be
 * set first.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DefaultStorage extends TreeMap implements GraphStorage
{
	private static final long serialVersionUID = 1L;
	Object xMin = null;
	Object xMax = null;
	Object yMin = null;
	Object yMax = null;
	
	/**
	 * Value type codes of the last x and y passed to add, or -1 before any add; setYRange seeds
	 * its search from nTypeY.
	 */
	int nTypeX = -1;
	int nTypeY = -1;
	
	/**
	 * Series keys in first-add order; the map itself sorts by key, and getIterator hands out this
	 * order instead.
	 */
	Vector<Object> vecSrs = new Vector<Object>();
	/**
	 * Every x key seen in any series, sorted; each value is a running total built by stack, not a
	 * count.
	 */
	TreeMap<Object, Number> mapKey = new TreeMap<Object, Number>();

	/* コンストラクタ */
	public DefaultStorage() { }
	public DefaultStorage(Object xMin, Object xMax, Object yMin, Object yMax)
	{
		setXRange(xMin, xMax);
		setYRange(yMin, yMax);
	}
	public DefaultStorage(Object xMin, Object xMax, double yMin, double yMax)
	{
		setXRange(xMin, xMax);
		setYRange(new Double(yMin), new Double(yMax));
	}
	public DefaultStorage(double xMin, double xMax, double yMin, double yMax)
	{
		setXRange(new Double(xMin), new Double(xMax));
		setYRange(new Double(yMin), new Double(yMax));
	}

	/* Ｘ軸範囲指定 */
	public void setXRange(Object xMin, Object xMax)
	{
		this.xMax = xMax;
		this.xMin = xMin;
	}
	
	/* Ｙ軸範囲指定 */
	public void setYRange(Object yMin, Object yMax)
	{
		this.yMax = yMax;
		this.yMin = yMin;
	}

	public void setXRange()
	{
		// Throws NoSuchElementException when nothing has been added, because firstKey and lastKey
		// do so on an empty TreeMap.
		setXRange(mapKey.firstKey(), mapKey.lastKey());
	}
	
	public void setYRange()
	{
		// Makes two passes over every series and x key, the first keeping the largest y and the
		// second the smallest; x keys a series lacks give null and are skipped.
		Value dMax = new Value(Value.getMinValue(nTypeY));
		
		for(Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal(srs);

			for(Map.Entry<Object, Number> entry: getKeys().entrySet())
			{
				Object key = entry.getKey();
				Object cur = mapVal.get(key);

				if(cur != null)
				{
					if(dMax.compareTo(cur) < 0)
					{
						dMax = new Value(cur);
					}
				}
			}
		}

		Value dMin = new Value(Value.getMaxValue(nTypeY));
		for(Iterator itrSrs = getIterator(); itrSrs.hasNext(); )
		{
			Object srs = itrSrs.next();
			Map mapVal = getMapVal(srs);

			for(Map.Entry<Object, Number> entry: getKeys().entrySet())
			{
				Object key = entry.getKey();
				Object cur = mapVal.get(key);

				if(cur != null)
				{
					if(dMin.compareTo(cur) > 0)
					{
						dMin = new Value(cur);
					}
				}
			}
		}
		setYRange(dMin.getObject(), dMax.getObject());
	}

	public void setRange()
	{
		setXRange();
		setYRange();
	}

	/* X軸最大値取得 */
	public Object getXMax()
	{
		return xMax;
	}
	
	/* X軸最小値取得 */
	public Object getXMin()
	{
		return xMin;
	}
	
	/* X軸座標 */
	public double getXPos(Rectangle rect, Object x, Object y)
	{
		if(x == null)
		{
			return 0;
		}
		// Taking diff as the difference, xMin 0, xMax 10, rect x 20 and width 200 map x = 5 to
		// 5/10*200+20 = 120; a null x returns 0 and y is unused.
		double dRet = new Value(x).diff(xMin)/new Value(xMax).diff(xMin) * rect.getWidth() + rect.getX();
		return dRet;
	}
	
	/* Y軸最大値取得 */
	public Object getYMax()
	{
		return yMax;
	}
	
	/* Y軸最小値取得 */
	public Object getYMin()
	{
		return yMin;
	}
	
	/* Y軸座標 */
	public double getYPos(Rectangle rect, Object x, Object y)
	{
		if(y == null)
		{
			return 0;
		}
		// Screen y grows downward, so the ratio is subtracted from the height: yMin 0, yMax 100,
		// rect y 10 and height 200 map y = 25 to 200-50+10 = 160.
		return rect.getHeight() - new Value(y).diff(yMin)/new Value(yMax).diff(yMin) * rect.getHeight() + rect.getY();
	}

	public void addSeries(Object srs)
	{
		// The inherited TreeMap lookup needs the key to be comparable with existing series keys; a
		// repeated key leaves that series' data and order as they are.
		TreeMap mapVal = (TreeMap)this.get(srs);

		if(mapVal == null)
		{
			vecSrs.add(srs);
			mapVal = new TreeMap();
			put(srs, mapVal);
		}
	}
	
	/* X軸キーと積み上げ値の取得 */
	public Map<Object, Number> getKeys()
	{
		return mapKey;
	}

	/* 系列データ取得 */
	public Map getMapVal(Object srs)
	{
		return (TreeMap)this.get(srs);
	}

	public Iterator<Object> getIterator()
	{
		return vecSrs.iterator();
	}
	
	public void add(Object srs, Object x, Object y)
	{
		addSeries(srs);

		TreeMap mapVal = (TreeMap)this.get(srs);
		// Both types are overwritten on each call, so they reflect only the latest point.
		nTypeX = Value.getType(x);
		nTypeY = Value.getType(y);
		// Each add resets this x's stack total to 0.0, so totals stacked before a later add of the
		// same x are lost.
		mapKey.put(x, 0.0);
		mapVal.put(x, y);
	}

	public void add(Object srs, double x, double y)
	{
		add(srs, new Double(x), new Double(y));
	}

	public void add(int nSrs, Object x, double y)
	{
		// Series numbers become Integer keys, which cannot share the outer TreeMap with String
		// keys without a ClassCastException on comparison.
		add(new Integer(nSrs), x, new Double(y));
	}

	public void add(int nSrs, double x, double y)
	{
		add(nSrs, new Double(x), y);
	}

	/* 系列をY方向にスタック */
	public void stack(Object x, Object y)
	{
		// x must already be in mapKey through add, or val is null and the unboxing below fails; a
		// null y leaves the total unchanged.
		Number val = mapKey.get(x);
		
		if(y != null)
		{
			mapKey.put(x, ((Number)y).doubleValue() + val.doubleValue());
		}
	}

	public void add(Object x, Object y)
	{
		// The single-series forms put every point under one fixed default series key.
		add("", x, y);
	}

	public void add(Object x, double y)
	{
		add("", x, new Double(y));
	}

	public void add(double x, double y)
	{
		add("", x, y);
	}
}
