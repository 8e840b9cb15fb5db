package jp.co.telranex.util.crypt;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Wraps the sun.misc codec. encodeBuffer inserts line breaks into its output.
 */
public class Base64Encoder {

    /** エンコーダ */
	BASE64Encoder encoder = new BASE64Encoder();
    /** デコーダ */
	BASE64Decoder decoder = new BASE64Decoder();

	/**
	 * エンコーディング。
	 * 
	 * @param buf バイト配列
	 * @return Base64文字列
	 */
	public String encode(byte[] buf) {
		return encoder.encodeBuffer(buf);
	}

	/**
	 * デコーディング。
	 * 
	 * @param encoded Base64文字列
	 * @return バイト配列
	 * @throws IOException デコードエラー
	 */
	public byte[] decode(String encoded) throws IOException {
		return decoder.decodeBuffer(encoded);
	}
}
