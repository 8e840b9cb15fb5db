/*
 * A mixer listens for events, re-dispatches them to its own listeners, runs as a service and holds
 * filters.
 */
package jp.co.telranex.transfer.mixer;

import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.IReceiver;
import jp.co.telranex.transfer.filter.IFilterable;
import jp.co.telranex.util.daemon.IService;

public interface IMixer
	extends IService, IReceiveListener, IReceiver, IFilterable {
}
