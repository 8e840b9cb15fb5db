package jp.co.telranex.util.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * このクラスは java.util.Properties 形式の設定にアクセスするためのインターフェースを提供し、
 * 設定をアクセスするためのXPath形式の文字列同様の表し方を提供する。
 */
public class PropertiesConfiguration extends AbstractConfiguration {
    /** UID */
    private static final long   serialVersionUID = 1L;

    /** 設定ファイル */
    protected File              file;

    /**
     * 設定
     * 
     * <pre>
     * &lt;super.&lt;current&gt;.&lt;name&gt;=&lt;value&gt;
     * </pre>
     */
    protected Properties        properties       = new Properties();

    /** 設定のカレントXPath */
    protected String            current          = "";

    /**
     * コンストラクタ。
     * 
     * @param path ファイルパス
     * @throws IOException ファイルエラー
     */
    public PropertiesConfiguration(String path) throws IOException {
        this( new File( path ) );
    }

    /**
     * コンストラクタ。
     * 
     * @param file ファイル
     * @throws IOException ファイルエラー
     */
    public PropertiesConfiguration(File file) throws IOException {
        this.file = file;
        this.properties.load( new BufferedInputStream( new FileInputStream( file ) ) );
    }

    /**
     * 親設定の取得。
     * 
     * @return 親設定
     * @throws RuntimeException カレント設定が最上位の場合に発生。
     */
    @Override
    public IConfiguration getParent() {
        // Keys are stored as "a.b.name", and the current path always ends with '.' (e.g.
        // "db.conn."), or is "" at the top level, which has no parent.
        if ( this.current.length() == 0 ) {
            throw new RuntimeException( "current is toplevel." );
        }
        // Starting the search before the trailing dot finds the previous dot. For "db.conn." the
        // index is 3, so the parent keeps "db.".
        int index = this.current.lastIndexOf( '.', this.current.length() - 2 ) + 1;
        try {
            // The clone shares the Properties table and the file, and only the path string
            // differs. Navigating therefore never reloads or copies the settings.
            PropertiesConfiguration conf = (PropertiesConfiguration)this.clone();
            conf.current = conf.current.substring( 0, index );
            return conf;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * 指定名の子設定を取得する。
     * 
     * @param name 子設定名
     * @return 子設定
     */
    @Override
    public IConfiguration getChild(String name) {
        try {
            PropertiesConfiguration conf = (PropertiesConfiguration)this.clone();
            // Appending the dot keeps the trailing-dot rule, so "" becomes "db." and then
            // "db.conn.".
            conf.current += name + '.';
            return conf;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * 属性設定の取得。
     * 
     * <pre>
     * super.&lt;name&gt;.attribute
     * </pre>
     * 
     * @return 属性設定
     */
    @Override
    public IConfiguration getAttributes() {
        // Attributes live under a child literally named "attribute", e.g. "cipher.attribute.file".
        return getChild( "attribute" );
    }

    /**
     * 設定名を取得する。
     * 
     * @return 設定名
     */
    @Override
    public String getName() {
        // At the top level there is no path segment, so the file name serves as the name.
        if ( this.current.length() == 0 ) {
            return this.file.getName();
        }
        // This drops the trailing dot. "db.conn." gives "db.conn", which is the whole path and not
        // just the last segment.
        return this.current.substring( 0, this.current.length() - 1 );
    }

    /**
     * 設定の値を取得する。カレントのパスをそのパスとして呼び出す。
     * 
     * @return 設定値
     * @throws UnspecifiedPropertyException 未定義プロパティエラー
     */
    @Override
    public String get() throws UnspecifiedPropertyException {
        // With a non-empty current path the trailing '.' is dropped, so "db." looks up the key "db".
        String key = this.current.endsWith( "." ) ? this.current.substring( 0, this.current.length() - 1 ) : this.current;
        String value = (String)this.properties.get( key );
        if ( value == null ) {
            throw new UnspecifiedPropertyException( key );
        }
        return value;
    }

    /**
     * 設定の値を取得する。カレントのパスと指定されたパスを連結する。
     * 
     * @param name 連結するパス
     * @return 設定値
     * @throws UnspecifiedPropertyException 未定義プロパティエラー
     */
    @Override
    public String get(String name) throws UnspecifiedPropertyException {
        // The name is appended directly after the current path, so "db." plus "host" gives
        // "db.host". The name must not start with a dot.
        String value = (String)this.properties.get( this.current + name );
        if ( value == null ) {
            throw new UnspecifiedPropertyException( this.current + name );
        }
        return value;
    }
}
