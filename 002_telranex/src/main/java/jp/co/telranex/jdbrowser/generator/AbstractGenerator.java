/*
 * Base for generators that work on one table. select records the connection and table name in
 * fields, loads the primary key column names into vecKey, and loads the column descriptions into
 * vecClm with key columns flagged; subclasses then read these fields. select must be called before
 * anything that uses table, vecClm or db, and each call replaces the previous table's data.
 */
package jp.co.telranex.jdbrowser.generator;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;

/**
 * SQL文のjavaソース生成
 * 
 */
public abstract class AbstractGenerator {
	SetupParam param;

	/**
	 * Supplies the texts that subclasses look up by key, such as file filter names and dialog
	 * messages.
	 */
	CmnProperty prop;
	// アクセスDataBase
	DbAccess db;
	// package名(ベース)
	String util_pkg = null;
	// package名(データ)
	String pkg = null;

	ConnectInfo con;
	String catalog;
	String schema;
	String table;

	// テーブルカラム情報
	Vector<ColumnInfo>			vecClm = new Vector<ColumnInfo>();
	// キー情報
	Vector<String>				vecKey = new Vector<String>();

	/**
	 * コンストラクタ
	 */
	public AbstractGenerator(SetupParam param) throws Exception {
		prop = new CmnProperty("resource.jdbrowser");
		this.param = param;
	}

    /**
     * テーブル情報取得
     * @exception Exception
     */
	public void select(DbAccess db, ConnectInfo con, String catalog, String schema, String table) throws Exception {
		this.db = db;
		this.con = con;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;

		// Keys must be loaded first. The column loop flags a column as a key only when its name
		// matches an entry in vecKey exactly, including case.
		selectKey(db, con, catalog, schema, table);

		DatabaseMetaData meta = db.getConnection().getMetaData();
		vecClm.clear();
		// In JDBC the table argument of getColumns is a name pattern, so an underscore or percent
		// sign in a table name also matches other names.
		ResultSet rset = meta.getColumns(catalog, schema, table, null);
		while (rset.next()) {
			ColumnInfo info = new ColumnInfo(rset);
			if (vecKey.indexOf(info.getName()) >= 0) {
				info.setKey(true);
			}
			// vecClm is cleared above, so columns of an earlier table do not carry over.
			vecClm.add(info);
		}
	}

    /**
     * primary key 取得
     * @exception Exception
     */
	public void selectKey(DbAccess db, ConnectInfo con, String catalog, String schema, String table) throws Exception {
		vecKey.clear();

		DatabaseMetaData meta = db.getConnection().getMetaData();
		ResultSet rset = meta.getPrimaryKeys(catalog, schema, table);
		while (rset.next()) {
			vecKey.add(rset.getString("COLUMN_NAME"));
		}
	}

	/**
	 * キーの数
	 */
	protected int countKey() {
		// Counts the flagged columns in vecClm, so the result is 0 until select has run. A table
		// with a two-column primary key gives 2.
		int nKey = 0;
		for (int i = 0; i < vecClm.size(); i++) {
			ColumnInfo col = (ColumnInfo)vecClm.get(i);
			if (col.isKey()) nKey++;
		}
		return nKey;
	}

}
