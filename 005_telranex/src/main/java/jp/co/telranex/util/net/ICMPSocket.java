package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * ICMP 送受信のためのクラス．
 * <p>
 * 標準の java.net では，ICMP に対する送受信機能を備えていません．
 * ICMP 送受信には，IP Raw socket を生成して，ICMP パケットを送る必要があります．
 * 本クラスはラップして容易に使用できるようにします．
 *
 */
public class ICMPSocket extends RawSocket {

	/**
	 * 標準のソケットを使用する．
	 * @exception SocketException ソケットのオープンに失敗
	 *
	 */
	public ICMPSocket() throws SocketException {
		// Protocol 1 is the IP protocol number for ICMP.
		super(1);
	}

	/**
	 * バインドされるアドレスを指定する．
	 * @param laddr バインドするアドレス
	 * @exception SocketException ソケットのオープン，バインドのいずれかに失敗
	 *
	 */
	public ICMPSocket(InetAddress laddr) throws SocketException {
		super(1, laddr);
	}

	/**
	 * RAW ソケットの send を使えないようにする．
	 */
	@Override
	public void send(RawPacket packet) throws IOException {
		// A plain RawPacket would go out without an ICMP header or checksum, so only
		// send(ICMPPacket) is allowed.
		throw new IOException("can't send raw packets");
	}

	/**
	 * ICMP データを送信する．
	 * @param packet ICMP パケット
	 * @throws IOException 送信エラー
	 * <p>
	 * パケットのチェックサムなどは，送信に際して構築します．従って，オリジナルの
	 * RawPacket にあるチェックサムフィールドは使用しません．
	 */
	public void send(ICMPPacket packet) throws IOException {
		// The first 8 bytes are kept for the ICMP header and the packet data is copied after them.
		byte[] buf = new byte[packet.getLength() + 8];
		byte[] aux = packet.getData();
		for (int i = 0; i < packet.getLength(); i++) {
			buf[i+8] = aux[i];
		}
		buf[0] = packet.getType().getCode();
		buf[1] = packet.getCode();
		for (int i = 0; i < 4; i++) {
			buf[i+4] = packet.option[i];
		}
		RawPacket raw = new RawPacket(buf, buf.length, packet.getAddress());
		switch (packet.getType()) {
		case ECHO_REPLY:
		case ECHO_REQUEST:
		case TIMESTAMP_REQUEST:
		case TIMESTAMP_REPLY:
		case INFO_REQUEST:
		case INFO_REPLY:
			// Identifier and sequence are written low byte first, matching how receive reads them
			// back with calcInt.
			raw.buf[4] = (byte)(packet.getIdentifier() & 0xff);
			raw.buf[5] = (byte)((packet.getIdentifier() & 0xff00) >> 8);
			raw.buf[6] = (byte)(packet.getSequence() & 0xff);
			raw.buf[7] = (byte)((packet.getSequence() & 0xff00) >> 8);
			break;
		}
		// The checksum field must be zero while the checksum is summed; then the result is stored
		// in the same low byte first order that calcChecksum sums in.
		raw.buf[2] = 0;
		raw.buf[3] = 0;
		int cs = raw.calcChecksum();
		raw.buf[2] = (byte)(cs & 0xff);
		raw.buf[3] = (byte)((cs & 0xff00) >> 8);
		super.send(raw);
		// Length is set back to the data length, without the 8 header bytes.
		packet.setLength(raw.getLength() - 8);
	}

	/**
	 * ICMP データを受信する．
	 * @param packet ICMP パケット(ここにデータがセットされる)
	 * @throws IOException 受信エラー
	 */
	public synchronized void receive(ICMPPacket packet) throws IOException {
		super.receive(packet);
		byte[] buf = packet.getData();
		int len;
		// Less than 8 bytes cannot hold an ICMP header.
		if ((len = packet.getLength()) < 8) {
			// 長さが短い場合
			throw new SocketException("Not a valid ICMP packet");
		}
		ICMPPacket.Type type = ICMPPacket.Type.findType(buf[0]);
		byte code = buf[1];
		packet.setType(type, code);
		for (int i = 0; i < 4; i++) {
			packet.option[i] = buf[i+4];
		}
		// 未知の Type は null となるので，その場合はフィールドを解析しない
		if (packet.getType() != null) {
			switch (packet.getType()) {
			case ECHO_REPLY:
			case ECHO_REQUEST:
			case TIMESTAMP_REQUEST:
			case TIMESTAMP_REPLY:
			case INFO_REQUEST:
			case INFO_REPLY:
				packet.setChecksum(buf[2], buf[3]);
				packet.setIdentifier(buf[4], buf[5]);
				packet.setSequence(buf[6], buf[7]);
				break;
			}
		}
		// Moves the data down over the header so getData starts at the ICMP data, the same layout
		// send expects.
		for (int i = 0; i < len - 8; i++) {
			buf[i] = buf[i+8];
		}
		packet.setLength(len - 8);
	}

	/**
	 * ソケットを閉じる。
	 */
	@Override
	public void close() {
		super.close();
	}

}
