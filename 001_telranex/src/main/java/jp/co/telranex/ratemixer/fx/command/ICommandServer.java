package jp.co.telranex.ratemixer.fx.command;

import jp.co.telranex.fxutil.IRateLoader;
import jp.co.telranex.util.daemon.IService;

/**
 * コマンドサーバーインタフェース
 */
public interface ICommandServer extends IService {

    /**
     * レートローダーを設定
     * 
     * @param loader
     *            レートローダー
     */
    void setRateLoader(IRateLoader loader);
}
