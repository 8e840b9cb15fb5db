/*
 * Accepts every event that the inherited FxFilter target rules select, because isValid always
 * returns true.
 */
package jp.co.telranex.ratemixer.fx.filter;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

/**
 * シンプルなレートフィルタ
 * 
 */
public class SimpleFxFilter extends FxFilter {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);
    }

    @Override
    public boolean isValid(ReceiveEvent ev) throws Exception {
        return true;
    }
}
