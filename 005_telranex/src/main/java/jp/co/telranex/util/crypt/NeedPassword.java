/*
 * AbstractCipher.init reads the password attribute only for ciphers that implement this interface.
 */
package jp.co.telranex.util.crypt;

public interface NeedPassword {
    void setPassword(String password);
}
