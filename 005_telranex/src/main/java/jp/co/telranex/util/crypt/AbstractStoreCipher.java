/*
 * Supplies keys from a KeyStore rather than from an encoded key file, for ciphers whose subclasses
 * override getKey to read an entry by alias. init adds the store type, store password and alias
 * attributes on top of the base cipher settings. getKeyStore loads the store from the file, or
 * else from the input stream, and keeps it for later calls. Encryption and decryption are
 * inherited unchanged, so only the source of the key differs from the file-based ciphers.
 */
package jp.co.telranex.util.crypt;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.KeySpec;

import jp.co.telranex.util.config.IConfiguration;

public abstract class AbstractStoreCipher extends AbstractCipher implements IStoreCipher {

    /** キーストアタイプ */
	String storeType     = "JKS";

    /** キーストアパスワード */
	String storePassword;

    /** キーエイリアス */
	String alias;

	// keystore
	KeyStore store = null;

    /**
     * 設定の取得とフィールドへの設定。
     * 
     * @param config 設定
     * @exception Exception エラー
     */
	@Override
    public void init(IConfiguration config) throws Exception {
		// The base settings are read first, so the file, the algorithms and, for NeedPassword
		// subclasses, the key password are already set. Missing or empty attributes leave the
		// defaults in place, such as the JKS store type.
		super.init(config);
        IConfiguration attr = config.getAttributes();
        // store type
        String storeType = attr.get("storeType", null);
        if (storeType != null && storeType.length() > 0) {
            setStoreType(storeType);
        }

        // store password
        String storePassword = attr.get("storePassword", null);
        if (storePassword != null && storePassword.length() > 0) {
            setStorePassword(storePassword);
        }

        // alias
        String alias = attr.get("alias", null);
        if (alias != null && alias.length() > 0) {
            setAlias(alias);
        }
	}

	/**
	 * キーストアの取得
	 * @return キーストア
	 * @throws FileNotFoundException ファイル不存在エラー
	 * @throws IOException ファイルエラー
	 * @throws KeyStoreException キーストアエラー
	 * @throws NoSuchAlgorithmException アルゴリズムエラー
	 * @throws CertificateException 証明書エラー
	 */
	protected KeyStore getKeyStore() throws FileNotFoundException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		// After the first load the store is cached, so later changes to the file, stream, type or
		// password have no effect on it.
		if (store != null) {
			return store;
		}
		InputStream is = null;
		try {
			// A file takes precedence over an input stream. A stream given through setInputStream
			// is closed in the finally block, so it can be used for only one load.
			if (getFile() != null) {
				is = new FileInputStream(getFile());
			} else {
				is = getInputStream();
			}
			KeyStore store = KeyStore.getInstance(getStoreType());
			char[] pwd = null;
			if (getStorePassword() != null) {
				pwd = getStorePassword().toCharArray();
			}
			store.load(is, pwd);
			this.store = store;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return store;
	}
	
    /**
     * キーストアタイプの取得。
     * 
     * @return キーストアタイプ
     */
    public String getStoreType() {
        return this.storeType;
    }

    /**
     * キーストアタイプの設定。
     * 
     * @param type キーストアタイプ
     */
	@Override
    public void setStoreType(String type) {
        this.storeType = type;
    }

	/**
	 * キーストアパスワードの取得。
	 * @return キーストアパスワード
	 */
    public String getStorePassword() {
        return this.storePassword;
    }

    /**
     * キーストアパスワードの設定。
     * 
     * @param password キーストアパスワード
     */
	@Override
    public void setStorePassword(String password) {
        this.storePassword = password;
    }

    /**
     * 別名の取得。
     * 
     * @return 別名
     */
    public String getAlias() {
        return this.alias;
    }

    /**
     * 別名の設定。
     * 
     * @param alias 別名
     */
	@Override
    public void setAlias(String alias) {
        this.alias = alias;
    }
	
    /**
     * KeySpecの空実装。
     * 使用不可。
     * @return KeySpec
     * @exception Exception エラー
     */
	@Override
    public KeySpec getKeySpec() throws Exception {
		// StoreCertCipher and StoreKeyCipher override getKey, so for them the inherited getKey
		// that calls this method is never reached.
		throw new UnsupportedOperationException("not supported");
    }
}
