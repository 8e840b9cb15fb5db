/*
 * Judges events against a list of time ranges, each built as a
 * jp.co.telranex.util.daemon.filter.TimeFilter and configured from one "TimeRange" child. Each
 * range's own isValid decides whether it matches; isTarget accepts every event.
 */
package jp.co.telranex.transfer.filter;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

public class TimeFilter extends AbstractFilter {
	private static final long serialVersionUID = 1L;
	Vector<jp.co.telranex.util.daemon.filter.TimeFilter> vecRange;

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		vecRange = new Vector<jp.co.telranex.util.daemon.filter.TimeFilter>();
		for (Iterator<IConfiguration> itr = config.getChilds("TimeRange"); itr.hasNext();) {
			IConfiguration c = itr.next();
			jp.co.telranex.util.daemon.filter.TimeFilter range = new jp.co.telranex.util.daemon.filter.TimeFilter();
			range.init(c);
			vecRange.add(range);
		}
	}

	@Override
	public boolean isValid(ReceiveEvent e) throws Exception {
		boolean bAllow = false;
		boolean bDeny = false;
		e.getData().getUpdateTime();
		// A matching range of any type other than ALLOW denies at once, and deny wins over earlier
		// allows; otherwise the result is true only if some ALLOW range matched. Example: an ALLOW
		// match then a non-ALLOW match gives false; no ranges, or no matching range, gives false.
		for (int i = 0; i < vecRange.size(); i++) {
			jp.co.telranex.util.daemon.filter.TimeFilter range = vecRange.get(i);
			boolean bIn = range.isValid();
			if (bIn) {
				if (range.getType() != jp.co.telranex.util.daemon.filter.IFilter.Type.ALLOW) {
					bDeny = true;
					break;
				} else {
					bAllow = true;
				}
			}
		}
		if (bDeny) {
			return false;
		}
		return bAllow;
	}

	@Override
	public boolean isTarget(ReceiveEvent e) throws Exception {
		return true;
	}

	public String toString () {
		String ret = super.toString();
		ret += ",TimeRange=[";
		for (int i = 0; i < vecRange.size(); i++) {
			if (i > 0) {
				ret += ",";
			}
			ret += vecRange.get(i);
		}
		ret += "]";
		return ret;
	}
}
