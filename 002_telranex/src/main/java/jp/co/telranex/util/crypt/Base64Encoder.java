package jp.co.telranex.util.crypt;

import java.io.IOException;
import java.util.Base64;

public class Base64Encoder
{
	/**
	 * Base64エンコード
	 *
	 * @param buf  対象バイト列
	 * @return エンコードした文字列
	 */
	public String encode(byte[] buf) {
		Base64.Encoder encoder = Base64.getEncoder();
		return encoder.encodeToString(buf);
	}

	/**
	 * Base64デコード
	 *
	 * @param buf  対象文字列
	 * @return デコードしたバイト列
	 * @throws IOException
	 */
	public byte[] decode(String buf) throws IOException {
		byte[] bytes = null;
		// The MIME decoder skips line breaks, as in text read line by line or wrapped at 76
		// characters.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		bytes = decoder.decode(buf);
		return bytes;
	}
}
