package jp.co.telranex.util.net;

/**
 * IP ヘッダの内容を取得するクラス．
 * <p>
 * IP データグラムフォーマットは以下の通りです．
 * <pre>
     0                   1                   2                   3
     0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |version|  IHL  |Type of Service|          Total Length         |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |         Identification        |Flags|      Fragment Offset    |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |  Time to Live |    Protocol   |         Header Checksum       |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |                       Source Address                          |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |                    Destination Address                        |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    |                    Options                    |    Padding    |
    +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
   Example Internet Datagram Header
   </pre>
 *
 */
public class IPHeader {
	/**
	 * Plain holder for IP header values; nothing in these files parses a received header into it,
	 * so values stay at their defaults unless set.
	 */
	byte version;
	/**
	 * Stored as given, with no unit conversion or range check.
	 */
	byte ihl;
	byte tos;
	int totalLength;
	int identification;
	byte flags;
	/**
	 * Fragment offset, kept under its own name.
	 */
	int flagment;
	byte ttl;
	byte protocol;
	int checksum;
	/**
	 * Addresses are 4 bytes; setSource and setDest keep the given array without copying it, so
	 * later changes by the caller show here.
	 */
	byte[] source = new byte[4];
	byte[] dest = new byte[4];

	/**
	 * バージョンを設定する．
	 * @param version バージョン
	 */
	public void setVersion(byte version) {
		this.version = version;
	}

	/**
	 * バージョンを取得する．
	 * @return バージョン
	 */
	public byte getVersion() {
		return version;
	}

	/**
	 * ヘッダ長を設定する．
	 * @param ihl ヘッダ長
	 */
	public void setIhl(byte ihl) {
		this.ihl = ihl;
	}

	/**
	 * ヘッダ長を取得する．
	 * @return ヘッダ長
	 */
	public byte getIhl() {
		return ihl;
	}

	/**
	 * ToS を設定する．
	 * @param tos ToS
	 */
	public void setTos(byte tos) {
		this.tos = tos;
	}

	/**
	 * ToS を取得する．
	 * @return ToS デフォルトは 0
	 */
	public byte getTos() {
		return tos;
	}

	/**
	 * 全体のデータ長を設定する．
	 * @param totalLength 全データ長
	 */
	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * 全体のデータ長を取得する．
	 * @return 全データ長
	 */
	public int getTotalLength() {
		return totalLength;
	}

	/**
	 * IP ID を設定する．
	 * @param identification IP ID
	 */
	public void setIdentification(int identification) {
		this.identification = identification;
	}

	/**
	 * IP ID を取得する．
	 * @return IP ID
	 */
	public int getIdentification() {
		return identification;
	}

	/**
	 * Flags を設定する．
	 * @param flags Flags
	 */
	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/**
	 * IP Flags を取得する．
	 * @return IP Flags
	 */
	public byte getFlags() {
		return flags;
	}

	/**
	 * フラグメントを設定する．
	 * @param flagment フラグメント
	 */
	public void setFlagment(int flagment) {
		this.flagment = flagment;
	}

	/**
	 * フラグメントを取得する．
	 * @return フラグメント
	 */
	public int getFlagment() {
		return flagment;
	}

	/**
	 * TTL を設定する．
	 * @param ttl TTL
	 */
	public void setTtl(byte ttl) {
		this.ttl = ttl;
	}

	/**
	 * TTL を取得する．
	 * @return TTL
	 */
	public byte getTtl() {
		return ttl;
	}

	/**
	 * Protocol を設定する．
	 * @param protocol Protocol
	 */
	public void setProtocol(byte protocol) {
		this.protocol = protocol;
	}

	/**
	 * Protocol を取得する．
	 * @return Protocol
	 */
	public byte getProtocol() {
		return protocol;
	}

	/**
	 * チェックサムを設定する．
	 * @param checksum チェックサム
	 */
	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	/**
	 * チェックサムを取得する．
	 * @return チェックサム
	 */
	public int getChecksum() {
		return checksum;
	}

	/**
	 * Source アドレスを設定する．
	 * @param source Source アドレス
	 */
	public void setSource(byte[] source) {
		this.source = source;
	}

	/**
	 * Source アドレスを取得する．
	 * @return Source アドレス
	 */
	public byte[] getSource() {
		return source;
	}

	/**
	 * Dest アドレスを設定する．
	 * @param dest Dest アドレス
	 */
	public void setDest(byte[] dest) {
		this.dest = dest;
	}

	/**
	 * Dest アドレスを取得する．
	 * @return Dest アドレス
	 */
	public byte[] getDest() {
		return dest;
	}

}
