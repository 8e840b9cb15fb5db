/*
 * Declares one callback that receives an IConfiguration to save into.
 */
package jp.co.telranex.util.config;

public interface IConfigSavable {
	void saveConfig(IConfiguration config);
}
