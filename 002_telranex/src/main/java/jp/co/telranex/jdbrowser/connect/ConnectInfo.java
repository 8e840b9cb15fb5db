/*
 * Holds the settings for one database connection and moves them to and from an IConfiguration
 * element. The IConfiguration constructor reads the element's name attribute, child elements for
 * driver, URL, credentials, encoding, catalog, schema and the two SQL texts, repeated properties
 * children with key and value attributes, and optional updatecomment and selectcomment elements.
 * saveConfig writes the same layout back, so an element it writes can be read again by that
 * constructor. dbInfo and sqlDriver are set only through their setters and take no part in either
 * path.
 */
package jp.co.telranex.jdbrowser.connect;

import java.sql.Driver;
import java.util.Iterator;
import java.util.Properties;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbInfo;

/**
 * 接続情報
 * 接続情報を格納する。
 * 接続情報をConfigurationとして入出力する。
 */
public class ConnectInfo implements Cloneable {
	/**
	 * Values of updateType. The constructor maps the updatecomment type attribute "update" to
	 * COMMENT_UPDATE and "create" to COMMENT_CREATE. Any other or missing type gives COMMENT_NONE.
	 */
	public final static int COMMENT_NONE		= 0;
	public final static int COMMENT_UPDATE		= 1;
	public final static int COMMENT_CREATE		= 2;

	String		name;						// 接続情報名
	String		jar;						// Driver JAR
	String		driver;						// Driver名
	String		url;						// URL
	String		user;						// ユーザー
	String		password;					// パスワード
	String		encode;						// 文字コード
	Properties	properties = new Properties();	// properties
	String		catalog;					// default catalog
	String		schema;						// default schema
	/**
	 * The IConfiguration constructor does not read this either, so it stays null until
	 * setDisplayName is called.
	 */
	String		displayName;				// 表示名
	String		systemDate;					// システム日付 SQL
	String		rowSet;						// カレントセット SQL
	int			updateType;					// 更新文出力時にコメント表示
	String		updateComment;				// 更新文トレース時の付加コメント
	String		selectComment;				// selectコメント
	DbInfo		dbInfo;
	Driver		sqlDriver;					// ドライバ

	/**
	 * コンストラクタ
	 */
	public ConnectInfo() {
	}

	/**
	 * コンストラクタ
	 * @param				config				Environment Configuration
	 * @exception Exception
	 */
	public ConnectInfo(IConfiguration config) throws Exception {
		// Only name comes from an attribute; every other value is a child element. jar, user,
		// password, encode, catalog, schema, system_date and rowset become null when absent.
		IConfiguration attr = config.getAttributes();
		this.name = attr.get("name");

		this.jar = config.get("jar", null);

		this.driver = config.get("driver");
		this.url = config.get("url");
		this.user = config.get("user", null);
		this.password = config.get("password", null);
		this.encode = config.get("encode", null);
		Iterator itr = config.getChilds("properties");
		while (itr.hasNext()) {
			IConfiguration c = (IConfiguration)itr.next();
			attr = c.getAttributes();
			// Each properties child adds one key/value pair. If a key repeats, the last value read
			// is kept.
			properties.put(attr.get("key"), attr.get("value"));
		}

		this.catalog = config.get("catalog", null);
		this.schema = config.get("schema", null);
		this.systemDate = config.get("system_date", null);
		this.rowSet = config.get("rowset", null);

		// updateComment is read whenever the element exists, even when its type is unknown and
		// updateType stays COMMENT_NONE.
		updateType = COMMENT_NONE;
		IConfiguration c = config.getChild("updatecomment");
		if (c != null) {
			String typeValue = c.getAttributes().get("type", "");
			if (typeValue.equals("update")) {
				updateType = COMMENT_UPDATE;
			} else if (typeValue.equals("create")) {
				updateType = COMMENT_CREATE;
			}
			this.updateComment = c.get();
		}
		c = config.getChild("selectcomment");
		if (c != null) {
			this.selectComment = c.get();
		}
	}

