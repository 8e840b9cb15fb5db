package jp.co.telranex.util.crypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Base for RSA-style ciphers. Subclasses supply the key material through getKeySpec, or override
 * getKey. Both default algorithms are "RSA".
 */
public abstract class AbstractCipher implements ICipher, IConfigurable {
    /** ロガー */
    static final CmnLogger logger    = CmnLogFactory.getLogger();

    /** アルゴリズム */
    String                 algorithm    = "RSA";

    /** 暗号鍵アルゴリズム */
    String                 keyAlgorithm = "RSA";

    /** ファイル */
    File                   file;

    /** 入力ストリーム */
    InputStream            is;

    /** パスワード */
    String                 password;

    /** 秘密鍵かどうか */
    boolean                privateKey;

    /**
     * 設定の取得とフィールドへの設定。
     * 
     * @param config 設定
     * @exception Exception エラー
     */
    @Override
    public void init(IConfiguration config) throws Exception {
        // Every attribute is optional. An absent or empty value keeps the current field value, so
        // constructor settings survive init.
        IConfiguration attr = config.getAttributes();
        // file
        String file = attr.get( "file", null );
        if ( file != null && file.length() > 0 ) {
            setFile( new File( file ) );
        }

        // algorithm
        String algorithm = attr.get( "algorithm", null );
        if ( algorithm != null && algorithm.length() > 0 ) {
            setAlgorithm( algorithm );
        }

        // key algorithm
        String keyAlgorithm = attr.get( "keyAlgorithm", null );
        if ( keyAlgorithm != null && keyAlgorithm.length() > 0 ) {
            setKeyAlgorithm( keyAlgorithm );
        }

        // A password is read only for classes that implement NeedPassword, so other ciphers never
        // pick one up from the config.
        if ( this instanceof NeedPassword ) {
            String password = attr.get( "password", null );
            if ( password != null && password.length() > 0 ) {
                setPassword( password );
            }
        }
    }

    /**
     * 暗号化
     * 
     * @param plain 平文
     * @return 暗号文
     * @throws Exception 暗号・セキュリティエラー
     */
    @Override
    public byte[] encrypt(byte[] plain) throws Exception {
        // The key is rebuilt from the file or stream on every call. With a stream source, a second
        // call reads from a stream that has already been consumed.
        Key key = getKey();
        logger.trace( this, "encrypt key=" + ( key != null ? key.getAlgorithm() : null ) );
        logger.trace( this, "encrypt algorithm=" + getAlgorithm() );
        Cipher cipher = Cipher.getInstance( getAlgorithm() );
        cipher.init( Cipher.ENCRYPT_MODE, key );
        // For RSA this is modulus bytes minus 11, the PKCS#1 v1.5 padding overhead. Input is cut
        // into chunks of that size and each chunk is encrypted separately.
        int blockSize = getEncryptBlockSize( key );
        BlockCipher bc = new BlockCipher( cipher, blockSize );
        byte[] encrypted = bc.doFinal( plain );
        return encrypted;
    }

    /**
     * 復号化
     * 
     * @param encrypted 暗号文
     * @return 平文
     * @throws Exception 暗号・セキュリティエラー
     */
    @Override
    public byte[] decrypt(byte[] encrypted) throws Exception {
        Key key = getKey();
        logger.trace( this, "decrypt key=" + ( key != null ? key.getAlgorithm() : null ) );
        logger.trace( this, "decrypt algorithm=" + getAlgorithm() );
        Cipher cipher = Cipher.getInstance( getAlgorithm() );
        cipher.init( Cipher.DECRYPT_MODE, key );
        // Each ciphertext block is exactly one modulus length, so decryption splits on the full
        // modulus size.
        int blockSize = getDecryptBlockSize( key );
        BlockCipher bc = new BlockCipher( cipher, blockSize );
        byte[] decrypted = bc.doFinal( encrypted );
        return decrypted;
    }

