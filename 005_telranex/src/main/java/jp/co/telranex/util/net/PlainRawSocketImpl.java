/*
 * Carries out raw socket operations through native methods in a JNI library, which is loaded once
 * when the class initializes. create stores a fresh descriptor and the protocol before the native
 * socket is opened. close treats a non-null fd as "still open" and clears it, so the native socket
 * is released at most once.
 */
package jp.co.telranex.util.net;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Raw ソケット実行用のクラス．
 * @see RawSocketImpl
 */
class PlainRawSocketImpl extends RawSocketImpl {

	static {
		// The library must be loaded before socketInit or any other native method runs; if loading
		// fails, class initialization fails.
		System.loadLibrary("sdsjni");
		socketInit();
	}

	@Override
	protected synchronized void create(int proto) throws SocketException {
		// fd and protocol are set before socketCreate runs, and close later relies on a non-null
		// fd.
		fd = new FileDescriptor();
		protocol = proto;
		socketCreate(proto);
	}

	/**
	 * init
	 */
	private static native void socketInit();

	/**
	 * create
	 * @throws SocketException
	 */
	private native void socketCreate(int proto) throws SocketException;

	/**
	 * close
	 */
	private native void socketClose();

	/**
	 * setOption
	 * @param optId オプション ID
	 * @param value 値
	 * @throws SocketException
	 */
	private native void socketSetOption(int optId, Object value)
			throws SocketException;

	/**
	 * getOption
	 * @param optId オプション ID
	 * @return 値
	 * @throws SocketException
	 */
	private native byte[] socketGetOption(int optId)
			throws SocketException;

	@Override
	protected synchronized native void bind(InetAddress addr) throws SocketException;

	@Override
	protected synchronized native void send(RawPacket packet) throws IOException;

	@Override
	protected synchronized native void receive(RawPacket packet) throws IOException;

	@Override
	protected void close() {
		// The null check makes a second close a no-op, for example when finalize runs after an
		// explicit close.
		if (fd != null) {
			socketClose();
			fd = null;
		}
	}

	/**
	 * finalize．
	 */
	@Override
	protected synchronized void finalize() {
		close();
	}

	@Override
	public void setOption(int optId, Object value) throws SocketException {
        socketSetOption(optId, value);
	}

	@Override
	public Object getOption(int optId) throws SocketException {
		// Returns the native byte array as is, typed as Object.
		return socketGetOption(optId);
	}
}
