/*
 * Returns the JVM default locale on each call, so a later Locale.setDefault is picked up.
 */
package jp.co.telranex.util.common;

import java.util.Locale;

/**
 * アプリケーション共通のロケール。
 */
public class CmnLocale {

    private CmnLocale() {
    }

    /**
     * 画面・リソースに使うロケールを返す。
     *
     * @return ロケール
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
