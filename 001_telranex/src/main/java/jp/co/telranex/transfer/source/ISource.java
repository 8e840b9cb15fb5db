/*
 * Joins the service lifecycle, listener registration and filtering into one type for sources.
 */
package jp.co.telranex.transfer.source;

import jp.co.telranex.transfer.IReceiver;
import jp.co.telranex.transfer.filter.IFilterable;
import jp.co.telranex.util.daemon.IService;


public interface ISource extends IService, IReceiver, IFilterable {
}
