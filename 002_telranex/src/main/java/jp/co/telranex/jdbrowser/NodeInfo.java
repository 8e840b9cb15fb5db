/*
 * Data for one node in a tree of database objects: its level (root, object-type group or leaf),
 * its object type, and for leaves the connection, catalog and schema. toString returns name, so a
 * tree or list that shows the node displays that name.
 */
package jp.co.telranex.jdbrowser;

import jp.co.telranex.jdbrowser.connect.ConnectInfo;

/**
 * ノード情報
 *
 */
public class NodeInfo {

	/**
	 * ノードの階層情報
	 *
	 */
	public enum Level {
		ROOT, TYPE, LEAF
	};

	/**
	 * オブジェクトの種類
	 *
	 */
	public enum Type {
		TABLE, INDEX, PKEY, PROCEDURE, VIEW
	};

	// ノードの階層情報
	Level	level;

	// オブジェクトの種類
	Type	type;

	// Connection
	ConnectInfo con;

	// カタログ
	String	catalog;

	// スキーマ
	String	schema;

	// 名前
	String name;

	/**
	 * Root node: only level and name are set; type and con stay null.
	 */
	public NodeInfo(String name) {
		this.level = Level.ROOT;
		this.name = name;
	}

	/**
	 * Group node for one object type, with no connection, catalog or schema.
	 */
	public NodeInfo(Type type, String name) {
		this.level = Level.TYPE;
		this.type = type;
		this.name = name;
	}

	/**
	 * Leaf node for one database object, with the connection and catalog/schema location needed to
	 * reach it.
	 */
	public NodeInfo(Type type, ConnectInfo con, String catalog, String schema, String name) {
		this.level = Level.LEAF;
		this.type = type;
		this.con = con;
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	/**
	 * Sets every field directly, with any level and no consistency checks.
	 */
	public NodeInfo(Level level, Type type, ConnectInfo con, String catalog, String schema, String name) {
		this.level = level;
		this.type = type;
		this.con = con;
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setCon(ConnectInfo con) {
		this.con = con;
	}

	public ConnectInfo getCon() {
		return con;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
