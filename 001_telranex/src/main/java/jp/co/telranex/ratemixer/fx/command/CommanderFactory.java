/*
 * Builds an ICommander from configuration: the "type" attribute picks the implementation, "RMI" is
 * the only value accepted, and the new commander is initialised before it is returned.
 */
package jp.co.telranex.ratemixer.fx.command;

import jp.co.telranex.util.config.IConfiguration;

/**
 * コマンダーの生成
 * 
 */
public class CommanderFactory {

    /**
     * コマンダーのインスタンス生成
     * 
     * @param config
     *            コンフィグ
     * @return コマンダー
     */
    public static ICommander createCommander(IConfiguration config) throws Exception {
        ICommander ret = null;

        String type = config.getAttributes().get("type");
        // The comparison is case-sensitive, so "rmi" falls through to the
        // IllegalArgumentException.
        if (type.equals("RMI")) {
            ret = new RMICommander();
            ret.init(config);
        } else {
            throw new IllegalArgumentException("type[" + type + "] not found.");
        }
        return ret;
    }
}
