/*
 * Takes two curves and a date. getRate returns null for any input.
 */
package jp.co.telranex.fxutil;

import java.util.Date;

/**
 * カーブ接続クラス
 */
public class ForexPlicer {
	public ForexPlicer() {		
	}
	public ForexRate getRate(Date date, ForexCurve curve1, ForexCurve curve2) {
		return null;
	}
}
