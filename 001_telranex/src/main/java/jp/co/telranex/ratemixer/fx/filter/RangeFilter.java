/*
 * Rejects FX rates whose bid or ask lies outside a configured band from min to max. Both bounds
 * are read as BigDecimal from the "max" and "min" configuration values, and target selection is
 * inherited from FxFilter.
 */
package jp.co.telranex.ratemixer.fx.filter;

import java.math.BigDecimal;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

/**
 * Fxレンジフィルター
 * 
 */
public class RangeFilter extends FxFilter {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 最大値 */
    BigDecimal max;

    /** 最小値 */
    BigDecimal min;

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);
        // new BigDecimal fails on missing or non-numeric text, so init fails unless both bounds
        // are configured.
        max = new BigDecimal(config.get("max"));
        min = new BigDecimal(config.get("min"));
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
        // The bounds are inclusive. With min 100 and max 150, bid 150.00 and ask 150.01 fail
        // because the ask exceeds max, while bid 100 and ask 150 pass. compareTo ignores scale, so
        // 150.0 counts as equal to 150.
        if (rate.getBid().compareTo(max) > 0) {
            return false;
        }
        if (rate.getAsk().compareTo(max) > 0) {
            return false;
        }
        if (rate.getBid().compareTo(min) < 0) {
            return false;
        }
        if (rate.getAsk().compareTo(min) < 0) {
            return false;
        }
        return true;
    }

    /**
     * max のセッター
     */
    public void setMax(BigDecimal max) {
        this.max = max;
    }

    /**
     * max のゲッター
     */
    public BigDecimal getMax() {
        return max;
    }

    /**
     * min のセッター
     */
    public void setMin(BigDecimal min) {
        this.min = min;
    }

    /**
     * min のゲッター
     */
    public BigDecimal getMin() {
        return min;
    }
}
