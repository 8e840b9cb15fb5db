/*
 * Holds the metadata of one database column and fills it from typed arguments, JDBC
 * ResultSetMetaData, a DatabaseMetaData column row or a DbColumn. A static table keyed by
 * lower-case type name maps each known database type to a java.sql.Types constant name and a Java
 * class name. It also records whether that type takes a precision and a scale. The static lookups
 * return null or false for unknown types, and the instance methods apply them to this column's own
 * type name.
 */
package jp.co.telranex.jdbrowser;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import jp.co.telranex.util.db.DbColumn;

/**
 * カラム情報
 * 
 */
@SuppressWarnings("nls")
public class ColumnInfo {

    /**
     * コンストラクタ
     */
    public ColumnInfo() {

    }

    /**
     * コンストラクタ
     * 
     * @param name カラム名
     * @param type 型
     * @param precision 有効桁数
     * @param scale 小数点桁数
     * @param key 主キー
     * @param nullable 空を許可
     * @param defValue 初期値
     * @param remarks 備考
     */
    public ColumnInfo(String name, String type, String precision, String scale, Boolean key,
            Boolean nullable, String defValue, String remarks) {
        this.name = name;
        this.type = type;
        // Precision is parsed only for types flagged in mapType, so for such a type precision must
        // be numeric text or Integer.valueOf throws NumberFormatException; other types leave
        // precision and scale at 0.
        if (needPrecision(type)) {
            this.precision = Integer.valueOf(precision);
            if (needScale(type)) {
                // An empty or null scale becomes 0, so ("NUMERIC", "10", "", ...) gives precision
                // 10 and scale 0.
                if (scale != null && scale.length() > 0) {
                    this.scale = Integer.valueOf(scale);
                }
                else {
                    this.scale = 0;
                }
            }
        }

        // A null key flag means the column is not a primary key.
        if (key == null) {
            this.key = false;
        }
        else {
            this.key = key;
        }
        // A null flag yields nullable true, while a non-null flag is stored negated, so
        // Boolean.TRUE yields nullable false.
        if (nullable == null) {
            this.nullable = true;
        }
        else {
            this.nullable = !nullable;
        }
        this.defValue = defValue;
        this.remarks = remarks;
    }

    /**
     * コンストラクタ
     * 
     * @param rsmd ResultSetのMetaData
     * @param nCol 列(1オリジン)
     * @throws SQLException
     */
    public ColumnInfo(ResultSetMetaData rsmd, int nCol) throws SQLException {
        // nCol is 1-based, as in JDBC; key is always false here because result-set metadata
        // carries no key information.
        name = rsmd.getColumnName(nCol);
        type = rsmd.getColumnTypeName(nCol);
        precision = rsmd.getPrecision(nCol);
        scale = rsmd.getScale(nCol);
        key = false;
        // Only columnNullable (1) counts as nullable, so columnNullableUnknown (2) gives false
        // here, unlike the DatabaseMetaData constructor below.
        nullable = (rsmd.isNullable(nCol) == 1) ? true : false;
    }

    /**
     * コンストラクタ
     * 
     * @param rset カラム情報のResultSet
     * @throws SQLException
     */
    public ColumnInfo(ResultSet rset) throws SQLException {
        // The row is read from the cursor's current position, so the caller must have advanced
        // rset with next() first.
        name = rset.getString("COLUMN_NAME");
        type = rset.getString("TYPE_NAME");
        // COLUMN_SIZE feeds precision and DECIMAL_DIGITS feeds scale; getInt returns 0 when either
        // column is SQL NULL.
        precision = rset.getInt("COLUMN_SIZE");
        scale = rset.getInt("DECIMAL_DIGITS");
        key = false;
        // Here NULLABLE equal to 0 (DatabaseMetaData.columnNoNulls) sets nullable false; any
        // other value counts as nullable.
        nullable = (rset.getInt("NULLABLE") == 0) ? false : true;
        defValue = rset.getString("COLUMN_DEF");
        remarks = rset.getString("REMARKS");
    }

    /**
     * コンストラクタ
     * 
     * @param col DbColumn
     */
    public ColumnInfo(DbColumn col) {
        name = col.getName();
        type = col.getTypeName();
        // Only this constructor sets javaType; the others leave it at 0.
        javaType = col.getType();
        precision = col.getPrecision();
        scale = col.getScale();
        key = false;
        // Any nonzero nullability code from DbColumn counts as nullable.
        nullable = (col.isNullable() != 0) ? true : false;
    }

    /**
     * メソッド名を返します
     * 
     * @return メソッド名
     */
    public String getMethodName() {
        // Capitalises the first letter and lower-cases the rest, so "USER_ID" becomes "User_id";
        // an empty or null name throws.
        return getName().substring(0, 1).toUpperCase()
                + getName().substring(1).toLowerCase();
    }

