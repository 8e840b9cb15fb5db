/*
 * Holds one candlestick entry: a date with high, low, start and end values, plus the largest and
 * smallest of the four for range finding.
 */
package jp.co.telranex.nanchart.graph;

import jp.co.telranex.util.common.CmnDate;

/**
 * ロウソクチャートのデータ
 *
 *
 */
public class RosokuData {
	CmnDate dt = null;
	double high = 0;
	double low = 0;
	double start = 0;
	double end = 0;

	public RosokuData( CmnDate dt, double high, double low, double start, double end ){
		this.dt = dt;
		this.high = high;
		this.low = low;
		this.start = start;
		this.end = end;
	}

	public CmnDate getDate(){
		return dt;
	}
	public double getHigh(){
		return high;
	}
	public double getLow(){
		return low;
	}
	public double getStart(){
		return start;
	}
	public double getEnd(){
		return end;
	}

	/**
	 * Compares all four values rather than trusting high. For example, high 10, low 5, start 12,
	 * end 8 returns 12.
	 */
	public double getMax(){
		double dMax = Double.NEGATIVE_INFINITY;
		if( high > dMax ) dMax = high;
		if( low > dMax ) dMax = low;
		if( start > dMax ) dMax = start;
		if( end > dMax ) dMax = end;
		return dMax;
	}
	/**
	 * Mirror of getMax. For example, high 10, low 5, start 3, end 8 returns 3.
	 */
	public double getMin(){
		double dMin = Double.MAX_VALUE;
		if( high < dMin ) dMin = high;
		if( low < dMin ) dMin = low;
		if( start < dMin ) dMin = start;
		if( end < dMin ) dMin = end;
		return dMin;
	}
}
