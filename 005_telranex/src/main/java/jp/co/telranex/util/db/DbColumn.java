/*
 * Holds the metadata of one result-set column together with that column's value in the current
 * row. It is built either from ResultSetMetaData at a 1-based column index or from explicit
 * values, in which case class name and type name stay null. The type is a java.sql.Types code that
 * DbAccess.fetch switches on before storing the value with setObject.
 */
package jp.co.telranex.util.db;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DbColumn implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
    private String szName = null;
    private String szLabel = null;
    private String szClassName = null;
    private String szTypeName = null;
	private int nType = 0;
    private int nSize  = 0;
    private int nPrec  = 0;
    private int nScale = 0;
    /**
     * When built from metadata, one of ResultSetMetaData's nullability codes: columnNoNulls,
     * columnNullable or columnNullableUnknown.
     */
    private int nNull;
    private String szTbl = null;
    
    private Object obj;
    
    public String getName() {
    	return szName;
    }

	public String getLabel() {
    	return szLabel;
    }

    public String getClassName() {
    	return szClassName;
    }

    public String getTypeName() {
    	return szTypeName;
    }

    public int getType() {
    	return nType;
    }

	public int getSize() {
    	return nSize;
    }

    public int getPrecision() {
    	return nPrec;
    }

    public int getScale() {
    	return nScale;
    }

	public int isNullable() {
    	return nNull;
    }

	public void setObject( Object obj ) {
		this.obj = obj;
	}

	public Object getObject() { return obj; }

	public DbColumn( String columnName,  String columnLabel,
					 int columnType,     int columnDisplaySize,
					 int precision,      int scale,
					 int nullable )
	{
		szName  = columnName;
		szLabel = columnLabel;
		nType = columnType;
		nSize = columnDisplaySize;
		nPrec = precision;
		nScale= scale;
		nNull  = nullable;
	}
	
	public DbColumn( ResultSetMetaData rsmd, int nCol ) throws SQLException {

    	szName     = rsmd.getColumnName(nCol);
    	szLabel    = rsmd.getColumnLabel(nCol);
    	szClassName= rsmd.getColumnClassName(nCol);
    	szTypeName = rsmd.getColumnTypeName(nCol);
    	nType = rsmd.getColumnType(nCol);
    	nSize = rsmd.getColumnDisplaySize(nCol);
    	nPrec = rsmd.getPrecision(nCol);
    	nScale=rsmd.getScale(nCol);
    	nNull  = rsmd.isNullable(nCol);
	}
    
    /**
     * Shallow copy: the clone shares the same value object, so a mutable value such as a Timestamp
     * or Blob is shared by both.
     */
    @Override
	public Object clone() throws CloneNotSupportedException, OutOfMemoryError {
		return super.clone();
	}
}
