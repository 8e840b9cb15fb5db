package jp.co.telranex.util.daemon.remote.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;

/**
 * リモート実行のプロトコルにソケットを使用したクライアントの実装です.
 */
public class SocketClient implements IRemoteClient {

	/**
	 * 接続先のホスト名を示します.
	 */
	String host;

	/**
	 * 接続先のポート番号を示します.
	 */
	int port;

	/**
	 * サーバからのレスポンスがなく、クライアントがタイムアウトする待ち時間を示します.
	 */
	int timeout;

	/**
	 * サーバに接続済みの場合は true
	 */
	boolean connected;

	/**
	 * コンストラクタです.
	 */
	public SocketClient() {
		connected = false;
	}

	/**
	 * 種別に Socket を返します.
	 * @return 種別
	 */
	public String getType() {
		String ret = "Socket";
		return ret;
	}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Daemon method="Remote" type="Socket"&gt;
	 *   ...
	 *   &lt;host&gt;localhost&lt;/host&gt;
	 *   &lt;port&gt;12345&lt;/port&gt;
	 *   &lt;timeout&gt;5000&lt;/timeout&gt;
	 *   ...
	 * &lt;/Daemon&gt;
	 * </pre></blockquote>
	 * @param config コンフィギュレーション
	 * @throws Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		this.host = config.get("host", null);
		// The port has no default, so a missing or non-numeric value throws NumberFormatException.
		// The host may stay null, which the Socket constructor treats as the loopback address.
		this.port = Integer.valueOf(config.get("port")).intValue();
		this.timeout = Integer.valueOf(config.get("timeout", "5000")).intValue();
	}

	/**
	 * サーバに接続します.
	 * @throws Exception 接続に失敗した場合
	 */
	public void connect() throws Exception {
		// This only sets a flag; each execRemote opens and closes its own socket.
		connected = true;
	}

	/**
	 * サーバから切断します.
	 * @throws Exception 切断に失敗した場合
	 */
	public void disconnect() throws Exception {
		connected = false;
	}

	/**
	 * 接続状態を指定します.
	 * @param value サーバに接続済みの場合は true
	 */
	public void setConnected(boolean value) {
		connected = value;
	}

	/**
	 * 接続済みかどうか確認します.
	 * @return サーバに接続済みの場合は true
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * リモート実行を指示します.
	 * @param cmd コマンド名
	 * @param cls クラスに組み
	 * @param prm 引数に組
	 * @return リモート実行の返り値
	 * @throws Exception リモート実行に失敗した場合
	 */
	public Object execRemote(String cmd, Class<?>[] cls, Object[] prm) throws Exception {
		// The request runs on its own thread so that the wait can be bounded by timeout. A timeout
		// of 0 makes join wait without limit.
		Receiver rcv = new Receiver(cmd, cls, prm);
		Thread thr = new Thread(rcv);
		thr.setName("SocketClient:Receiver");
		thr.start();
		try {
			thr.join((long)timeout);
		} catch (InterruptedException ex) {}
		// A thread still alive here has sent no response within timeout milliseconds, 5000 by
		// default.
		if (thr.isAlive()) {
			thr.interrupt();
			Thread.yield();
			throw new SocketTimeoutException("no response");
		}
		if (rcv.ex != null) {
			throw rcv.ex;
		}
		// A failure inside the server command arrives as an Exception object in res and is
		// returned, not thrown.
		return rcv.res;
	}

	/**
	 * リモート実行を指示します.
	 * @param cmd コマンド名
	 * @return リモート実行の返り値
	 * @throws Exception リモート実行に失敗した場合
	 */
	public Object execRemote(String cmd) throws Exception {
		Object ret = execRemote(cmd, null, null);
		return ret;
	}

	/**
	 * ソケット接続によって返答を待ち受ける内部クラスです.
	 */
	private class Receiver implements Runnable {

		/**
		 * サーバから返答受け取る内部記憶領域です.
		 */
		Object res;

		/**
		 * 実行中に発生した例外を保持する内部記憶領域です.
		 */
		Exception ex;

		/**
		 * リモートで実行するコマンド名です.
		 */
		String cmd;

		/**
		 * リモートで実行するコマンド引数のクラスに組です.
		 */
		Class<?>[] cls;

		/**
		 * リモートで実行するコマンド引数です.
		 */
		Object[] prm;

		/**
		 * コンストラクタです.
		 * @param cmd コマンド名
		 * @param cls コマンド引数クラスの組
		 * @param prm コマンド引数
		 */
		Receiver(String cmd, Class<?>[] cls, Object[] prm) {
			this.cmd = cmd;
			this.cls = cls;
			this.prm = prm;
		}

		/**
		 * サーバに接続し、返答を受け取ります.
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			Socket sock = null;
			try {
				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("command", cmd);
				if (cls != null) {
					reqMap.put("class", cls);
				}
				if (prm != null) {
					reqMap.put("param", prm);
				}
				sock = new Socket(SocketClient.this.host, SocketClient.this.port);
				// The output stream is created and flushed before the ObjectInputStream, whose
				// constructor blocks reading the server's stream header. The server writes that
				// header only after reading the request, so opening the input first would leave
				// both sides waiting.
				ObjectOutputStream os = new ObjectOutputStream(
						new BufferedOutputStream(sock.getOutputStream()));
				os.writeObject(reqMap);
				os.flush();
				ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(sock
						.getInputStream()));
				res = is.readObject();
				os.close();
				is.close();
			} catch (Exception ex) {
				this.ex = ex;
			} finally {
				try {
					// If the Socket constructor failed, sock is null and the resulting exception
					// is swallowed here.
					sock.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * 処理なし.
	 */
	public void exit() {}

	/**
	 * 接続先のホスト名を指定します.
	 * @param value 接続先のホスト名
	 */
	public void setHost(String value) {
		host = value;
	}

	/**
	 * 接続先のホスト名を参照します.
	 * @return 接続先のホスト名
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 接続先のポート番号を指定します.
	 * @param value 接続先のポート番号
	 */
	public void setPort(int value) {
		port = value;
	}

	/**
	 * 接続先のポート番号を参照します.
	 * @return 接続先のポート番号
	 */
	public int getPort() {
		return port;
	}

	/**
	 * サーバからのレスポンスがなく、クライアントがタイムアウトする待ち時間を指定します.
	 * @param value タイムアウトする待ち時間
	 */
	public void setTimeout(int value) {
		timeout = value;
	}

	/**
	 * サーバからのレスポンスがなく、クライアントがタイムアウトする待ち時間を参照します.
	 * @return タイムアウトする待ち時間
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * コンフィギュレーションを生成します.
	 * @param config コンフィギュレーションの生成先
	 */
	public void saveConfig(IConfiguration config) {
		config.setAttribute("type", "Socket");
		config.addChild("host", host);
		config.addChild("port", String.valueOf(port));
		config.addChild("timeout", String.valueOf(timeout));
	}

	/**
	 * 設定内容を文字列で表現します.
	 * @return 設定内容
	 */
	public String toString() {
		String ret = "SocketClient [" + host + ":" + port + "] timeout=" + timeout;
		return ret;
	}
}