    /**
     * TypeInfo
     * 
     */
    static class TypeInfo {
        /** 型名 */
        String dbType = null;

        /** SQL型 */
        String sqlType = null;

        /** 取得型 */
        String fetchType = null;

        /** 有効桁数の入力 */
        boolean needPrecision = false;

        /** 小数点桁数の入力 */
        boolean needScale = false;

        /**
         * コンストラクタ
         * 
         * @param dbType 型名
         * @param sqlType SQL型
         * @param fetchType 取得型
         * @param needPrecision 有効桁数の入力
         * @param needScale 小数点桁数の入力
         */
        TypeInfo(String dbType, String sqlType, String fetchType, boolean needPrecision,
                boolean needScale) {
            this.dbType = dbType;
            this.sqlType = sqlType;
            this.fetchType = fetchType;
            this.needPrecision = needPrecision;
            this.needScale = needScale;
        }
    }

    /** 型情報 */
    static HashMap<String, TypeInfo> mapType = new HashMap<String, TypeInfo>();
    static {
        // Keys must be lower case, because every lookup lower-cases the type name before calling
        // get.
        mapType.put("varchar2", new TypeInfo("varchar2", "VARCHAR", "String", true, false));
        mapType.put("bpchar", new TypeInfo("bpchar", "CHAR", "String", true, false));
        mapType.put("short", new TypeInfo("short", "SMALLINT", "Short", false, false));
        // These entries cover type names as some drivers report them; int2, int4 and int8 all map
        // to INTEGER/Integer here.
        mapType.put("int2", new TypeInfo("int2", "INTEGER", "Integer", false, false));
        mapType.put("int4", new TypeInfo("int4", "INTEGER", "Integer", false, false));
        mapType.put("int8", new TypeInfo("int8", "INTEGER", "Integer", false, false));
        mapType.put("float4", new TypeInfo("float4", "DOUBLE", "Double", false, false));
        mapType.put("float8", new TypeInfo("float8", "DOUBLE", "Double", false, false));
        mapType.put("bool", new TypeInfo("bool", "BOOLEAN", "Boolean", false, false));

        mapType.put("char", new TypeInfo("char", "CHAR", "String", true, false));
        mapType.put("varchar", new TypeInfo("varchar", "VARCHAR", "String", true, false));
        mapType.put("text", new TypeInfo("text", "LONGVARCHAR", "String", true, false));
        mapType.put("integer", new TypeInfo("integer", "INTEGER", "Integer", false, false));
        mapType.put("smallint", new TypeInfo("smallint", "SMALLINT", "Short", false, false));
        mapType.put("float", new TypeInfo("float", "DOUBLE", "Double", false, false));
        mapType.put("double", new TypeInfo("double", "DOUBLE", "Double", false, false));
        // decimal, numeric and number are the only types that need both precision and scale.
        mapType.put("decimal", new TypeInfo("decimal", "DECIMAL", "BigDecimal", true, true));
        mapType.put("numeric", new TypeInfo("numeric", "DECIMAL", "BigDecimal", true, true));
        mapType.put("number", new TypeInfo("number", "DECIMAL", "BigDecimal", true, true));
        mapType.put("boolean", new TypeInfo("boolean", "BOOLEAN", "Boolean", false, false));
        mapType.put("timestamp", new TypeInfo("timestamp", "TIMESTAMP", "Timestamp", false, false));
        mapType.put("datetime", new TypeInfo("datetime", "TIMESTAMP", "Timestamp", false, false));
        mapType.put("date", new TypeInfo("date", "TIMESTAMP", "Timestamp", false, false));
    }

    /**
     * SQL型を返します
     * 
     * @return SQL型
     */
    public String getSqlType() {
        // Uses this column's type name; a null type makes the static overload throw.
        return getSqlType(getType());
    }

    /**
     * 指定型のSQL型を返します
     * 
     * @param type 型名
     * @return SQL型
     */
    public static String getSqlType(String type) {
        String ret = null;
        // The lookup is case-insensitive, so "Numeric" and "NUMERIC" both find the numeric entry;
        // type must not be null here.
        TypeInfo info = mapType.get(type.toLowerCase());
        if (info != null) {
            // Returns source text for the constant, e.g. "integer" gives "Types.INTEGER", and null
            // for a type absent from mapType.
            ret = "Types." + info.sqlType;
        }
        return ret;
    }

    /**
     * 取得型を返します
     * 
     * @return 取得型
     */
    public String getFetchType() {
        return getFetchType(getType());
    }

