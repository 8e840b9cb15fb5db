/*
 * Common contract for the ciphers: byte-array encrypt and decrypt, plus setters that choose the
 * algorithms and the key source file or stream.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.io.InputStream;

public interface ICipher {
	byte[] encrypt(byte[] clear) throws Exception;
	byte[] decrypt(byte[] secret) throws Exception;
    void setAlgorithm(String algorithm);
    void setKeyAlgorithm(String algorithm);
    void setFile(File file);
    void setInputStream(InputStream is);
}
