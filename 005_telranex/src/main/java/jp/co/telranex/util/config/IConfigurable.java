/*
 * Declares an init callback that receives an IConfiguration and may fail with configuration
 * exceptions.
 */
package jp.co.telranex.util.config;

public interface IConfigurable {
	void init(IConfiguration config)
		throws UnspecifiedPropertyException,ConfigurationFormatException,Exception;
}
