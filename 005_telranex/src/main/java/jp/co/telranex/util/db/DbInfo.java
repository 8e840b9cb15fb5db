package jp.co.telranex.util.db;

import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * データベース接続情報を読み込み＆格納するためのクラス
 */
public class DbInfo {

    /** 接続方法を表します */
    public enum Type {
        /** データソース上で接続します */
        DATASOURCE,
        /** JDBC接続で接続します */
        JDBC
    }

    /**
     * Set by every constructor: DATASOURCE for the jndi route, JDBC for the jdbc route, and for
     * property files DATASOURCE only when a non-empty data source name is present.
     */
    Type type;

    String context;

    String jndi;

    String source;

    String driver;

    String url;

    String user;

    String password;

    String jar;

    /**
     * Only the text "true" turns this on; any other value, or no value, leaves it false.
     */
    boolean encrypted = false;

    private static final String DEFAULT_KEY = PasswordEncrypt.DEFAULT_KEY;

    /**
     * Stays at the default unless setEncryptKey is called; no constructor reads a key from
     * configuration.
     */
    String encryptKey = DEFAULT_KEY;

    String encode;

    /**
     * Filled only by the IConfiguration constructor from "property" children, or replaced through
     * setProperties.
     */
    Properties props = new Properties();

    ResourceBundle infoProp = null;

    /**
     * データベースの接続情報をプロパティファイルから読み込みます。
     * @see #DbInfo(ResourceBundle, String)
     */
    public DbInfo() {
        readProperties(null, null);
    }

    /**
     * 指定した接頭辞で分類された接続情報をプロパティファイルから読み込みます。
     *
     * @param sub 接頭辞
     */
    public DbInfo(final String sub) {
        readProperties(null, sub);
    }

    /**
     * 指定した設定からデータベースの接続情報を読み込みます。
     *
     * @param prop 読み込み元の設定
     * @see #DbInfo(ResourceBundle, String)
     */
    public DbInfo(final ResourceBundle prop) {
        readProperties(prop, null);
    }

    /**
     * 指定した接頭辞で分類された接続情報を指定した設定から読み込みます。
     * @see #DbInfo(String)
     * @param prop 読み込み元の設定
     * @param sub  設定の接頭辞
     */
    public DbInfo(final ResourceBundle prop, final String sub) {
        readProperties(prop, sub);
    }

    /**
     * 設定インターフェースを指定してインスタンスを作成します。
     *
     * @param config 設定インターフェース
     * @throws UnspecifiedPropertyException 必要な設定が指定されていない
     * @throws IllegalArgumentException 設定に異常値を検出
     */
    public DbInfo(final IConfiguration config) throws IllegalArgumentException,
        UnspecifiedPropertyException {
        // The "type" attribute is required here: if it is absent, equals() on null throws
        // NullPointerException before any other check is made.
        String type = config.getAttributes().get("type");
        if (type.equals("properties")) {
            String key = null;
            // With no "key", properties are read without a prefix, as with the no-argument
            // constructor.
            key = config.get("key", null);
            readProperties(null, key);
        }
        else if (type.equals("jndi")) {
            context = config.get("context", null);
            jndi = config.get("url", null);
            // config.get without a default is used for the required entries; the @throws clause
            // says an absent one raises UnspecifiedPropertyException.
            source = config.get("datasource");
            user = config.get("user", null);
            password = config.get("password", null);
            String encryptedValue = config.get("encrypted", null);
            if (encryptedValue != null && encryptedValue.equals("true")) {
                encrypted = true;
            }
            encode = config.get("encode", null);
            this.type = Type.DATASOURCE;
        }
        else if (type.equals("jdbc")) {
            driver = config.get("driver");
            url = config.get("url");
            user = config.get("user", null);
            password = config.get("password", null);
            jar = config.get("jar", null);
            String encryptedValue = config.get("encrypted", null);
            if (encryptedValue != null && encryptedValue.equals("true")) {
                encrypted = true;
            }
            encode = config.get("encode", null);
            this.type = Type.JDBC;
        }
        else {
            throw new IllegalArgumentException("illegal type " + type);
        }
        // Child "property" entries are read for every type, including "properties". A duplicate
        // key keeps the last value, and a null key or value makes Properties.put throw.
        Iterator<IConfiguration> itr = config.getChilds("property");
        while (itr.hasNext()) {
            IConfiguration c = itr.next();
            IConfiguration attr = c.getAttributes();
            String key = attr.get("key");
            String value = attr.get("value");
            props.put(key, value);
        }
    }