    /**
     * 暗号鍵の取得
     * 
     * @return 暗号鍵
     * @exception Exception エラー
     */
    public Key getKey() throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance( getKeyAlgorithm() );
        KeySpec spec = getKeySpec();
        logger.trace( this, "keyspec=" + spec );
        Key key;
        // The privateKey flag decides whether the spec is read as a private or a public key. The
        // spec type must match the flag, or KeyFactory throws.
        if ( isPrivateKey() ) {
            key = keyFactory.generatePrivate( spec );
        } else {
            key = keyFactory.generatePublic( spec );
        }
        return key;
    }

    /**
     * 暗号鍵仕様の取得
     * 
     * @return 暗号鍵仕様
     * @exception Exception エラー
     */
    public abstract KeySpec getKeySpec() throws Exception;

    /**
     * ファイルまたはストリームからのデータ読み込み。
     * 
     * @return データ
     * @exception Exception エラー
     */
    protected byte[] load() throws Exception {
        byte[] ret = null;
        // The file takes precedence over the stream. If neither is set, this returns null.
        if ( getFile() != null ) {
            ret = load( getFile() );
        } else if ( getInputStream() != null ) {
            ret = load( getInputStream() );
        }
        return ret;
    }

    /**
     * ファイルからのデータ読み込み。
     * 
     * @param file ファイル
     * @return 読み込まれたデータ
     * @throws Exception エラー
     */
    protected byte[] load(File file) throws Exception {
        byte[] ret = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream( file );
            ret = load( fis );
        } finally {
            if ( fis != null ) {
                fis.close();
            }
        }
        return ret;
    }

    /**
     * インプットストリームからのデータ読み込み。
     * 
     * @param is インプットストリーム
     * @return 読み込まれたデータ
     * @throws Exception エラー
     */
    protected byte[] load(InputStream is) throws Exception {
        // This reads until the end of the stream, so the result does not depend on available()
        // or on the stream returning all of its data in a single read call.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ( ( n = is.read( buf ) ) != -1 ) {
            bos.write( buf, 0, n );
        }
        return bos.toByteArray();
    }

    /**
     * アルゴリズムの設定。
     * 
     * @param algorithm アルゴリズム
     */
    @Override
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * アルゴリズムの取得。
     * 
     * @return アルゴリズム
     */
    public String getAlgorithm() {
        return this.algorithm;
    }

    /**
     * 暗号鍵アルゴリズムの設定。
     * 
     * @param algorithm アルゴリズム
     */
    @Override
    public void setKeyAlgorithm(String algorithm) {
        this.keyAlgorithm = algorithm;
    }

    /**
     * 暗号鍵アルゴリズムの取得。
     * 
     * @return アルゴリズム
     */
    public String getKeyAlgorithm() {
        return this.keyAlgorithm;
    }

    /**
     * キー情報ファイルの設定。
     * 
     * @param file キー情報ファイル
     */
    @Override
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * キー情報ファイルの取得。
     * 
     * @return キー情報ファイル
     */
    public File getFile() {
        return this.file;
    }

    /**
     * インプットストリームの設定。
     * 
     * @param is インプットストリーム
     */
    @Override
    public void setInputStream(InputStream is) {
        this.is = is;
    }

    /**
     * インプットストリームの取得。
     * 
     * @return インプットストリーム
     */
    public InputStream getInputStream() {
        return this.is;
    }

    /**
     * パスワードの設定。
     * 
     * @param password パスワード
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * パスワードの取得。
     * 
     * @return パスワード
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * 秘密鍵:true, 公開鍵:falseの設定。
     * 
     * @param privateKey true:秘密鍵, false:公開鍵
     */
    public void setPrivateKey(boolean privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * 秘密鍵:true, 公開鍵:falseを取得。
     * 
     * @return true:秘密鍵, false:公開鍵
     */
    public boolean isPrivateKey() {
        return this.privateKey;
    }

    /**
     * 暗号化の最大ブロックサイズの取得。
     * RSA鍵以外では不明として -1 を返す。
     * 
     * @param key 暗号鍵
     * @return 暗号化のブロックサイズ
     */
    public int getEncryptBlockSize(Key key) {
        int ret = -1;
        if ( key instanceof RSAKey ) {
            // Example: a 2048-bit modulus is 256 bytes, giving 245 plaintext bytes per block.
            ret = ( ( (RSAKey)key ).getModulus().bitLength() / 8 - 11 );
        }
        return ret;
    }

    /**
     * 復号化の最大ブロックサイズの取得。
     * RSA鍵以外では不明として -1 を返す。
     * 
     * @param key 暗号鍵
     * @return 復号化のブロックサイズ
     */
    public int getDecryptBlockSize(Key key) {
        int ret = -1;
        if ( key instanceof RSAKey ) {
            // Example: a 2048-bit modulus gives 256-byte ciphertext blocks.
            ret = ( ( (RSAKey)key ).getModulus().bitLength() / 8 );
        }
        return ret;
    }

}
