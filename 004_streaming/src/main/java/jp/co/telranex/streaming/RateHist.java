/*
 * Serializable record pairing a timestamp with a rate.
 */
package jp.co.telranex.streaming;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.telranex.util.common.CmnDate;

public class RateHist implements Serializable{
	public CmnDate dt;
	public BigDecimal rate;
}
