/*
 * Accepts an event only when the fully qualified class name of its source equals one of the
 * "source" values from configuration; isTarget accepts every event.
 */
package jp.co.telranex.transfer.filter;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;

public class SourceFilter extends AbstractFilter {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by init; with no "source" children isValid is false for every event.
	 */
	Vector<String> vecSrc;

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		vecSrc = new Vector<String>();
		for (Iterator<IConfiguration> itr = config.getChilds("source"); itr.hasNext();) {
			IConfiguration c = itr.next();
			vecSrc.add(c.get());
		}
	}

	@Override
	public boolean isValid(ReceiveEvent e) throws Exception {
		for (int i = 0; i < vecSrc.size(); i++) {
			// Compares getClass().getName() exactly, so a subclass of a listed class does not
			// match.
			String cls = e.getSource().getClass().getName();
			if (cls.equals(vecSrc.get(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isTarget(ReceiveEvent e) throws Exception {
		return true;
	}

	public String toString () {
		String ret = super.toString();
		ret += ",source=[";
		for (int i = 0; i < vecSrc.size(); i++) {
			if (i > 0) {
				ret += ",";
			}
			ret += vecSrc.get(i);
		}
		ret += "]";
		return ret;
	}
}
