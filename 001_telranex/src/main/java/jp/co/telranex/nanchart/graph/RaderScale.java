/*
 * Y scale type for radar charts; each constructor just forwards to YScale.
 */
package jp.co.telranex.nanchart.graph;

public class RaderScale extends YScale {
	private static final long serialVersionUID = 1L;
	public RaderScale(){
		super();
	}
	public RaderScale( double min, double max ){
		super( min, max );
	}
	public RaderScale( Object min, Object max ){
		super( min, max );
	}
}
