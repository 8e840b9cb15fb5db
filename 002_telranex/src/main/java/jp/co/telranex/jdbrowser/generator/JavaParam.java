/*
 * Holds the Java generator settings: target package, utility package, output encoding, optional
 * generator class and audit column names. They are read from a configuration node in the
 * constructor and written back by saveConfig. With a null configuration, every string field and
 * the stored configuration stay null and the audit list stays empty.
 */
package jp.co.telranex.jdbrowser.generator;

import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Javaジェネレーター用パラメタクラス
 */
public class JavaParam {
	IConfiguration config;
	String generatorClass;
	String pkg;
	String utilPackage;
	String encode;
	
	/**
	 * 設定情報からパラメタを読み込みます
	 * @param config	設定情報（nullの場合は何も読み込まない）
	 */
	public JavaParam( IConfiguration config ) throws Exception {
		if ( config == null ) {
			return;
		}
		this.config = config;

		IConfiguration attr;
		attr = config.getAttributes();
		// package and util_package are read without a default, while encode and generator default
		// to null when absent.
		this.pkg = attr.get( "package" );
		this.utilPackage = attr.get( "util_package" );
		this.encode = attr.get( "encode", null );
		this.generatorClass = attr.get( "generator", null );
		
		// Each audit_column child contributes its column attribute, in document order. The
		// auditColumn field is declared further down, but its initializer runs before this body,
		// so the list already exists here.
		Iterator<IConfiguration> itr = config.getChilds( "audit_column" );
		while ( itr.hasNext() ) {
			IConfiguration aa = itr.next().getAttributes();
			String clm = aa.get( "column" );
			auditColumn.add( clm );
		}
	}
	/**
	 * このオブジェクトの設定ファイル情報を返却する
	 * @return	このオブジェクトの設定ファイル情報オブジェクト
	 */
	public IConfiguration getConfiguration() throws Exception {
		return config;
	}
	/**
	 * コンフィグラオブジェクトの形式でパラメタを保存します
	 * @param config	コンフィグラオブジェクト
	 */
	public void saveConfig( IConfiguration config ) throws Exception {
		// Empty generator and encode values are not written, so after a reload they come back as
		// null. The factory's built-in generator and the default charset then apply.
		if ( generatorClass != null && generatorClass.length() > 0 ) {
			config.setAttribute( "generator", generatorClass );
		}
		config.setAttribute( "package", pkg );
		config.setAttribute( "util_package", utilPackage );
		if ( encode != null && encode.length() > 0 ) {
			config.setAttribute( "encode", encode );
		}
		// Audit columns are added as new audit_column children on each call, one per name.
		for ( int i = 0; i < auditColumn.size(); i++ ) {
			String col = auditColumn.get( i );
			IConfiguration c = config.addChild( "audit_column" );
			c.setAttribute( "column", col );
		}
	}
	/**
	 * 監査カラム一覧
	 */
	Vector<String>		auditColumn		= new Vector<String>();
	/**
	 * ジェネレータークラス名を設定します。
	 * @param generatorClass	ジェネレータークラス名
	 */
	public void setGeneratorClass( String generatorClass ) {
		this.generatorClass = generatorClass;
	}
	/**
	 * ジェネレータークラス名を返却します。
	 * @return	ジェネレータークラス名
	 */
	public String getGeneratorClass() {
		return this.generatorClass;
	}
	/**
	 * パッケージ名を設定します。
	 * @param pkg		パッケージ名
	 */
	public void setPackage( String pkg ) {
		this.pkg = pkg;
	}
	/**
	 * パッケージ名を返却します。
	 * @return	パッケージ名
	 */
	public String getPackage() {
		return this.pkg;
	}
	/**
	 * 監査カラム名を設定します。
	 * @param auditColumn	監査カラム一覧
	 */
	public void setAuditColumn( Vector<String> auditColumn ) {
		this.auditColumn = auditColumn;
	}
	/**
	 * 監査カラム一覧を返却します。
	 * @return	監査カラム一覧
	 */
	public Vector<String> listAuditColumn() {
		// Returns the stored Vector itself, so changes to it alter this object's audit list.
		return auditColumn;
	}
	/**
	 * ユーティリティーパッケージを設定します。
	 * @param utilPackage	ユーティリティーパッケージ名
	 */
	public void setUtilPackage( String utilPackage ) {
		this.utilPackage = utilPackage;
	}
	/**
	 * ユーティリティーパッケージを取得します。
	 * @return	ユーティリティーパッケージ名
	 */
	public String getUtilPackage() {
		return this.utilPackage;
	}
	/**
	 * ソースの出力エンコードを設定します。
	 * @param encode	出力エンコード
	 */
	public void setEncode( String encode ) {
		this.encode = encode;
	}
	/**
	 * ソースの出力エンコードを取得します。
	 * @return	出力エンコード
	 */
	public String getEncode() {
		return this.encode;
	}
}