    /**
     * 指定型の取得型を返します
     * 
     * @param type 型名
     * @return 取得型
     */
    public static String getFetchType(String type) {
        String ret = null;
        // For example "timestamp" gives "Timestamp" and "decimal" gives "BigDecimal"; unknown
        // types give null.
        TypeInfo info = mapType.get(type.toLowerCase());
        if (info != null) {
            ret = info.fetchType;
        }
        return ret;
    }

    /**
     * 有効桁数の入力が必要であるか確認します
     * 
     * @return 有効桁数の入力が必要であるか
     */
    public boolean needPrecision() {
        return needPrecision(getType());
    }

    /**
     * 有効桁数の入力が必要な型であるか確認します
     * 
     * @param type 型
     * @return 有効桁数の入力が必要な型であるか
     */
    public static boolean needPrecision(String type) {
        // Unlike getSqlType and getFetchType, a null type is tolerated here and answers false.
        if (type == null) {
            return false;
        }

        boolean ret = false;
        // A type absent from mapType needs no precision, so "blob" returns false.
        TypeInfo info = mapType.get(type.toLowerCase());
        if (info != null) {
            ret = info.needPrecision;
        }
        return ret;

    }

    /**
     * 小数点桁数の入力が必要であるか確認します
     * 
     * @return 小数点桁数の入力が必要であるか
     */
    public boolean needScale() {
        return needScale(getType());
    }

    /**
     * 小数点桁数の入力が必要な型であるか確認します
     * 
     * @param type 型
     * @return 小数点桁数の入力が必要な型であるか
     */
    public static boolean needScale(String type) {
        // A null type answers false, as in needPrecision.
        if (type == null) {
            return false;
        }

        boolean ret = false;
        // For example "number" returns true and "varchar" false, since only the decimal-like
        // entries set needScale.
        TypeInfo info = mapType.get(type.toLowerCase());
        if (info != null) {
            ret = info.needScale;
        }
        return ret;

    }

    /** カラム名 */
    String name;

    /** 型名 */
    String type;

    /** SQL型 */
    int javaType;

    /** バイト数 */
    int size;

    /** 有効桁数 */
    int precision;

    /** 小数点桁数 */
    int scale;

    /** 主キー */
    boolean key;

    /** 空を許可 */
    boolean nullable;

    /** 初期値 */
    String defValue;

    /** 備考 */
    String remarks;

    /**
     * カラム名をセットします
     * 
     * @param value カラム名
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * カラム名を返します
     * 
     * @return カラム名
     */
    public String getName() {
        return name;
    }

    /**
     * 型名をセットします
     * 
     * @param value 型名
     */
    public void setType(String value) {
        type = value;
    }

    /**
     * 型名を返します
     * 
     * @return 型名
     */
    public String getType() {
        return type;
    }

    /**
     * 型をセットします
     * 
     * @param value 型
     */
    public void setJavaType(int value) {
        javaType = value;
    }

    /**
     * 型を返します
     * 
     * @return 型
     */
    public int getJavaType() {
        return javaType;
    }

    /**
     * バイト数をセットします
     * 
     * @param value バイト数
     */
    public void setSize(int value) {
        // No constructor sets size, so it stays 0 until this setter is called.
        size = value;
    }

    /**
     * バイト数を返します
     * 
     * @return バイト数
     */
    public int getSize() {
        return size;
    }

    /**
     * 有効桁数をセットします
     * 
     * @param value 有効桁数
     */
    public void setPrecision(int value) {
        precision = value;
    }

    /**
     * 有効桁数を返します
     * 
     * @return 有効桁数
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * 小数点桁数をセットします
     * 
     * @param value 小数点桁数
     */
    public void setScale(int value) {
        scale = value;
    }

    /**
     * 小数点桁数を返します
     * 
     * @return 小数点桁数
     */
    public int getScale() {
        return scale;
    }

    /**
     * 主キーをセットします
     * 
     * @param value 主キー
     */
    public void setKey(boolean value) {
        key = value;
    }

    /**
     * 主キーを返します
     * 
     * @return 主キー
     */
    public boolean isKey() {
        return key;
    }

    /**
     * 空を許可をセットします
     * 
     * @param value 空を許可
     */
    public void setNullable(boolean value) {
        nullable = value;
    }

    /**
     * 空を許可を返します
     * 
     * @return 空を許可
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * 初期値をセットします
     * 
     * @param value 初期値
     */
    public void setDefValue(String value) {
        defValue = value;
    }

    /**
     * 初期値を返します
     * 
     * @return 初期値
     */
    public String getDefValue() {
        return defValue;
    }

    /**
     * 備考をセットします
     * 
     * @param value 備考
     */
    public void setRemarks(String value) {
        remarks = value;
    }

    /**
     * 備考を返します
     * 
     * @return 備考
     */
    public String getRemarks() {
        return remarks;
    }

}
