/*
 * Accepts an event only when the getName of its source service equals one of the "name" values
 * read from configuration; isTarget accepts every event.
 */
package jp.co.telranex.transfer.filter;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;

public class NameFilter extends AbstractFilter {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by init, so isValid and toString need init first; an empty list makes isValid return
	 * false for every event.
	 */
	Vector<String> vecSrc;

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		vecSrc = new Vector<String>();
		for (Iterator<IConfiguration> itr = config.getChilds("name"); itr
				.hasNext();) {
			IConfiguration c = itr.next();
			vecSrc.add(c.get());
		}
	}

	@Override
	public boolean isValid(ReceiveEvent e) throws Exception {
		for (int i = 0; i < vecSrc.size(); i++) {
			// The event source must be an IService, or this cast throws ClassCastException.
			String sourceName = ((IService) e.getSource()).getName();
			if (sourceName.equals(vecSrc.get(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isTarget(ReceiveEvent e) throws Exception {
		return true;
	}

	public String toString() {
		String ret = super.toString();
		ret += ",name=[";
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
