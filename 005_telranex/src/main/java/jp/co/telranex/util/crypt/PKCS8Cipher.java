/*
 * Reads a private key from unencrypted PKCS#8 bytes in a file or stream. The constructor marks the
 * key as private, so the inherited getKey uses generatePrivate.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class PKCS8Cipher extends AbstractCipher {
	PKCS8Cipher() {
	    setPrivateKey(true);
	}

	public PKCS8Cipher(File file) {
		this();
	    setFile(file);
	}

	@Override
	public KeySpec getKeySpec() throws Exception {
		byte[] buf = load();
		KeySpec spec = new PKCS8EncodedKeySpec(buf);
		return spec;
	}
}
