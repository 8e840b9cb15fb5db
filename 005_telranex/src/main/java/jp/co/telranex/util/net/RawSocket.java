package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Raw ソケットを実現するクラス．
 * <p>
 * 標準 java の機能として提供されていない raw ソケット実行のためのクラス．
 * 本クラスは静的なロードイメージとして RawSocketImpl を読み込み，実現する．
 * java.net 同様にシステムプロパティ jp.co.telranex.util.net.impl のクラスをロード
 * するが，なければ，同じパッケージ下の PlainRawSocketImpl をロードする．
 * </p>
 */
public class RawSocket {

	/**
	 * Loaded once for the class; every socket uses the same implementation.
	 */
	static Class<?> implClass;
	static {
		String prop = "jp.co.telranex.util.net.impl";
		String cls="";
		try {
			// A missing property gives null and Class.forName throws, so the fallback class is
			// used.
			cls = System.getProperty(prop);
			implClass = Class.forName(cls);
		}
		catch (Exception e) {
			cls = "jp.co.telranex.util.net.PlainRawSocketImpl";
		}
		try {
			implClass = Class.forName(cls);
		}
		catch (Exception e) {
			// An Error stops class loading, so no RawSocket can be made.
			throw new Error("System property " + prop +
					" incorrect. Cannot load " + cls);
		}
	}

	RawSocketImpl impl;

	/**
	 * デフォルトプロトコール 0 でソケットを構築する．
	 * @exception SocketException ソケットのオープンに失敗
	 */
	public RawSocket() throws SocketException {
		create(0, null);
	}

	/**
	 * デフォルトプロトコール 0 でソケットを構築する．
	 * @exception SocketException ソケットのオープンに失敗
	 * @param laddr アドレス
	 */
	public RawSocket(InetAddress laddr) throws SocketException {
		create(0, laddr);
	}

	/**
	 * プロトコールを指定して，ソケットを構築する．
	 * @param protocol プロトコール
	 * @exception SocketException ソケットのオープンに失敗
	 */
	public RawSocket(int protocol) throws SocketException {
		create(protocol, null);
	}

	/**
	 * プロトコールとアドレスを指定して，ソケットを構築する．
	 * @param protocol プロトコール
	 * @param laddr アドレス
	 * @exception SocketException ソケットのオープンに失敗
	 */
	public RawSocket(int protocol, InetAddress laddr) throws SocketException {
		create(protocol, laddr);
	}

	/**
	 * 実際の RawSocketImpl を構築する．
	 * @param protocol プロトコール
	 * @param laddr ローカルアドレス
	 * @throws SocketException
	 */
	void create(int protocol, InetAddress laddr) throws SocketException {
		try {
			// Each socket gets its own impl instance, so the impl class needs a public no-argument
			// constructor.
			impl = (RawSocketImpl)implClass.newInstance();
		}
		catch (Exception e) {
			throw new SocketException("can't instantiate RawSocketImpl");
		}
		impl.create(protocol);
		if (laddr != null) {
			// Binds only when a local address is given.
			impl.bind(laddr);
		}
	}

	/**
	 * RAW データを送信する．
	 * @param packet RAW パケット
	 * @throws IOException 送信エラー
	 * <p>
	 * 基本的に DatagramSocket の send と同じ．
	 */
	public void send(RawPacket packet) throws IOException {
		if (packet == null) {
			throw new NullPointerException("packet is null");
		}
		SecurityManager security = System.getSecurityManager();
		synchronized (packet) {
			if (security != null) {
				// A packet without an address fails here only when a security manager is present.
				if (packet.getAddress().isMulticastAddress()) {
					security.checkMulticast(packet.getAddress());
				}
				else {
					security.checkConnect(packet.getAddress().getHostAddress(),
							-1);
				}
			}
			impl.send(packet);
		}
	}

	/**
	 * RAW データを受信する．
	 * @param packet RAW パケット(ここにデータがセットされる)
	 * @throws IOException 受信エラー
	 */
	public synchronized void receive(RawPacket packet) throws IOException {
		if (packet == null) {
			throw new NullPointerException("packet is null");
		}
		synchronized (packet) {
			impl.receive(packet);
		}
	}

	/**
	 * ソケットを閉じる。
	 * <p>
	 * 呼び出し後は， impl とファイルデスクリプタのどちらも閉じられる
	 */
	public void close() {
		impl.close();
		// Cleared here as well as in impl.close, since other impl classes may not clear it.
		impl.fd = null;
	}

	/**
	 * TTL 値を設定する．
	 * @param ttl 値
	 * @throws SocketException
	 */
	public void setTTL(int ttl) throws SocketException {
		// Option 1 is passed to the impl as is; its meaning depends on the native side.
		impl.setOption(1, ttl);
	}
}
