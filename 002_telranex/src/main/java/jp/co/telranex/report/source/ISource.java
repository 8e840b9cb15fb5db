/*
 * Contract for data sources: SourceFactory calls setProperty and then init, execute fills the bean
 * returned by getBean, and exit ends the source's use.
 */
package jp.co.telranex.report.source;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;

/**
 * ソースのインターフェースです。<BR>
 */
public interface ISource
{
	public void init(IConfiguration config) throws Exception;
	public void setProperty(CmnProperty prop);
	public CmnProperty getProperty();
	public void setBean(GenericBean bean);
	public GenericBean getBean();
	public void execute() throws Exception;
	public void exit();

}
