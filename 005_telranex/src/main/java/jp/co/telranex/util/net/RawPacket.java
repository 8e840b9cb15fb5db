package jp.co.telranex.util.net;

import java.net.InetAddress;

/**
 * Raw パケットを実現するクラス．
 * <p>
 * 基本的に java の DatagramPacket と同型．
 *
 */
public class RawPacket {

	/**
	 * A new IPHeader is made per packet; the constructors never fill it from the buffer.
	 */
	IPHeader header;
	byte[] buf;
	int offset;
	int length;
	InetAddress address;

	/**
	 * バッファを指定して，RAW パケットを構築する．
	 * @param buf バッファ
	 * @param length レングス
	 */
	public RawPacket(byte[] buf, int length) {
		this(buf, 0, length);
	}

	/**
	 * バッファを指定して，RAW パケットを構築する．
	 * @param buf バッファ
	 * @param offset オフセット
	 * @param length レングス
	 */
	public RawPacket(byte[] buf, int offset, int length) {
		setData(buf, offset, length);
		address = null;
		header = new IPHeader();
	}

	/**
	 * バッファとアドレスを指定して，RAW パケットを構築する．
	 * @param buf バッファ
	 * @param offset オフセット
	 * @param length レングス
	 * @param address 送信先アドレス
	 */
	public RawPacket(byte[] buf, int offset, int length, InetAddress address) {
		setData(buf, offset, length);
		setAddress(address);
		header = new IPHeader();
	}

	/**
	 * バッファとアドレスを指定して，RAW パケットを構築する．
	 * @param buf バッファ
	 * @param length レングス
	 * @param address 送信先アドレス
	 */
	public RawPacket(byte[] buf, int length, InetAddress address) {
		this(buf, 0, length, address);
	}

	/**
	 * IP ヘッダを返す．
	 * @return IP ヘッダ
	 */
	public synchronized IPHeader getHeader() {
		return header;
	}

	/**
	 * 送信先アドレスの設定．
	 * @param addr 送信先アドレス
	 */
	public synchronized void setAddress(InetAddress addr) {
		address = addr;
	}

	/**
	 * 送信先アドレスの取得．
	 * @return 送信先アドレス
	 */
	public synchronized InetAddress getAddress() {
		return address;
	}

	/**
	 * データ部分
	 * @return データ
	 */
	public synchronized byte[] getData() {
		return buf;
	}

	/**
	 * オフセットを返す．
	 * @return オフセット
	 */
	public synchronized int getOffset() {
		return offset;
	}

	/**
	 * データのレングスを指定する．
	 * @param length レングス
	 * @exception IllegalArgumentException 引数が正しくない
	 */
	public synchronized void setLength(int length) {
		if (length > buf.length || length < 0) {
			throw new IllegalArgumentException("illegal length");
		}
		this.length = length;
	}

	/**
	 * データのレングスを返す．
	 * @return レングス
	 */
	public synchronized int getLength() {
		return length;
	}

	/**
	 * データ構造を指定する．．
	 * @param buf バッファ
	 * @param offset オフセット
	 * @param length レングス
	 * @exception NullPointerException バッファが null
	 * @exception IllegalArgumentException 引数が正しくない
	 */
	public synchronized void setData(byte[] buf, int offset, int length) {
		// The range check uses buf.length, so a null buf throws NullPointerException here.
		if (length < 0 || offset < 0 || length + offset > buf.length) {
            throw new IllegalArgumentException("illegal length(" + length +
                                               ") or offset(" + offset + ")");
		}
		this.buf = buf;
		this.length = length;
		this.offset = offset;
	}

	/**
	 * データ構造を指定する．．
	 * @param buf バッファ
	 * @exception NullPointerException バッファが null
	 */
	public synchronized void setData(byte[] buf) {
		if (buf == null) {
			throw new NullPointerException("buf is null");
		}
		this.buf = buf;
		// Length is only shrunk to fit the new buffer and never grown.
		if (length > buf.length) {
			setLength(buf.length);
		}
	}

	/**
	 * チェックサムを計算する．
	 * @return チェックサム
	 */
	public synchronized int calcChecksum() {
		int sum = 0;
		int size = length;
		int i = 0;
		while (size > 1) {
			// Pairs are summed low byte first, so the result is in the byte order send stores it
			// in: byte 2 low, byte 3 high.
			int s = (buf[i] & 0xff) + ((buf[i+1] & 0xff) << 8);
			sum += s;
			i += 2;
			size -= 2;
		}
		if (size != 0) {
			// Here the odd last byte is shifted by 16, unlike the pairs above.
			sum += (buf[i] & 0xff) << 16;
		}
        // The carry is folded twice because the first fold can carry again. Example: 0x1ffff
        // becomes 0xffff + 1 = 0x10000, then 0x0001.
        sum = (sum & 0xffff) + (sum >> 16);
        sum = (sum & 0xffff) + (sum >> 16);
        return 0xffff ^ sum;                      // complement to "1"
	}
}
