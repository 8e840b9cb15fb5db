package jp.co.telranex.ratemixer.fx.command;

import java.rmi.Naming;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.util.config.IConfiguration;

public class RMICommander implements ICommander {

    /** ホスト名 */
    String host;

    /** ポート番号 */
    int port;

    /** サービス名 */
    String name;

    /** URL */
    String url;

    /** リモートオブジェクト */
    IRMIServer remote;

    @Override
    public void init(IConfiguration config) throws Exception {
        host = config.get("host");
        port = Integer.valueOf(config.get("port"));
        name = config.get("name");
        url = "rmi://" + host + ":" + port + "/" + name;
        // Naming.lookup fails when nothing is bound under this name, so a commander can only be
        // created after the server has bound its receiver.
        remote = (IRMIServer) Naming.lookup(url);
    }

    @Override
    public Map<String, Ccy> mapCcy() throws Exception {
        return remote.mapCcy();
    }

    @Override
    public Map<String, CcyPair> mapCcyPair() throws Exception {
        return remote.mapCcyPair();
    }

    @Override
    public FxRate getSpotRate(String ccy1, String ccy2) throws Exception {
        return remote.getSpotRate(ccy1, ccy2);
    }

    @Override
    public CcyPairProperty getCcyPairProperty(String ccy1, String ccy2) throws Exception {
        return remote.getCcyPairProperty(ccy1, ccy2);
    }

    @Override
    public void setCcyPairProperty(String ccy1, String ccy2, CcyPairProperty prop) throws Exception {
        remote.setCcyPairProperty(ccy1, ccy2, prop);
    }

    @Override
    public void setStatus(String ccy1, String ccy2, int status) throws Exception {
        remote.setStatus(ccy1, ccy2, status);
    }
}
