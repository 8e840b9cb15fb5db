/*
 * Reads a public key from X.509-encoded bytes in a file or stream. The constructor marks the key
 * as public, so the inherited getKey uses generatePublic.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class X509Cipher extends AbstractCipher {
	X509Cipher() {
	    setPrivateKey(false);
	}

	public X509Cipher(File file) {
		this();
	    setFile(file);
	}

	@Override
	public KeySpec getKeySpec() throws Exception {
		byte[] buf = load();
		KeySpec spec = new X509EncodedKeySpec(buf);
		return spec;
	}
}
