/*
 * Runs a TCP listener that checks each client address against allow and deny rules, then handles
 * each accepted connection on its own thread by reading one serialized request map, dispatching it
 * through the parent's command call with a Commander, and writing back the result or the
 * exception. init must run first: it opens the server socket with a one-second accept timeout,
 * loads the rules and starts the accept loop. exit sets the shared break flag under lock and joins
 * that loop, which closes the server socket as it ends.
 */
package jp.co.telranex.util.daemon.remote.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.AbstractServer;
import jp.co.telranex.util.daemon.remote.Commander;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * リモート実行のプロトコルにソケットを使用したサーバの実装です.
 */
public class SocketServer extends AbstractServer {

	/**
	 * ログ出力を実現するロガーです.
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * 待ち受けるホスト名を示します.
	 */
	String host;

	/**
	 * 待ち受けるポート番号を示します.
	 */
	int nPort;

	/**
	 * ソケット接続を待ち受けるサーバソケットです.
	 */
	ServerSocket srv = null;

	/**
	 * ソケットを待ち受ける制御スレッドです.
	 */
	Thread thr;

	/**
	 * 待ち受け動作を中止させる場合 true
	 */
	boolean bBreak = false;

	/**
	 * リモートからの実行を受け付けるコマンドです.
	 */
	Commander cmd;

	/**
	 * 許可アドレスの配列です.
	 */
	Vector<Restrict> vecAllow = new Vector<Restrict>();

	/**
	 * 禁止アドレスの配列です.
	 */
	Vector<Restrict> vecDeny = new Vector<Restrict>();

