package jp.co.telranex.util.net;

import java.net.InetAddress;

/**
 * ICMP パケットを構築するクラス．
 * <p>
 * getData では，ICMP の "Other" に該当する部分を返します．
 * また，length も同じようにサイズを変更します．
 *
 */
public class ICMPPacket extends RawPacket {

	/**
	 * ICMP の Type を表す．
	 */
	public static enum Type {
		/**
		 * ECHO_REPLY
		 */
		ECHO_REPLY(0),
		/**
		 * DEST_UNREACHABLE
		 */
		DEST_UNREACHABLE(3),
		/**
		 * SOURCE_QUENCH
		 */
		SOURCE_QUENCH(4),
		/**
		 * REDIRECT
		 */
		REDIRECT(5),
		/**
		 * ECHO_REQUEST
		 */
		ECHO_REQUEST(8),
		/**
		 * TIME_EXCEEDED
		 */
		TIME_EXCEEDED(11),
		/**
		 * PARAMETER_PROBLEM
		 */
		PARAMETER_PROBLEM(12),
		/**
		 * TIMESTAMP_REQUEST
		 */
		TIMESTAMP_REQUEST(13),
		/**
		 * TIMESTAMP_REPLY
		 */
		TIMESTAMP_REPLY(14),
		/**
		 * INFO_REQUEST
		 */
		INFO_REQUEST(15),
		/**
		 * INFO_REPLY
		 */
		INFO_REPLY(16),
		/**
		 * MASK_REQUEST
		 */
		MASK_REQUEST(17),
		/**
		 * MASK_REPLY
		 */
		MASK_REPLY(18);
		/**
		 * Type value as written to byte 0 of the ICMP header; every listed code fits in a signed
		 * byte, so the cast never changes it.
		 */
		byte type;

		Type(int type) {
			this.type = (byte)type;
		}

		byte getCode() {
			return type;
		}

		/**
		 * コードから種類を見つける．
		 * @param code コード
		 * @return 種類 (該当なしの場合は null)
		 */
		public static Type findType(byte code) {
			// Null is returned for any code not in the list, such as a reply type this enum lacks;
			// callers must check for null before switching on the result.
			Type ret = null;
			for (Type type: Type.values()) {
				if (type.getCode() == code) {
					ret = type;
					break;
				}
			}
			return ret;
		}
	};

	/**
	 * Header fields kept apart from the buffer; getData holds only the data after the 8 byte ICMP
	 * header.
	 */
	Type type;
	byte code;
	/**
	 * Bytes 4 to 7 of the ICMP header. Send copies them as is, except for echo, timestamp and info
	 * types, where identifier and sequence overwrite them.
	 */
	byte[] option = new byte[4];
	int checksum;
	int identifier;
	int sequence;

	/**
	 * バッファを指定して，ICMP パケットを構築する．
	 * @param data バッファ
	 * @param length レングス
	 * @param type ICMP の種類
	 */
	public ICMPPacket(byte[] data, int length, Type type) {
		super(data, length);
		setType(type);
	}

	/**
	 * バッファを指定して，ICMP パケットを構築する．
	 * @param data バッファ
	 * @param length レングス
	 * @param type ICMP の種類
	 * @param code ICMP のコード
	 */
	public ICMPPacket(byte[] data, int length, Type type, byte code) {
		super(data, length);
		setType(type, code);
	}

	/**
	 * バッファとアドレスを指定して，ICMP パケットを構築する．
	 * @param data バッファ
	 * @param length レングス
	 * @param addr 送信先アドレス
	 * @param type ICMP の種類
	 */
	public ICMPPacket(byte[] data, int length, InetAddress addr, Type type) {
		super(data, length, addr);
		setType(type);
	}

	/**
	 * バッファとアドレスを指定して，ICMP パケットを構築する．
	 * @param data バッファ
	 * @param length レングス
	 * @param addr 送信先アドレス
	 * @param type ICMP の種類
	 * @param code ICMP のコード
	 */
	public ICMPPacket(byte[] data, int length, InetAddress addr, Type type, byte code) {
		super(data, length, addr);
		setType(type, code);
	}

	/**
	 * Sets type and code together; the one-argument form leaves code as it was, 0 on a new packet.
	 */
	public synchronized void setType(Type type, byte code) {
		this.type = type;
		this.code = code;
	}

	public synchronized void setType(Type type) {
		this.type = type;
	}

	/**
	 * Type フィールドを返します．
	 * @return Type種類
	 */
	public synchronized Type getType() {
		return type;
	}

	/**
	 * Code フィールドを設定します．
	 * @param code ICMP のコード
	 */
	public synchronized void setCode(byte code) {
		this.code = code;
	}

	/**
	 * Code フィールドを返します．
	 * @return ICMP のコード
	 */
	public synchronized byte getCode() {
		return code;
	}

	/**
	 * CheckSum フィールドを設定します．
	 * @param low 下位 8bit
	 * @param high 上位 8bit
	 */
	public synchronized void setChecksum(byte low, byte high) {
		// Takes the two bytes in the order receive passes them, buf[2] as low and buf[3] as high,
		// the same order send writes them in.
		checksum = calcInt(low, high);
	}

	/**
	 * CheckSum フィールドを設定します．
	 * @param checksum チェックサム
	 */
	public synchronized void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	/**
	 * CheckSum フィールドを返します．
	 */
	public synchronized int getChecksum() {
		return checksum;
	}

	/**
	 * Identifier フィールドを設定します．
	 * @param low 下位 8bit
	 * @param high 上位 8bit
	 */
	public synchronized void setIdentifier(byte low, byte high) {
		identifier = calcInt(low, high);
	}

	/**
	 * Identifier フィールドを設定します．
	 * @param identifier 識別子
	 */
	public synchronized void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	/**
	 * Identifier フィールドを返します．
	 */
	public synchronized int getIdentifier() {
		return identifier;
	}

	/**
	 * Sequence フィールドを設定します．
	 * @param low 下位 8bit
	 * @param high 上位 8bit
	 */
	public synchronized void setSequence(byte low, byte high) {
		sequence = calcInt(low, high);
	}

	/**
	 * Sequence フィールドを設定します．
	 * @param sequence シーケンス
	 */
	public synchronized void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Sequence フィールドを返します．
	 */
	public synchronized int getSequence() {
		return sequence;
	}

	/**
	 * 符号なしの 2 byte を int にする．
	 * @param low 下位 8bit
	 * @param high 上位 8bit
	 * @return 16bit の値
	 */
	private int calcInt(byte low, byte high) {
		// Reads both bytes as unsigned. Example: low = -1 (0xff), high = 1 gives 1*256 - 1 + 256 =
		// 511 (0x01ff). The result is always 0 to 65535.
		int nRet;
		if (high < 0) {
			nRet = (high + 256) * 256;
		}
		else {
			nRet = high * 256;
		}
		nRet += low;
		if (low < 0) {
			nRet += 256;
		}
		return nRet;
	}
}
