/*
 * Takes the key stored under the alias and unlocks it with the key password from NeedPassword.
 * This password is separate from the store password used to load the keystore.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;

public class StoreKeyCipher extends AbstractStoreCipher implements NeedPassword {
	StoreKeyCipher() {
	}

	public StoreKeyCipher(File file) {
		this();
        setFile(file);
	}

	@Override
    public Key getKey() throws Exception {
		KeyStore store = getKeyStore();
		char[] pwd = null;
		if (this.getPassword() != null) {
			pwd = this.getPassword().toCharArray();
		}
        Key key = store.getKey(getAlias(), pwd);
	    return key;
	}
}
