/*
 * Base class for FX rate filters. init reads each "target" child configuration into a Target, and
 * isTarget decides whether an event's FxRate is subject to the filter, leaving the validity test
 * to subclasses. With no targets every event matches. Otherwise a rate matches when some Target
 * matches it, unless a matching Target is marked exclude, which rejects it outright.
 */
package jp.co.telranex.ratemixer.fx.filter;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.ratemixer.fx.Target;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.filter.AbstractFilter;
import jp.co.telranex.util.config.IConfiguration;

/**
 * FX用フィルター
 * 
 */
public abstract class FxFilter extends AbstractFilter {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** ターゲット */
    Vector<Target> vecTgt = new Vector<Target>();

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);

        Iterator<IConfiguration> itr = config.getChilds("target");
        while (itr.hasNext()) {
            IConfiguration c = itr.next();
            Target tgt = new Target();
            tgt.init(c);
            vecTgt.add(tgt);
        }

    }

    @Override
    public boolean isTarget(ReceiveEvent ev) {
        if (vecTgt.size() == 0) {
            return true;
        }
        boolean bRet = false;
        FxRate rate = (FxRate) ev.getData();
        // Targets are scanned in order, and the scan stops at the first matching exclude, so when
        // include target A and exclude target B both match, the result is false whatever their
        // order.
        for (int i = 0; i < vecTgt.size(); i++) {
            Target tgt = vecTgt.get(i);
            if (tgt.match(rate)) {

                if (tgt.isExclude()) {
                    return false;
                }
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public abstract boolean isValid(ReceiveEvent ev) throws Exception;
}
