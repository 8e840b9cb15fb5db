/*
 * An output is a service that listens for events and holds filters.
 */
package jp.co.telranex.transfer.output;

import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.filter.IFilterable;
import jp.co.telranex.util.daemon.IService;

public interface IOutput extends IService, IReceiveListener, IFilterable {
}
