/*
 * Contract for a service that judges a ReceiveEvent with isValid and isTarget and logs filtered
 * events through putLog.
 */
package jp.co.telranex.transfer.filter;

import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.util.daemon.IService;

public interface IFilter extends IService {
	boolean isValid(ReceiveEvent e) throws Exception;

	boolean isTarget(ReceiveEvent e) throws Exception;

	void putLog(String msg, ReceiveEvent e);
}
