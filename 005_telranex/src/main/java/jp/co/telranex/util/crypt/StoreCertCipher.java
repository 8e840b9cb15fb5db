/*
 * Uses the public key of the certificate stored under the alias, so it works with a public key
 * only and reads no key password. The store password is still used to load the keystore.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class StoreCertCipher extends AbstractStoreCipher {
	StoreCertCipher() {
	}

	public StoreCertCipher(File file) {
		this();
        setFile(file);
	}

	@Override
    public Key getKey() throws Exception {
		KeyStore store = getKeyStore();
		Certificate cert = store.getCertificate(getAlias());
	    Key key = cert.getPublicKey();
	    return key;
	}
}
