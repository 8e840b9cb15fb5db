package jp.co.telranex.util.net;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketOptions;

/**
 * RAW ソケット を実行する抽象クラス．
 * <p>
 * API は java.net.SocketImpl に準じる．
 * </p>
 * @see RawPacket
 */
public abstract class RawSocketImpl implements SocketOptions {

	// ソケット実装のベースとなるコネクション
	protected FileDescriptor fd;

	// protocol
	protected int protocol;

	/**
	 * ソケットを生成する．
	 * @param protocol プロトコール
	 * @throws SocketException ソケットを生成できなかった
	 */
	protected abstract void create(int protocol) throws SocketException;

	/**
	 * Binds the socket to a local address; called only when an address was given to create.
	 */
	protected abstract void bind(InetAddress addr) throws SocketException;

	/**
	 * The packet's buffer, offset, length and address describe what to send.
	 */
	protected abstract void send(RawPacket packet) throws IOException;

	/**
	 * The implementation fills the packet's buffer and sets its length.
	 */
	protected abstract void receive(RawPacket packet) throws IOException;

	/**
	 * Must be safe to call more than once, since RawSocket.close and finalize can both reach it.
	 */
	protected abstract void close();

	/**
	 * ファイルディスクリプタを返す．
	 * @return ファイルディスクリプタ
	 */
	protected FileDescriptor getFileDescriptor() {
		return fd;
	}

	/**
	 * protocol を返す．
	 * @return protocol
	 */
	protected int getProtocol() {
		return protocol;
	}

}