    /**
     * データベースの接続情報を指定して、新しくDbInfoを作成します。
     * <p/>
     * DriverやURL等は指定出来ませんが、 DataSourceを用いてデータベースに接続したい時に使用します。
     *
     * @param context DataSource取得に必要な、コンテキスト名
     * @param jndiUrl JNDIのURL
     * @param source DatabaseSource名
     * @param user ユーザ名
     * @param password パスワード
     * @param encode パスワードをエンコードする暗号化方式
     */
    public DbInfo(final String context, final String jndiUrl, final String source,
        final String user, final String password, final String encode) {
        // Delegates with encrypted set to false.
        this(context, jndiUrl, source, user, password, false, encode);

    }

    /**
     * データベースの接続情報を指定して、新しくDbInfoを作成します。
     * <p/>
     * DriverやURL等は指定出来ませんが、 DataSourceを用いてデータベースに接続したい時に使用します。
     *
     * @param context DataSource取得に必要な、コンテキスト名
     * @param jndiUrl JNDIのURL
     * @param source DatabaseSource名
     * @param user ユーザ名
     * @param password パスワード
     * @param encrypted パスワードの暗号化
     * @param encode パスワードをエンコードする暗号化方式
     */
    public DbInfo(final String context, final String jndiUrl, final String source,
        final String user, final String password, final boolean encrypted, final String encode) {
        this.context = context;
        this.jndi = jndiUrl;
        this.source = source;
        this.user = user;
        this.password = password;
        this.encrypted = encrypted;
        this.encode = encode;
        type = Type.DATASOURCE;
    }

    /**
     * データベースの接続情報を指定して、新しくDbInfoを作成します。
     * <p/>
     * Datasource等は指定出来ませんが、 DriverManagerを用いてデータベースに接続したい時に使用します。
     *
     * @param driver JDBCドライバ
     * @param url URL
     * @param user ユーザ名
     * @param password パスワード
     * @param encode パスワードをエンコードする暗号化方式
     */
    public DbInfo(final String driver, final String url, final String user,
        final String password, final String encode) {
        // Delegates with encrypted set to false and no driver jar.
        this(driver, url, user, password, false, encode, null);
    }

    /**
     * データベースの接続情報を指定して、新しくDbInfoを作成します。
     * <p/>
     * Datasource等は指定出来ませんが、 DriverManagerを用いてデータベースに接続したい時に使用します。
     *
     * @param driver JDBCドライバ
     * @param url URL
     * @param user ユーザ名
     * @param password パスワード
     * @param encrypted パスワードの暗号化
     * @param encode パスワードをエンコードする暗号化方式
     */
    public DbInfo(final String driver, final String url, final String user,
        final String password, final boolean encrypted, final String encode) {
        this(driver, url, user, password, encrypted, encode, null);
    }

