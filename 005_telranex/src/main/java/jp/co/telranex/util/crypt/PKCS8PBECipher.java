/*
 * Reads a password-protected PKCS#8 private key. The loaded bytes are parsed as
 * EncryptedPrivateKeyInfo and decrypted with a key derived from the password.
 */
package jp.co.telranex.util.crypt;

import java.io.File;
import java.security.AlgorithmParameters;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PKCS8PBECipher extends AbstractCipher implements NeedPassword {
	PKCS8PBECipher() {
	    setPrivateKey(true);
	}

	public PKCS8PBECipher(File file) {
		this();
	    setFile(file);
	}

	@Override
    public KeySpec getKeySpec() throws Exception {
		byte[] buf = load();
		EncryptedPrivateKeyInfo pkInfo = new EncryptedPrivateKeyInfo(buf);

		char[] pwd = null;
	    if (this.getPassword() != null) {
	        pwd = this.getPassword().toCharArray();
	    }

        // Both the password-based key and its cipher use the algorithm named inside the key data,
        // and the stored parameters supply what decryption needs, so no algorithm is configured
        // here. getKeySpec(cipher) returns the decrypted PKCS#8 spec.
        KeySpec secretSpec = new PBEKeySpec(pwd);
        SecretKeyFactory secretFactory = SecretKeyFactory.getInstance(pkInfo.getAlgName());
        SecretKey secretKey = secretFactory.generateSecret(secretSpec);

        AlgorithmParameters params = pkInfo.getAlgParameters();
        Cipher cipher = Cipher.getInstance(pkInfo.getAlgName());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, params);

        KeySpec spec= pkInfo.getKeySpec(cipher);
		return spec;
	}
}