	/**
	 * 「接続情報」情報を「環境定義」に保存する。
	 * @param	config
	 * @exception	Exception		I/O error
	 */
	public void saveConfig(IConfiguration config) throws Exception {
		// 接続情報
		config.setAttribute("name", name);
		// Optional values are written only when they are non-null and non-empty, so an empty
		// string reads back as null. driver and url are always written.
		if (jar != null && jar.length() > 0) {
			config.addChild("jar").set(jar);
		}
		config.addChild("driver").set(driver);
		config.addChild("url").set(url);
		if (user != null && user.length() > 0) {
			config.addChild("user").set(user);
		}
		if (password != null && password.length() > 0) {
			config.addChild("password").set(password);
		}
		if (encode != null && encode.length() > 0) {
			config.addChild("encode").set(encode);
		}
		// Each property becomes its own properties child, in the iteration order of the Properties
		// object, in the form the constructor reads.
		Iterator itr = properties.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String)itr.next();
			String value = (String)properties.get(key);
			IConfiguration c = config.addChild("properties");
			c.setAttribute("key", key);
			c.setAttribute("value", value);
		}
		if (catalog != null && catalog.length() > 0) {
			config.addChild("catalog").set(catalog);
		}
		if (schema != null && schema.length() > 0) {
			config.addChild("schema").set(schema);
		}
		if (systemDate != null && systemDate.length() > 0) {
			config.addChild("system_date").set(systemDate);
		}
		if (rowSet != null && rowSet.length() > 0) {
			config.addChild("rowset").set(rowSet);
		}
		if (selectComment != null && selectComment.length() > 0) {
			config.addChild("selectcomment").set(selectComment);
		}
		// displayName is not written here, so it does not survive a save and
		// reload.
		if (updateType != COMMENT_NONE) {
			// This block runs only when updateType is not COMMENT_NONE, so with COMMENT_NONE no
			// updateComment is saved. The type attribute is set only for the two known values, and
			// the element text is updateComment.
			IConfiguration c = config.addChild("updatecomment");
			switch (updateType) {
			case COMMENT_UPDATE:
				c.setAttribute("type", "update");
				break;
			case COMMENT_CREATE:
				c.setAttribute("type", "create");
				break;
			}
			c.set(updateComment);
		}
	}

	/**
	 * clone
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references. The clone therefore shares the same Properties,
		// DbInfo and Driver objects, and a change made through getProperties() on one is seen by
		// the other.
		ConnectInfo ret = (ConnectInfo)super.clone();
		return ret;
	}

	public void setName(String newName) {
		name = newName;
	}

	public String getName() {
		return name;
	}

	public void setJar(String newJar) {
		jar = newJar;
	}

	public String getJar() {
		return jar;
	}

	public void setDriver(String newDriver) {
		driver = newDriver;
	}

	public String getDriver() {
		return driver;
	}

	public void setUrl(String newUrl) {
		url = newUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUser(String newUser) {
		user = newUser;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String newPassword) {
		password = newPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setEncode(String newEncode) {
		encode = newEncode;
	}

	public String getEncode() {
		return encode;
	}

	public void setProperties(Properties newProperties) {
		properties = newProperties;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setCatalog(String newCatalog) {
		catalog = newCatalog;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setSchema(String newSchema) {
		schema = newSchema;
	}

	public String getSchema() {
		return schema;
	}

	public void setDisplayName(String newDisplayName) {
		displayName = newDisplayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setSystemDate(String newSystemDate) {
		systemDate = newSystemDate;
	}

	public String getSystemDate() {
		return systemDate;
	}

	public void setRowSet(String newRowSet) {
		rowSet = newRowSet;
	}

	public String getRowSet() {
		return rowSet;
	}

	public void setUpdateType(int newUpdateType) {
		updateType = newUpdateType;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateComment(String newUpdateComment) {
		updateComment = newUpdateComment;
	}

	public String getUpdateComment() {
		return updateComment;
	}

	public void setSelectComment(String newSelectComment) {
		selectComment = newSelectComment;
	}

	public String getSelectComment() {
		return selectComment;
	}

	public void setDbInfo(DbInfo newDbInfo) {
		dbInfo = newDbInfo;
	}

	public DbInfo getDbInfo() {
		return dbInfo;
	}

	public void setSqlDriver(Driver newSqlDriver) {
		sqlDriver = newSqlDriver;
	}

	public Driver getSqlDriver() {
		return sqlDriver;
	}

}
