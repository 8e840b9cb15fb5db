/*
 * Rejects FX rates whose bid-ask spread, measured in pips, is larger than the configured "pips"
 * limit. Null rates or prices are rejected, and target selection comes from FxFilter.
 */
package jp.co.telranex.ratemixer.fx.filter;

import java.math.BigDecimal;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

/**
 * スプレッドが広いレートを無効とするフィルター
 * 
 */
public class SplitFilter extends FxFilter {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** スプレッド幅(pips単位) */
    BigDecimal pips;

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);
        pips = new BigDecimal(config.get("pips"));
    }

    @Override
    public boolean isValid(ReceiveEvent ev) throws Exception {

        FxRate rate = (FxRate) ev.getData();
        /*
         * レートまたは BID/ASK が null の場合は無効とする
         */
        if (rate == null || rate.getBid() == null || rate.getAsk() == null) {
            return false;
        }
        CcyPair pair = rate.getCcyPair();
        // The absolute spread is scaled by 10 to the power of the pair's point. For bid 110.25,
        // ask 110.28 and point 2, dif is 0.03 × 100 = 3 pips, which fails with a limit of 2 and
        // passes with 3.
        BigDecimal dif = rate.getBid().subtract(rate.getAsk()).abs().multiply(new BigDecimal(Math.pow(10, pair.getPoint())));
        if (dif.compareTo(pips) > 0) {
            return false;
        }
        return true;
    }

    /**
     * pips のセッター
     */
    public void setPips(BigDecimal pips) {
        this.pips = pips;
    }

    /**
     * pips のゲッター
     */
    public BigDecimal getPips() {
        return pips;
    }
}
