package jp.co.telranex.ratemixer.fx.command;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.ratemixer.fx.FxRate;

/**
 * Remote interface that RMIServer binds in the registry and RMICommander looks up. Arguments and
 * results cross the wire, so Ccy, CcyPair, FxRate and CcyPairProperty must be serializable, and
 * the signatures must match on client and server.
 */
public interface IRMIServer extends Remote, Serializable {

    /**
     * 通貨のマッピングを取得
     * 
     * @return 通貨マップ
     * @exception Exception
     *                例外
     */
    Map<String, Ccy> mapCcy() throws Exception;

    /**
     * 通貨ペアのマッピングを取得
     * 
     * @return 通貨ペアマップ
     * @exception Exception
     *                例外
     */
    Map<String, CcyPair> mapCcyPair() throws Exception;

    /**
     * スポットレートを取得する
     * 
     * @param base
     *            BASE通貨名
     * @param quote
     *            QUOTE通貨名
     * @return スポットレート
     * @exception Exception
     *                例外
     */
    FxRate getSpotRate(String base, String quote) throws Exception;

    /**
     * 指定通貨ペアのプロパティを取得
     * 
     * @param base
     *            BASE通貨名
     * @param quote
     *            QUOTE通貨名
     * @return 通貨ペアプロパティ
     */
    CcyPairProperty getCcyPairProperty(String base, String quote) throws Exception;

    /**
     * 指定通貨ペアのプロパティを設定
     * 
     * @param base
     *            BASE通貨名
     * @param quote
     *            QUOTE通貨名
     * @param prop
     *            通貨ペアプロパティ
     */
    void setCcyPairProperty(String base, String quote, CcyPairProperty prop) throws Exception;

    /**
     * 指定通貨ペア状態設定
     * 
     * @param base
     *            BASE通貨名
     * @param quote
     *            QUOTE通貨名
     * @param status
     *            状態
     */
    void setStatus(String base, String quote, int status) throws Exception;

}
