/*
 * Splits the input into chunks no longer than the block size, runs each chunk through its own
 * Cipher.doFinal call and joins the outputs. A negative block size, which AbstractCipher returns
 * for non-RSA keys, processes the whole input in one call.
 */
package jp.co.telranex.util.crypt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class BlockCipher {
    /** ロガー */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    /** 暗号 */
	Cipher cipher;
	
	/** ブロックサイズ */
	int blockSize;

	/**
	 * コンストラクタ。
	 * 
	 * @param cipher 暗号
	 * @param blockSize ブロックサイズ
	 */
	public BlockCipher(Cipher cipher, int blockSize) {
		this.cipher = cipher;
		this.blockSize = blockSize;
	}
	
	/**
	 * 入力を暗号化または復号化する。
	 * 
	 * @param src データ
	 * @return 暗号化又は復号化されたデータ
	 * @throws Exception エラー
	 */
	public byte[] doFinal(byte[] src) throws Exception {
		byte[] result = null;
		if (blockSize < 0) {
			result = cipher.doFinal(src);
			return result;
		}
		// With a 2048-bit RSA key the encrypt size is 256 - 11 = 245, so 500 bytes are sent as
		// 245, 245 and 10, giving three 256-byte blocks. An empty input still makes one doFinal
		// call on an empty chunk.
		List<Byte> resList = new ArrayList<Byte>();
		int pos = 0;
		do {
			int len = src.length - pos;
			if (len > blockSize) {
				len = blockSize;
			}
			byte[] srcBuf = Arrays.copyOfRange(src, pos, pos + len);
			byte[] resBuf = cipher.doFinal(srcBuf, 0, len);
			pos += len;
			for (byte b : resBuf) {
				resList.add(b);
			}
		} while (pos < src.length);
		result = new byte[resList.size()];
		for (int i = 0; i < resList.size(); i++) {
			result[i] = resList.get(i);
		}

		
		return result;
	}
}
