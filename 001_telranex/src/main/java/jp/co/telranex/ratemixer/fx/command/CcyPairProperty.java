/*
 * Serializable holder for three integer settings of a currency pair: spread, skew and bias.
 * RMIServer fills it from the pair's "Spread", "Skew" and "Bias" string properties and writes it
 * back the same way, and any field never set reads as zero.
 */
package jp.co.telranex.ratemixer.fx.command;

import java.io.Serializable;

/**
 * 通貨ペア プロパティ情報
 */
public class CcyPairProperty implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** スプレッド */
    int spread;

    /** skew */
    int skew;

    /** 補正 */
    int bias;

    /**
     * スプレッドのセッター
     */
    public void setSpread(int spread) {
        this.spread = spread;
    }

    /**
     * スプレッドのゲッター
     */
    public int getSpread() {
        return spread;
    }

    /**
     * skew のセッター
     */
    public void setSkew(int skew) {
        this.skew = skew;
    }

    /**
     * skew のゲッター
     */
    public int getSkew() {
        return skew;
    }

    /**
     * bias のセッター
     */
    public void setBias(int bias) {
        this.bias = bias;
    }

    /**
     * bias のゲッター
     */
    public int getBias() {
        return bias;
    }
}
