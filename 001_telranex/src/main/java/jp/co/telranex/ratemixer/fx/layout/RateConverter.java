package jp.co.telranex.ratemixer.fx.layout;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.layout.IConverter;
import jp.co.telranex.util.common.CmnDate;

/**
 * ＦＸレートデータコンバータクラス
 *
 */
public class RateConverter implements IConverter {

	/** Ccy1 */
	public static final int TYPE_CCY1  = 1;
	/** Ccy2 */
	public static final int TYPE_CCY2  = 2;
	/** term */
	public static final int TYPE_TERM = 3;
	/** bid */
	public static final int TYPE_BID = 4;
	/** ask */
	public static final int TYPE_ASK = 5;
	/** mid */
	public static final int TYPE_MID = 6;
	/** recvtime */
	public static final int TYPE_RECV = 7;
	
	int type = 0;
	String pattern;
	
	/**
	 * インスタンスを生成します。
	 * @param type 変換種別
	 * @param pattern 書式
	 */
	public RateConverter(int type, String pattern) {
		this.type = type;
		this.pattern = pattern;
	}

	/**
	 * データオブジェクトを文字列に変換します。
	 *
	 */
	public String convert(IData rate) {
		String ret = null;
		// The data must be an FxRate, or the cast throws ClassCastException.
		FxRate fx = (FxRate)rate;
		
		// An unknown type returns null; TYPE_MID formats the mid of the bid and ask values.
		switch(type) {
		case TYPE_CCY1:
			ret = fx.getCcyPair().getCcy1().getCode();
			break;
		case TYPE_CCY2:
			ret = fx.getCcyPair().getCcy2().getCode();
			break;
		case TYPE_TERM:
			ret = fx.getTerm();
			break;
		case TYPE_BID:
			ret = convertDecimal(fx.getBid());
			break;
		case TYPE_ASK:
			ret = convertDecimal(fx.getAsk());
			break;
		case TYPE_MID:
			ret = convertDecimal(fx.getBid().add(fx.getAsk()).divide(BigDecimal.valueOf(2)));
			break;
		case TYPE_RECV:
			ret = convertDate(fx.getRecvTime());
			break;
		}
		return ret;

	}

	/**
	 * 数値を文字列に変換します。
	 * @param dec 数値
	 * @return 変換文字列
	 */
	protected String convertDecimal(BigDecimal dec) {
		String ret = null;
		// パターンが指定されている場合は、パターンを使用して変換
		if (pattern == null) {
			ret = dec.toString();
		} else {
			// A new DecimalFormat is built on each call, so no formatter is shared between
			// threads.
			DecimalFormat df = new DecimalFormat(pattern);
			ret = df.format(dec);
		}
		return ret;
	}
	
	/**
	 * 日付を文字列に変換します。
	 * @param date 日付
	 * @return 変換文字列
	 */
	protected String convertDate(CmnDate date) {
		String ret = null;
		// パターンが指定されていない場合は、yyyy-MM-dd HH:mm:ss形式を使用
		if (pattern == null) {
			// This writes the default into the field, so later calls on this converter, including
			// decimal ones, see a non-null pattern.
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		ret = date.format(pattern);
		return ret;
	}

	/**
	 * 型を設定します。
	 * @param value 値
	 */
	public void setType(int value) {
		this.type = value;
	}

	/**
	 * 型を返します。
	 * @return 値
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 書式を設定します。
	 * @param value 値
	 */
	public void setPattern(String value) {
		this.pattern = value;
	}

	/**
	 * 書式を返します。
	 * @return 値
	 */
	public String getPattern() {
		return this.pattern;
	}

}
