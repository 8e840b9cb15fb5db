/*
 * Supplies a pair's spot rate or whole ForexCurve, letting any failure escape as Exception.
 */
package jp.co.telranex.fxutil;

public interface IRateLoader {
	ForexRate getSpotRate(CcyPair pair)
	throws Exception;
	ForexCurve getForexCurve(CcyPair pair)
	throws Exception;
}
