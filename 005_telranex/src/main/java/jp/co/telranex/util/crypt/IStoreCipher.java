/*
 * Setters for the keystore type, store password and entry alias used by AbstractStoreCipher.
 */
package jp.co.telranex.util.crypt;

public interface IStoreCipher {
    void setStoreType(String type);
    void setStorePassword(String password);
    void setAlias(String alias);
}
