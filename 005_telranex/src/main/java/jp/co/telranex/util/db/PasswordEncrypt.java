package jp.co.telranex.util.db;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文字列の暗号化クラス。<br>
 * 主にPasswordの格納に使用される。
 */
public class PasswordEncrypt {
	/** スキーム */
	final static String algorithm = "Blowfish";
	/** キーが指定されなかった時に使用するキー文字列 (システムプロパティ PasswordEncrypt.key、無ければ従来のキー) */
	final static String DEFAULT_KEY = System.getProperty("PasswordEncrypt.key", "jp.co.telranex.util.db");

	/**
	 * 暗号化。<br>
	 * デフォルトのキーでの暗号化を行う。
	 * 
	 * @param passwd
	 *            String 平文文字列
	 * @return String 暗号文字列
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.InvalidKeyException
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String encrypt(String passwd) throws IllegalBlockSizeException,
			BadPaddingException, NoSuchPaddingException, InvalidKeyException,
			NoSuchAlgorithmException, UnsupportedEncodingException {
		return encrypt(DEFAULT_KEY, passwd);
	}

	/**
	 * 復号化。<br>
	 * デフォルトのキーでの復号化を行う。
	 * 
	 * @param passwd
	 *            String 暗号文字列
	 * @return String 復号文字列
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.InvalidKeyException
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String decrypt(String passwd) throws IllegalBlockSizeException,
			BadPaddingException, NoSuchPaddingException, InvalidKeyException,
			NoSuchAlgorithmException, UnsupportedEncodingException {
		return decrypt(DEFAULT_KEY, passwd);
	}

	/**
	 * 暗号化。
	 * 
	 * @param key
	 *            String 暗号化キー文字列
	 * @param passwd
	 *            String 平文文字列
	 * @return String 暗号文字列(16進)
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.InvalidKeyException
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String encrypt(String key, String passwd)
			throws IllegalBlockSizeException, BadPaddingException,
			NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			UnsupportedEncodingException {
		// 指定された文字からキーの生成
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bkey = md.digest(key.getBytes());
		SecretKeySpec spec = new SecretKeySpec(bkey, algorithm);

		// 暗号化オブジェクトの生成
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		byte[] encrypted = cipher.doFinal((passwd).getBytes());

		// バイト配列を文字列で表現
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			buf.append(Integer.toString((encrypted[i] & 0xf0) >> 4, 16));
			buf.append(Integer.toString(encrypted[i] & 0x0f, 16));
		}
		return buf.toString();
	}

	/**
	 * 復号化。
	 * 
	 * @param key
	 *            String 暗号化キー文字列
	 * @param passwd
	 *            String 暗号文字列(16進)
	 * @return String 復号文字列
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.NoSuchPaddingException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.InvalidKeyException
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String decrypt(String key, String passwd)
			throws IllegalBlockSizeException, BadPaddingException,
			NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			UnsupportedEncodingException {
		// 指定された文字からキーの生成
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bkey = md.digest(key.getBytes());
		SecretKeySpec spec = new SecretKeySpec(bkey, algorithm);

		// 暗号化オブジェクトの生成
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, spec);

		// 文字列をバイト配列に変換
		byte[] buf = new byte[passwd.length() / 2];
		for (int i = 0; i < passwd.length();) {
			String s = passwd.substring(i, i + 2);
			try {
				Integer val = Integer.parseInt(s, 16);
				buf[i / 2] = val.byteValue();
				i += 2;
			} catch (Exception ex) {
				throw new PasswordFormatException();
			}
		}
		// 復号
		byte[] decrypted = cipher.doFinal(buf);

		// 出力
		return new String(decrypted);
	}

	/**
	 * メイン部。<br>
	 * パスワードの暗号化コマンドラインツールの実装。<br>
	 * 使用パターンを以下に示す。
	 * <ul>
	 * <li>PasswordEncrypt {パスワード}： デフォルトのキーで暗号化を行う</li>
	 * <li>PasswordEncrypt {キー} {パスワード}： 指定された暗号化キー文字列で暗号化を行う</li>
	 * </ul>
	 * 
	 * @param args
	 *            コマンドライン引数
	 */
	public static void main(String[] args) {
		if (args.length != 1 && args.length != 2) {
			System.err.println("usage: PasswordEncrypt {key} [text]");
			System.exit(9);
		}
		try {
			String mask = null;
			if (args.length == 1) {
				String pwd = args[0];
				mask = encrypt(pwd);
			} else {
				String key = args[0];
				String pwd = args[1];
				mask = encrypt(key, pwd);
			}

			System.out.println(mask);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(9);
		}
		System.exit(0);
	}
}
