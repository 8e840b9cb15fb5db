package jp.co.telranex.ratemixer.fx.command;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.ForexRate;
import jp.co.telranex.fxutil.IRateLoader;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * RMIサーバー
 */
public class RMIServer extends AbstractService implements ICommandServer {

    static final CmnLogger logger = CmnLogFactory.getLogger();

    /** ホスト名 */
    String host;

    /** ポート番号 */
    int port;

    /** サービス名 */
    String name;

    /** URL */
    String url;

    /** レートローダー */
    IRateLoader loader;

    /** 実際にRMIで受け付けるオブジェクト */
    Receiver receiver;

    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);

        // The UnicastRemoteObject constructor exports the receiver as it is created, so it can
        // take calls as soon as bind below succeeds.
        receiver = new Receiver();
        host = config.get("host");
        port = Integer.valueOf(config.get("port"));
        name = config.get("name");

        try {
            // createRegistry throws RemoteException when a registry already exists on this port,
            // for example one created earlier in the same JVM, and the catch then falls back to
            // getRegistry.
            LocateRegistry.createRegistry(port);
        } catch (RemoteException ex) {
            logger.debug(this, "getRegistry:" + port + "(" + ex + ")");
            LocateRegistry.getRegistry(port);
        }
        url = "rmi://" + host + ":" + port + "/" + name;
        logger.debug(this, "bind:" + url);
        // Naming.bind throws AlreadyBoundException when the name is already taken, so init fails
        // instead of replacing an existing binding.
        Naming.bind(url, receiver);
    }

    /**
     * Nothing is needed here because init has already bound the exported receiver.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        try {
            // Errors are only logged, so stop does not throw.
            Naming.unbind(url);
        } catch (Exception ex) {
            logger.warn(this, "unbind error", ex);
        }
    }

    @Override
    public void setRateLoader(IRateLoader loader) {
        // getSpotRate reads this on every call, and until it is set, spot rate requests fail with
        // CommandException.
        this.loader = loader;
    }

    /**
     * 実際のRMIレシーバを表すクラス
     * 
     */
    public class Receiver extends UnicastRemoteObject implements IRMIServer {
        /** serialVersionUID */
        private static final long serialVersionUID = 1L;

        /** マスターキャッシュ */
        MasterCache master = MasterCache.getInstance();

        /**
         * コンストラクタ
         * 
         */
        public Receiver() throws RemoteException, MalformedURLException {
            // The super constructor exports this object on an anonymous port, which is why it
            // declares RemoteException.
            super();
        }

        @Override
        public Map<String, Ccy> mapCcy() throws Exception {
            // RMI serializes the returned map to the caller, so changes a client makes to it never
            // reach MasterCache.
            return master.mapCcy();
        }

        @Override
        public Map<String, CcyPair> mapCcyPair() throws Exception {
            return master.mapCcyPair();
        }

        @Override
        public FxRate getSpotRate(String ccy1, String ccy2) throws Exception {
            // The loader is checked on every call because setRateLoader may run after the receiver
            // is already bound.
            if (loader == null) {
                throw new CommandException("loader not set");
            }
            // An unknown pair raises CommandException here, while getCcyPairProperty returns null
            // for the same case.
            CcyPair pair = master.getCcyPair(ccy1, ccy2);
            if (pair == null) {
                throw new CommandException("ccypair[" + ccy1 + "/" + ccy2 + "] not found.");
            }
            // Each call builds a new FxRate tagged "SP" and fills it from the loader's ForexRate,
            // so the object returned is not the loader's own.
            FxRate rate = new FxRate(pair, "SP");
            ForexRate fxr = loader.getSpotRate(pair);
            if (fxr == null) {
                throw new CommandException("spot rate[" + ccy1 + "/" + ccy2 + "] not found.");
            }
            rate.copyFrom(fxr);

            return rate;
        }

        @Override
        public CcyPairProperty getCcyPairProperty(String ccy1, String ccy2) throws Exception {
            CcyPair pair = master.getCcyPair(ccy1, ccy2);
            if (pair == null) {
                // An unknown pair yields null here, whereas setCcyPairProperty and setStatus throw
                // CommandException.
                return null;
            }
            CcyPairProperty ret = new CcyPairProperty();
            // A missing property leaves its field at zero, so a pair holding only "Spread" = "3"
            // returns spread 3, skew 0 and bias 0, and a non-numeric value throws
            // NumberFormatException.
            String value = pair.getProperty("Spread");
            if (value != null) {
                ret.setSpread(Integer.valueOf(value));
            }
            value = pair.getProperty("Skew");
            if (value != null) {
                ret.setSkew(Integer.valueOf(value));
            }
            value = pair.getProperty("Bias");
            if (value != null) {
                ret.setBias(Integer.valueOf(value));
            }
            return ret;
        }

        @Override
        public void setCcyPairProperty(String ccy1, String ccy2, CcyPairProperty prop) throws Exception {

            CcyPair pair = master.getCcyPair(ccy1, ccy2);
            if (pair == null) {
                CommandException cex = new CommandException("CcyPair not found.[" + ccy1 + "/" + ccy2 + "]");
                throw cex;
            }
            // Locking the pair keeps the three writes together against other code that
            // synchronizes on the same pair.
            synchronized (pair) {
                // All three values are written every time, so a field the caller never set is
                // stored as "0".
                pair.setProperty("Spread", String.valueOf(prop.getSpread()));
                pair.setProperty("Skew", String.valueOf(prop.getSkew()));
                pair.setProperty("Bias", String.valueOf(prop.getBias()));
            }
        }

        @Override
        public void setStatus(String ccy1, String ccy2, int status) throws Exception {
            CcyPair pair = master.getCcyPair(ccy1, ccy2);
            if (pair == null) {
                CommandException cex = new CommandException("CcyPair not found.[" + ccy1 + "/" + ccy2 + "]");
                throw cex;
            }
            synchronized (pair) {
                // The status is stored as its decimal string, so 2 becomes "2".
                pair.setProperty("Status", String.valueOf(status));
            }
        }
    }

}
