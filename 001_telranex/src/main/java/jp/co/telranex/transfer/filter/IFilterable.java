/*
 * Contract for holders of an IFilter list: add, remove and read the list, and answer isValid for a
 * ReceiveEvent.
 */
package jp.co.telranex.transfer.filter;

import java.util.List;

import jp.co.telranex.transfer.ReceiveEvent;

public interface IFilterable {
	void addFilter(IFilter filter);

	void removeFilter(IFilter filter);

	List<IFilter> getFilterList();

	boolean isValid(ReceiveEvent e) throws Exception;
}
