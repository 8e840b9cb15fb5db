/*
 * Storage for stacked charts that keeps, per X key, the sum of all series' values in mapSum. The
 * sums are not maintained on each add. Instead, add clears bInit, and a reader must call calcTotal
 * before using mapSum.
 */
package jp.co.telranex.nanchart.graph;

import java.util.Iterator;
import java.util.Map;

/** 積み上げ/100%積み上げ用のマップ
 */
public class StackStorage extends DefaultStorage {
	private static final long serialVersionUID = 1L;
	public StackStorage(){
	}
	public StackStorage( Object xMin, Object xMax, Object yMin, Object yMax ){
		setXRange( xMin, xMax );
		setYRange( yMin, yMax );
	}
	public StackStorage( Object xMin, Object xMax, double yMin, double yMax ){
		setXRange( xMin, xMax );
		setYRange( Double.valueOf(yMin), Double.valueOf(yMax) );
	}
	public StackStorage( double xMin, double xMax, double yMin, double yMax ){
		setXRange( Double.valueOf(xMin), Double.valueOf(xMax) );
		setYRange( Double.valueOf(yMin), Double.valueOf(yMax) );
	}

	/**
	 * False while data has changed since calcTotal last ran.
	 */
	protected boolean bInit = false;
	/**
	 * Maps each X key to its column total.
	 */
	protected DefaultStorage mapSum = new DefaultStorage();

	/* データが変わると、合計を計算し直す */
	@Override
	public void add(Object srs, Object x, Object y){
		// Clearing the flag before storing forces the next reader to rebuild the totals.
		bInit = false;
		super.add(srs, x, y);
	}

	protected void calcTotal(){
		// Rebuilt from scratch, so removed keys do not leave stale totals.
		mapSum.clear();
		Iterator itrSrs = getIterator();
		while( itrSrs.hasNext() ){
			Object srs = itrSrs.next();

			Map mapVal = getMapVal( srs );
			Map mapKey = getKeys();
			Iterator itr = mapKey.keySet().iterator();
			while( itr.hasNext() ){
				Object x = itr.next();
				/* 全ての系列での合計を計算する */
				Number y = (Number)mapVal.get(x);
				Number sy = (Number)mapSum.get(x);
				// The first value seen seeds the sum, even if it is null. Later non-null values
				// are added to it. For example, series A 3 and B 5 at one key give 8.
				if( sy == null ) mapSum.put( x, y );
				else if( y != null ) mapSum.put( x, y.doubleValue()+sy.doubleValue() );
			}
		}
	}
}
