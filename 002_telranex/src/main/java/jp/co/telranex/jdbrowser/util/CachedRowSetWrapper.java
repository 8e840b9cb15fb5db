/*
 * Extends the JDK's cached row set so that getTimestamp(int) accepts several column value types.
 * Timestamp is returned as is, and Time and Date keep their millisecond value. String is parsed as
 * a time of day in the default locale. oracle.sql.TIMESTAMP is converted by reflection, so no
 * driver classes are needed to compile. Any other type raises SQLException.
 */
package jp.co.telranex.jdbrowser.util;

import com.sun.rowset.CachedRowSetImpl;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * <b>CachedRowSet用Wrapperクラス</b><br>
 * <br>
 *  Oracleタイムスタンプをtimestampに変換する。<br>
 * <br>
 */
public class CachedRowSetWrapper extends CachedRowSetImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * <b>コンストラクタ</b><br>
	 * <p>
	 * 
	 * @throws SQLException
	 */
	public CachedRowSetWrapper() throws SQLException {
		super();
	}

	/**
	 * <b>タイムスタンプ変換</b><br>
	 * <br>
	 *  Oracleタイムスタンプをtimestampに変換する。<br>
	 * <br>
	 */
	public Timestamp getTimestamp(int i) throws SQLException {

		Object obj = getObject(i);
		// wasNull reflects the getObject call just made, so a SQL NULL yields null before obj is
		// dereferenced.
		if (wasNull()) {
			return null;
		}
		
		// Classes are matched by exact name, so a subclass of Timestamp, for example, falls
		// through to the final exception.
		String cls = obj.getClass().getName();

		if (cls.equals("java.sql.Timestamp")) {
			return (Timestamp) obj;
		}
		if (cls.equals("java.sql.Time")) {
			long l = ((Time) obj).getTime();
			return new Timestamp(l);
		}
		if (cls.equals("java.sql.Date")) {
			long l = ((Date) obj).getTime();
			return new Timestamp(l);
		}
		
		if (cls.equals("java.lang.String")) {
			try {
				DateFormat dateformat = DateFormat.getTimeInstance();
				Timestamp ret = new Timestamp(dateformat.parse(obj.toString()).getTime());
				return ret;
			} catch (ParseException parseexception) {
				throw new SQLException("timestamp parse error(" + i + ")=" + obj.toString());
			}
		}
		
		if (cls.equals("oracle.sql.TIMESTAMP")) {
			try {
				// Reads the value's raw bytes with getBytes and passes them to its
				// toTimestamp(byte[]); any reflective failure becomes an SQLException without the
				// cause.
				Method mtd1 = obj.getClass().getMethod("getBytes", (Class[])null);
				byte[] arr = (byte[])mtd1.invoke(obj, (Object[])null);

				Class[] prmCls2 = { byte[].class };
				Method mtd2 = obj.getClass().getMethod("toTimestamp", prmCls2);
				Object[] prm2 = { arr };
				Timestamp ret = (Timestamp)mtd2.invoke(obj, prm2);
				
				return ret;
			} catch (Exception ex) {
				throw new SQLException("timestamp convert error(" + i + ")=" 
						+ obj.getClass().getName() + ";" + obj.toString());
			}
		}

		throw new SQLException("timestamp class error(" + i + ")=" 
				+ obj.getClass().getName() + ";" + obj.toString());
	}
}
