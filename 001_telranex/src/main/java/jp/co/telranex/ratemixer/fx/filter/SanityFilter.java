/*
 * Rejects an FX rate whose bid or ask strays too far from the average of recently accepted rates.
 * init turns the percentage "deviation" into a fraction and reads the history size "times".
 * isValid averages the stored history, compares the new rate with that average, and appends the
 * rate only when it passes, dropping the oldest entry once more than times are held. The history
 * is instance state, so every event passed to one instance shares one history.
 */
package jp.co.telranex.ratemixer.fx.filter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Vector;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

/**
 * SanityFilter
 * 
 */
public class SanityFilter extends FxFilter {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 偏差率 % 単位 */
    BigDecimal deviation;

    /** 平均を取るレートの数 */
    int times;

    /** 偏差率 */
    BigDecimal bDev;

    /** 取得したレートのストック(時系列) */
    Vector<FxRate> vecHist = new Vector<FxRate>();

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);
        // For example, a deviation of "0.5" becomes 0.005, the fraction that checkRate compares
        // against.
        deviation = new BigDecimal(config.get("deviation")).divide(new BigDecimal("100"));
        times = Integer.valueOf(config.get("times"));
    }

    @Override
    public boolean isValid(ReceiveEvent ev) throws Exception {
        // The first rate is accepted without a check, but it joins the history only when both bid
        // and ask are present, so a null first rate leaves the history empty and the next rate is
        // also accepted unchecked.
        if (vecHist.size() == 0) {
            // 最初のレートは比較対象がないため、履歴に積んで有効とする
            FxRate first = (FxRate) ev.getData();
            if (first != null && first.getBid() != null && first.getAsk() != null) {
                addHist(first);
            }
            return true;
        }

        BigDecimal sumB = new BigDecimal("0");
        BigDecimal sumA = new BigDecimal("0");
        for (int i = 0; i < vecHist.size(); i++) {
            FxRate hist = vecHist.get(i);
            sumB = sumB.add(hist.getBid());
            sumA = sumA.add(hist.getAsk());
        }

        FxRate rate = (FxRate) ev.getData();

        if (!checkRate(sumB, rate.getBid())) {
            return false;
        }
        if (!checkRate(sumA, rate.getAsk())) {
            return false;
        }

        // Only accepted rates enter the history, so a rejected outlier does not move the average.
        addHist(rate);

        return true;
    }

    /**
     * 現在のレートと履歴の平均との乖離をチェックする
     * 
     * @param sum
     *            履歴レートの合計
     * @param cur
     *            現在のレート
     */
    private boolean checkRate(BigDecimal sum, BigDecimal cur) {
        // For example, history bids 100, 101 and 102 average 101, and a new bid of 102.5 gives a
        // deviation of 1.5/101 ≈ 0.01485, which passes at deviation 0.02 and fails at 0.01.
        // DECIMAL64 limits precision so that quotients which never terminate do not throw.
        BigDecimal avg = sum.divide(new BigDecimal(vecHist.size()), MathContext.DECIMAL64);
        BigDecimal dev = cur.subtract(avg).divide(avg, MathContext.DECIMAL64).abs();
        // The limit is inclusive, so a deviation exactly equal to the configured one passes.
        if (dev.compareTo(deviation) > 0) {
            return false;
        }
        return true;
    }

    /**
     * ヒストリーに追加
     * 
     * @param rate
     *            追加するレート
     */
    private void addHist(FxRate rate) {
        vecHist.add(rate);
        // With times 3, adding a fourth rate removes the oldest and keeps the newest three.
        if (vecHist.size() > times) {
            vecHist.remove(0);
        }
    }

    /**
     * deviation のセッター
     */
    public void setDeviation(BigDecimal deviation) {
        this.deviation = deviation;
    }

    /**
     * deviation のゲッター
     */
    public BigDecimal getDeviation() {
        return deviation;
    }

    /**
     * times のセッター
     */
    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * times のゲッター
     */
    public int getTimes() {
        return times;
    }
}
