/*
 * Storage for candlestick data. The add method wraps four values into a RosokuData under a date.
 * setYRange derives the Y range from every entry in all series, instead of from plain numbers.
 */
package jp.co.telranex.nanchart.graph;

import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.util.common.CmnDate;

/**
 * 指標ロウソクマップ
 *
 */
public class RosokuStorage extends DefaultStorage {
	private static final long serialVersionUID = 1L;
	public RosokuStorage(){
	}
	public RosokuStorage( CmnDate xMin, CmnDate xMax, double yMin, double yMax ){
		super( xMin, xMax, Double.valueOf(yMin), Double.valueOf(yMax) );
	}
	public void add( CmnDate x, double high, double low, double start, double end ){
		add( x, new RosokuData( x, high, low, start, end ) );
	}
	@Override
	public void setYRange(){
		// The first pass finds the largest getMax over all series and keys.
		double dMax = Double.NEGATIVE_INFINITY;
		Iterator itrSrs = getIterator();
		while( itrSrs.hasNext() ){
			Object srs = itrSrs.next();

			Map mapVal = getMapVal( srs );
			// Map.get returns null for keys a series lacks, and those are skipped.
			Map mapKey = getKeys();

			Iterator itr = mapKey.keySet().iterator();
			while( itr.hasNext() ){
				Object key = itr.next();

				RosokuData cur = (RosokuData)mapVal.get( key );
				if( cur == null ) continue;

				/* 最大値を処理 */
				if( dMax < cur.getMax() )
					dMax = cur.getMax();
			}
		}
		// The second pass finds the smallest getMin. For example, entries spanning 5–12 and 3–9
		// give the range 3 to 12. With no entries the range stays at MAX_VALUE to
		// NEGATIVE_INFINITY.
		double dMin = Double.MAX_VALUE;
		itrSrs = getIterator();
		while( itrSrs.hasNext() ){
			Object srs = itrSrs.next();

			Map mapVal = getMapVal( srs );
			Map mapKey = getKeys();

			Iterator itr = mapKey.keySet().iterator();
			while( itr.hasNext() ){
				Object key = itr.next();

				RosokuData cur = (RosokuData)mapVal.get( key );
				if( cur == null ) continue;

				/* 最小値を処理 */
				if( dMin > cur.getMin() )
					dMin = cur.getMin();
			}
		}
		// Overrides any range given at construction.
		setYRange( Double.valueOf(dMin), Double.valueOf(dMax) );
	}
}
