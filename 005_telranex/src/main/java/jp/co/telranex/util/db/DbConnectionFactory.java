/*
 * Opens JDBC connections from a DbInfo, either through a JNDI DataSource or through a Driver, and
 * wraps each in a DbConnection. Static getConnection calls delegate to the instance held in base.
 * The caches of looked-up data sources and loaded drivers therefore live in that instance and are
 * dropped when init installs a new one. The static sqlOutput flag decides whether connection
 * settings are logged and is copied into each wrapper, while the connect time is logged on every
 * successful connection.
 */
package jp.co.telranex.util.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jp.co.telranex.util.common.JarClassLoader;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class DbConnectionFactory {
	
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Shared by all callers; DbAccess.connect sets it before each connection, so the most recent
	 * setting applies to every later connection.
	 */
	static boolean sqlOutput = true;

	/**
	 * Default naming context, created on first use and reused for lookups that name no context
	 * factory.
	 */
	Context context = null;
	/**
	 * Data sources by name; only lookups through the default context are stored here.
	 */
	Map<String, DataSource> mapDS = new ConcurrentHashMap<String, DataSource>();
	/**
	 * Drivers keyed by jar path, a newline and the driver class name, so the same class name
	 * loaded from different jars gets separate instances.
	 */
	ConcurrentHashMap<String, Driver> mapDrv = new ConcurrentHashMap<String, Driver>();

	static public void setSqlOutput( boolean var ) { sqlOutput = var; }
	static public boolean isSqlOutput() { return sqlOutput; }

	/**
	 * Instance behind every static getConnection call; init replaces it, for example with a
	 * subclass that overrides getConnectionImpl.
	 */
	static DbConnectionFactory base = new DbConnectionFactory();
	
	static public void init() {
		init( new DbConnectionFactory() );
	}

	static public void init( DbConnectionFactory base ) {
		DbConnectionFactory.base = base;
	}
	
	static public DbInfo getDbInfo( ResourceBundle prop ) throws DbException {
		DbInfo inf = new DbInfo( prop );
		return inf;
	}
	static public DbInfo getDbInfo( String key ) throws DbException {
		DbInfo inf = new DbInfo( key );
		return inf;
	}
	static public DbInfo getDbInfo( IConfiguration config ) throws Exception {
		DbInfo inf = new DbInfo( config );
		return inf;
	}
	
	static public Connection getConnection( DbInfo inf ) throws DbException {
		return base.getConnectionImpl(inf);
	}

	protected Connection getConnectionImpl( DbInfo inf ) throws DbException {

		Properties  prop = inf.getProperties();
		Connection con = null;

		if( isSqlOutput() ) logger.sql(this, inf.toString());

		Date start = new Date();

		try {
			// Credentials are passed only when a user is set; otherwise the data source's own
			// configured credentials apply.
			if( inf.getType() == DbInfo.Type.DATASOURCE ) {
				DataSource ds = resolveDataSource( inf );

				if( inf.getUser() != null && inf.getUser().length() > 0 ) {
					String pwd = inf.getPassword();
					// The password is decrypted when flagged as encrypted, as in the JDBC branch.
					if( inf.isEncrypted() && pwd != null && pwd.length() > 0 ) pwd = PasswordEncrypt.decrypt( inf.getEncryptKey(), pwd );
					con = ds.getConnection( inf.getUser(), pwd );
				} else {
					con = ds.getConnection();
				}
				
			} else if( inf.getType() == DbInfo.Type.JDBC ){
				Driver drv = null;
				// The driver class is loaded from the named jar, with DbInfo's class loader as
				// parent. putIfAbsent makes concurrent first calls settle on one cached instance.
				// The connection itself is then made by the Driver overload.
				if( inf.getJar() != null && inf.getJar().length() > 0 ) {
					String drvKey = inf.getJar() + "\n" + inf.getDriver();
					drv = mapDrv.get( drvKey );
					if( drv == null ) {
						JarClassLoader loader = new JarClassLoader( inf.getJar(), inf.getClass().getClassLoader() );
						Class<?> cl = loader.loadClass( inf.getDriver() );
						drv = (Driver)cl.newInstance();
						Driver cached = mapDrv.putIfAbsent( drvKey, drv );
						if( cached != null ) drv = cached;
					}
					return( getConnection( drv, inf ) );
				}
				// Without a jar, the driver class comes from the classpath, and a new instance is
				// created and registered with DriverManager on each call.
				drv = (Driver)Class.forName( inf.getDriver() ).newInstance();

				DriverManager.registerDriver(drv);

				if( inf.getUser() != null && inf.getUser().length() > 0 ) {
					// User and password are put into a copy of the Properties object returned by
					// DbInfo, so they do not stay in that object after the call.
					prop = (Properties)prop.clone();
					prop.put( "user", inf.getUser() );
					if( inf.getPassword() != null && inf.getPassword().length() > 0 ) {
						String pwd = inf.getPassword();
						if( inf.isEncrypted() ) pwd = PasswordEncrypt.decrypt( inf.getEncryptKey(), pwd );
						prop.put( "password", pwd );
					}
				}

				// DriverManager picks the first registered driver that accepts the URL.
				con  = DriverManager.getConnection( inf.getUrl(), prop );
			}

		} catch (SQLException ex) {
			// Driver errors carry inf.toString() as context; other failures, such as class
			// loading, instantiation, decryption or naming, carry only the driver class name.
			throw new DbException( "connect() error", inf.toString(), ex );
		} catch (Exception ex) {
			throw new DbException( "connect() error", inf.getDriver(), ex );
		}

		// The wrapper takes its copy of the logging flag now, so later changes to sqlOutput do not
		// reach this connection.
		DbConnection ret = new DbConnection( con );
		ret.setSqlOutput( isSqlOutput() );

		Date now = new Date();
		// Elapsed milliseconds since start, covering lookup, driver loading and connecting.
		long time = now.getTime() - start.getTime();
		logger.sql( this, "DB connect elapsed time " + time + " ms." );

		return ret;
	}

	
	/**
	 * The cache is checked first. A lookup through a named context factory, with the provider URL
	 * when one is set, builds a new InitialContext each time, and its result is not cached. Other
	 * lookups go through the shared default context and are cached by name. A bound object that is
	 * not a DataSource fails the cast and reaches the caller as a connect error.
	 */
	DataSource resolveDataSource( DbInfo inf ) throws NamingException {

		DataSource source = null;

		String name = inf.getDataSource();
		source = mapDS.get(name);
		if( source != null ) return source;

		if( inf.getContext() != null && inf.getContext().length() > 0 ) {
			Hashtable<String,String> ht = new Hashtable<String,String>();
			ht.put( Context.INITIAL_CONTEXT_FACTORY, inf.getContext() );
			if( inf.getJndiUrl() != null ) ht.put( Context.PROVIDER_URL, inf.getJndiUrl() );
			Context ctx = new InitialContext( ht );
			source = (DataSource)ctx.lookup( name ); 
			return source;
		}

		if( context == null ) context = new InitialContext();

		source = (DataSource)context.lookup( name );

		mapDS.put( name, source );

		return source;
	}

	static public Connection getConnection( Driver drv, DbInfo inf ) throws DbException {
		return base.getConnectionImpl( drv, inf );
	}
	
	/**
	 * Registers the given driver with DriverManager but connects through drv.connect directly, so
	 * this driver is used even if another registered driver also accepts the URL.
	 */
	protected Connection getConnectionImpl( Driver drv, DbInfo inf ) throws DbException {

		Connection con;
		Properties  prop = inf.getProperties();

		if( isSqlOutput() ) logger.sql(this, inf.toString());

		Date start = new Date();

		try {
			DriverManager.registerDriver(drv);

			if( inf.getUser() != null && inf.getUser().length() > 0 ) {
				// User and password go into a copy of the properties, as in the JDBC branch, so
				// they do not stay in the object returned by DbInfo.
				prop = (Properties)prop.clone();
				prop.put( "user", inf.getUser() );
				if( inf.getPassword() != null && inf.getPassword().length() > 0 ) {
					String pwd = inf.getPassword();
					if( inf.isEncrypted() ) pwd = PasswordEncrypt.decrypt( inf.getEncryptKey(), pwd );
					prop.put( "password", pwd );
				}
			}

			con  = drv.connect( inf.getUrl(), prop );

		} catch (SQLException ex) {
			throw new DbException( "connect() error", inf.toString(), ex );
		} catch (Exception ex) {
			throw new DbException( "connect() error", inf.getDriver(), ex );
		}

		DbConnection ret = new DbConnection( con );
		ret.setSqlOutput( isSqlOutput() );

		Date now = new Date();
		long time = now.getTime() - start.getTime();
		logger.sql( this, "DB connect elapsed time " + time + " ms." );

		return ret;
	}
}
