/*
 * Bean for column definitions of one table: schema and table name describe the whole set, and the
 * inherited list holds one Data object per column.
 */
package jp.co.telranex.report.source;

public class TestBean extends GenericBean
{
	/**
	 * Inner class, not static, so each Data needs an enclosing TestBean and is created as bean.new
	 * Data().
	 */
	public class Data {
		String jcol;
		String col;
		String type;
		String length;
		String prec;
		String key;
		public void setJcol(String value) {
			jcol = value;
		}
		public String getJcol() {
			return jcol;
		}
		public void setCol(String value) {
			col = value;
		}
		public String getCol() {
			return col;
		}
		public void setType(String value) {
			type = value;
		}
		public String getType() {
			return type;
		}
		public void setLength(String value) {
			length = value;
		}
		public String getLength() {
			return length;
		}
		public void setPrec(String value) {
			prec = value;
		}
		public String getPrec() {
			return prec;
		}
		public void setKey(String value) {
			key = value;
		}
		public String getKey() {
			return key;
		}
	}
	/**
	 * Apply to every Data in the list rather than to a single column.
	 */
	String schema;
	String table;
	
	public TestBean() {
		super();
	}
	public void setSchema(String value) {
		schema = value;
	}
	public String getSchema() {
		return schema;
	}
	public void setTable(String value) {
		table = value;
	}
	public String getTable() {
		return table;
	}
	
}
