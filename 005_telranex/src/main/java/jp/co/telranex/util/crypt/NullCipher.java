/*
 * Passes data through unchanged: encrypt and decrypt return the same array they receive. No key,
 * file or algorithm is needed, and getKeySpec is never reached through these methods.
 */
package jp.co.telranex.util.crypt;

import java.security.spec.KeySpec;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class NullCipher extends AbstractCipher {
    /** ロガー */
    static final CmnLogger logger = CmnLogFactory.getLogger();

    @Override
    public byte[] encrypt(byte[] plain) throws Exception {
        return plain;
    }
    @Override
    public byte[] decrypt(byte[] encrypted) throws Exception {
        return encrypted;
    }
    @Override
    public KeySpec getKeySpec() throws Exception {
        throw new UnsupportedOperationException("not implemented.");
    }
}
