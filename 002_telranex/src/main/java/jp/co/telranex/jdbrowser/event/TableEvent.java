/*
 * Carries the catalog, schema and table name of one table to TableEventListener.tableChanged,
 * together with its source as in any EventObject. The shorter constructors leave the missing parts
 * null, so a listener can receive a null catalog and schema.
 */
package jp.co.telranex.jdbrowser.event;

import java.util.EventObject;

public class TableEvent extends EventObject {
	private static final long	serialVersionUID = 1L;

	String catalog;
	String schema;
	String table;

	public TableEvent(Object source) {
		super(source);
	}

	public TableEvent(Object source, String table) {
		super(source);
		this.table = table;
	}

	public TableEvent(Object source, String catalog, String schema, String table) {
		super(source);
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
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

	public void setTable(String newTable) {
		table = newTable;
	}

	public String getTable() {
		return table;
	}

}