    /**
     * データベースの接続情報を指定して、新しくDbInfoを作成します。
     * <p/>
     * Datasource等は指定出来ませんが、 DriverManagerを用いてデータベースに接続したい時に使用します。
     *
     * @param driver JDBCドライバ
     * @param url URL
     * @param user ユーザ名
     * @param password パスワード
     * @param encrypted パスワードの暗号化
     * @param encode パスワードをエンコードする暗号化方式
     * @param jar JDBCドライバjarのpath
     */
    public DbInfo(final String driver, final String url, final String user, final String password,
        final boolean encrypted, final String encode, final String jar) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.encrypted = encrypted;
        this.encode = encode;
        this.jar = jar;
        type = Type.JDBC;
    }

    /**
     * Propertyを読み込みます。
     *
     * @param prop 接続情報のプロパティリスト
     * @param identifier ユーザ定義識別ID
     */
    private void readProperties(final ResourceBundle prop, final String identifier) {
        ResourceBundle prop1 = prop;
        if (prop1 == null) {
            // With no bundle given, the bundle is loaded from the class path, so a missing bundle
            // fails at construction with MissingResourceException.
            prop1 = getDefaultProperties();
        }
        infoProp = prop1;
        getProperties(identifier);
    }

    /**
     * クラスパスに配置されているデータベース接続情報を読み込みます。
     *
     * @return 接続情報格納プロパティリスト
     */
    private ResourceBundle getDefaultProperties() {
        // The system property "DbEnv.properties" can override the bundle base name; without it,
        // "properties.util.DbEnv" is used.
        String name = System.getProperty("DbEnv.properties");
        if (name == null) {
            name = "properties.util.DbEnv";
        }
        ResourceBundle infoProp = PropertyResourceBundle.getBundle(name);
        return infoProp;
    }

    /**
     * データベースの接続情報を読み込みます。<br>
     *
     * @param identifier ユーザ定義の識別ID
     */
    private void getProperties(final String identifier) {
        if (infoProp == null) {
            throw new NullPointerException("properties is null");
        }
        context = getProperty(identifier, "DB_CONTEXT");
        jndi = getProperty(identifier, "DB_JNDI_URL");
        source = getProperty(identifier, "DB_SOURCE");
        driver = getProperty(identifier, "DB_DRIVER");
        url = getProperty(identifier, "DB_URL");
        user = getProperty(identifier, "DB_USER");
        password = getProperty(identifier, "DB_PASSWORD");
        jar = getProperty(identifier, "DB_JAR");
        String encryptedValue = getProperty(identifier, "DB_ENCRYPTED");
        if (encryptedValue != null && encryptedValue.equals("true")) {
            encrypted = true;
        }
        encode = getProperty(identifier, "DB_ENCODE");
        // The connection type is derived from whether DB_SOURCE is present: an empty value counts
        // as absent and selects JDBC, even when no DB_URL is given either.
        if (getDataSource() != null && getDataSource().length() != 0) {
            type = Type.DATASOURCE;
        }
        else {
            type = Type.JDBC;
        }
    }

    /**
     * 識別IDが指定されている場合はそれを接頭辞として、プロパティ値を読み込みます。
     *
     * @param identifier ユーザ定義の識別ID
     * @param key キー名
     * @return プロパティ値/未定義の場合、null
     */
    private String getProperty(final String identifier, final String key) {
        String prm;
        if (identifier == null) {
            prm = key;
        }
        else {
            // With an identifier, keys are looked up as "identifier.KEY", for example
            // "main.DB_URL"; there is no fallback to the unprefixed key.
            prm = identifier + "." + key;
        }
        String ret = null;
        try {
            ret = infoProp.getString(prm);
        }
        catch (MissingResourceException e) { }
        return ret;
    }

    /**
     * 接続方法を返します。
     *
     * @return 接続タイプ
     */
    public Type getType() {
        return type;
    }

    /**
     * DataSource取得に必要な、コンテキスト名を返します。
     *
     * @return コンテキスト名/DataSource未使用時、null
     */
    public String getContext() {
        return context;
    }

    /**
     * DataSource取得に必要な、JNDIのURLを返します。
     *
     * @return JNDIのURL/DataSource未使用時、null
     */
    public String getJndiUrl() {
        return jndi;
    }

    /**
     * 利用するDataSource名を返します。
     *
     * @return DataSource名/DataSource未使用時、null
     */
    public String getDataSource() {
        return source;
    }

    /**
     * JDBCドライバを返します。<br>
     * Driverの使用した接続で無い場合、nullを返します。
     *
     * @return ドライバ
     */
    public String getDriver() {
        return driver;
    }

    /**
     * URLを返します。<br>
     * Driverの使用した接続で無い場合、nullを返します。
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * ユーザを返します。
     *
     * @return ユーザ
     */
    public String getUser() {
        return user;
    }

    /**
     * パスワードを返します。
     *
     * @return パスワード
     */
    public String getPassword() {
        return password;
    }

    /**
     * DriverのJarを返します。 指定されていない場合、nullを返します。
     *
     * @return DriverのJar
     */
    public String getJar() {
        return jar;
    }

    /**
     * パスワードが暗号化されている場合、true。<br>
     *
     * @return true:暗号化されているパスワードの場合。
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * パスワードの暗号化に使用するキーを設定します。
     * @param key キー
     */
    public void setEncryptKey(final String key) {
        encryptKey = key;
    }

    /**
     * パスワードの暗号化に使用するキーを返します。
     * @return キー
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * ユーザ名、パスワードの暗号化方式を返します。
     * @return 暗号化している場合は暗号化方式、暗号化指定してない場合はnull
     */
    public String getEncode() {
        return encode;
    }

    /**
     * 設定情報を設定します。
     * @param p 設定情報
     */
    void setProperties(final Properties p) {
        // Package-private: the given object is stored as it is, so later changes by the caller
        // show through getProperties().
        props = p;
    }

    /**
     * 設定情報を返します。
     * @return 設定情報
     */
    public Properties getProperties() {
        // Returns the live object, not a copy, so changes made by callers show in toString and in
        // later use.
        return props;
    }

    @Override
    public String toString() {
        String ret = "";
        if (getType() == Type.JDBC) {
            // JDBC form shows driver, URL and jar; the other form shows context, JNDI URL and data
            // source. A null field prints as "null".
            ret = "DRIVER[" + getDriver() + "] URL[" + getUrl() + "]";
            if (getJar() != null) {
                ret += " JAR[" + getJar() + "]";
            }
        }
        else {
            ret = "CONTEXT[" + getContext() + "] JNDI_URL[" + getJndiUrl() + "] DATASOURCE[" + getDataSource() + "]";
        }
        if (getUser() != null) {
            // パスワードは出力しない
            ret += " USER[" + getUser() + "] PASSWORD[" + (getPassword() == null ? null : "****") + "]";
        }
        if (getEncode() != null) {
            ret += " ENCODE[" + getEncode() + "]";
        }
        ret += " PROP[" + props + "]";
        return ret;
    }
}
