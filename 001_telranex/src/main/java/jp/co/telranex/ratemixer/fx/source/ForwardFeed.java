package jp.co.telranex.ratemixer.fx.source;

import java.math.BigDecimal;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.util.common.CmnString;

/**
 * フォワードレート
 *
 */
public class ForwardFeed extends RateFeed
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * レートを解析する
	 * @param rate 参照レート
	 * @param res レート取得APIの戻り値
	 * @param nPos 累月以降の相対位置
	 * @return 生成されたFxRateを返す
	 * @throws Exception
	 */
	protected FxRate parseRate(FxRate rate, String res, int nPos) throws Exception
	{
		//	ヨーロッパ時間Value日（1ヶ月後）	金利2	金利3	ヨーロッパ時間Value日（2ヶ月後）	金利4	金利5	ヨーロッパ時間Value日（3ヶ月後）	 金利6	金利7
		//0	1			2		3		4			5		6		7			8		9		10
		String[] arr = CmnString.getStringToken(res, "\t");
		String vdat = arr[ nPos * 3 + 0 ].trim();
		String bid = arr[ nPos * 3 + 1 ].trim();
		String ask = arr[ nPos * 3 + 2 ].trim();

		BigDecimal bBid = new BigDecimal(bid);
		BigDecimal bAsk = new BigDecimal(ask);

		FxRate ret = new FxRate(rate);
		ret.setBid(bBid);
		ret.setAsk(bAsk);
		ret.setValueDate(vdat);
		return (ret);
	}

}