	/**
	 * コンストラクタです.
	 */
	public SocketServer() {}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Daemon method="Remote" type="Socket"&gt;
	 *   ...
	 *   &lt;host&gt;localhost&lt;/host&gt;
	 *   &lt;port&gt;12345&lt;/port&gt;
	 *   &lt;Allow from=".allowed.example" /&gt;
	 *   &lt;Deny  from=".denied.example" /&gt;
	 *   ...
	 * &lt;/Daemon&gt;
	 * </pre></blockquote>
	 * @param config コンフィギュレーション
	 * @throws Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		setType("Socket");
		cmd = new Commander(getManager());
		host = config.get("host", null);
		// A port value that is not a decimal integer makes Integer.valueOf throw, so init fails
		// before any socket is opened.
		nPort = Integer.valueOf(config.get("port")).intValue();
		logger.debug(this, "start SocketServer host=[" + host + "] port=[" + nPort + "]");
		// With a host the socket binds only to that address with a backlog of 50; without one it
		// binds on all local addresses.
		if (host != null) {
			InetAddress addr = InetAddress.getByName(host);
			srv = new ServerSocket(nPort, 50, addr);
		} else {
			srv = new ServerSocket(nPort);
		}
		// The timeout makes accept return every second so the loop can see the break flag; without
		// it exit could wait forever when no client connects.
		srv.setSoTimeout(1000);
		Iterator<IConfiguration> itr = config.getChilds("Allow");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			// Rules keep their configuration order, which is the order isAccept tests them in.
			vecAllow.add(createRestrict(c, true));
		}
		itr = config.getChilds("Deny");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			vecDeny.add(createRestrict(c, false));
		}
		// The loop thread starts last, so the socket and rule lists are ready before it reads
		// them.
		thr = new Thread(new ServerThread());
		thr.setName("SocketServer");
		thr.start();
	}

	/**
	 * アクセス許可アドレス設定を返します.
	 * @param config コンフィギュレーション
	 * @param allow true の場合は許可 false の場合は禁止
	 * @throws Exception 初期化に失敗した場合
	 */
	protected Restrict createRestrict(IConfiguration config, boolean allow) throws Exception {
		String from = config.getAttributes().get("from");
		Restrict ret = new Restrict(from, allow);
		return ret;
	}

	/**
	 * サーバとして実行するスレッドです.
	 */
	protected class ServerThread implements Runnable {

		/**
		 * コンストラクタです.
		 */
		protected ServerThread() {}

		/**
		 * 接続を待ち受けるメインメソッドです.
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			while (!isBreak()) {
				Thread.yield();
				try {
					// An idle second ends in SocketTimeoutException, which is caught and ignored
					// so the loop simply checks the flag again.
					Socket sock = srv.accept();
					if (isAccept(sock) == false) {
						sock.close();
						continue;
					}
					// A thread per connection keeps a slow client from holding up further accepts.
					ReceiverThread rec = new ReceiverThread(sock);
					rec.start();
				} catch (SocketTimeoutException ex) {
				} catch (Exception ex) {
					logger.warn(this, "accept error", ex);
				}
			}
			try {
				srv.close();
			} catch (Exception ex) {
				logger.error(this, "close error", ex);
			}
		}
	}

	/**
	 * 接続をするアドレスが許可・禁止の判定をします.
	 * @param sock ソケット
	 * @return 許可の場合は true 接続を禁止する場合は false
	 */
	protected boolean isAccept(Socket sock) {
		InetAddress addr = ((InetSocketAddress)sock.getRemoteSocketAddress()).getAddress();
		boolean bRet = true;
		// With no Allow rules every address passes; with any, only a matching address passes.
		if (vecAllow.size() > 0) {
			bRet = false;
			for (int i = 0; i < vecAllow.size(); i++) {
				Restrict r = (Restrict)(vecAllow.get(i));
				if (r.match(addr)) {
					bRet = true;
					break;
				}
			}
		}
		// Deny is tested after Allow and wins: an address matching both an Allow and a Deny rule
		// is refused.
		if (vecDeny.size() > 0) {
			for (int i = 0; i < vecDeny.size(); i++) {
				Restrict r = (Restrict)(vecDeny.get(i));
				if (r.match(addr)) {
					bRet = false;
					break;
				}
			}
		}
		if (isDebug()) {
			logger.debug(this, "accept from [" + addr + "] " + (bRet ? "allow" : "deny"));
		}
		return bRet;
	}

	/**
	 * ソケット接続によって返答を待ち受ける内部クラスです.
	 */
	protected class ReceiverThread extends Thread {

		/**
		 * ソケットです.
		 */
		Socket sock;

		/**
		 * 実行スレッドのコンストラクタです.
		 * @param sock ソケット
		 */
		protected ReceiverThread(Socket sock) {
			this.sock = sock;
			setName("SocketServer:ReceiverThread");
		}

		/**
		 * サーバとして返答する実行メソッドです.
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			try {
				receive(sock);
			} finally {
				try {
					sock.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * 接続によって受け取ったリクエストを実行・返答するメソッドです.
	 * @param sock ソケット
	 */
	@SuppressWarnings("unchecked")
	protected void receive(Socket sock) {
		try {
			ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(sock
					.getInputStream()));
			// The filter is set before readObject so a rejected class fails during deserialization
			// rather than after.
			is.setObjectInputFilter(REQUEST_FILTER);
			// Each connection carries exactly one request and one reply.
			Map<String, Object> reqMap = (Map<String, Object>)is.readObject();
			Object ret = command(reqMap);
			ObjectOutputStream os = new ObjectOutputStream(
					new BufferedOutputStream(sock.getOutputStream()));
			os.writeObject(ret);
			os.flush();
			os.close();
			is.close();
		} catch (Exception ex) {
			logger.warn(this, "receive error", ex);
		}
	}

	/**
	 * リクエストを受け取り、コマンドを実行します.
	 * @param map 受け取ったリクエスト
	 * @return コマンド実行結果
	 */
	protected Object command(Map<String, Object> map) {
		Object ret = null;
		try {
			// The request map is read under the keys command, class and param.
			String method = (String)(map.get("command"));
			Class<?>[] cls = (Class[])(Class[])(map.get("class"));
			Object[] prm = (Object[])(Object[])(map.get("param"));
			ret = super.command(cmd, method, cls, prm);
		} catch (Exception ex) {
			if (isDebug()) {
				logger.warn(this, "command invoke error", ex);
			}
			// A failure is returned as the result, so the client receives the exception object
			// instead of no reply.
			ret = ex;
		}
		return ret;
	}

	/**
	 * 受付の中止を指定します.
	 * @param value 受け付けを止める場合は true
	 */
	protected synchronized void setBreak(boolean value) {
		// Synchronized so the value set by exit on another thread is seen by the accept loop.
		bBreak = value;
	}

	/**
	 * 受付の中止を確認します.
	 * @return 受け付けを止めるべき状態の場合は true
	 */
	protected synchronized boolean isBreak() {
		return bBreak;
	}

	/**
	 * サーバを停止します.
	 */
	public void exit() {
		setBreak(true);
		logger.debug(this, "stop SocketServer host=[" + host + "] port=[" + nPort + "]");
		if (thr != null) {
			try {
				// This waits only for the accept loop, at most about one timeout; receiver threads
				// already running are not joined.
				thr.join();
			} catch (Exception ex) {
				logger.warn(this, "join error", ex);
			}
		}
	}
}
