package jp.co.telranex.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * プリペアドステートメントの拡張クラスです。
 */
public class DbPreparedStatement extends DbStatement implements PreparedStatement {

    /**
     * The same object as the one passed to super; it is kept with its PreparedStatement type so
     * the prepared calls can be made without a cast.
     */
    PreparedStatement stmt = null;

    /**
     * プリペアドステートメントを作成します。
     *
     * @param stmt PreparedStatement
     */
    public DbPreparedStatement(final PreparedStatement stmt) {
        super(stmt);
        this.stmt = stmt;
    }

    /**
     * プリペアドステートメントを実行します。
     * @see java.sql.PreparedStatement#executeQuery()
     * @return ResultSet
     * @throws SQLException SQL例外
     */
    @Override
    public ResultSet executeQuery() throws SQLException {
        // Parameters are logged and then cleared before the statement runs, so the recorded values
        // hold only what was set since the last run. The driver still keeps its own bound values.
        printParameter();
        clearParameter();
        return stmt.executeQuery();
    }

    /**
     * プリペアドステートメントを実行します。
     * @see java.sql.PreparedStatement#executeUpdate()
     * @return int
     * @throws SQLException SQL例外
     */
    @Override
    public int executeUpdate() throws SQLException {
        printParameter();
        clearParameter();
        return stmt.executeUpdate();
    }

    /**
     * NULLを設定します。
     * @see java.sql.PreparedStatement#setNull(int,int,String)
     * @param paramIndex int
     * @param sqlType int
     * @param typeName String
     * @throws SQLException SQL例外
     */
    @Override
    public void setNull(final int paramIndex, final int sqlType, final String typeName)
        throws SQLException {
        // Each setter records a text form of the value first and then delegates, so if the driver
        // rejects the value the record still holds it.
        addParameter(paramIndex, "null");
        stmt.setNull(paramIndex, sqlType, typeName);
    }

    /**
     * boolを設定します。
     * @see java.sql.PreparedStatement#setBoolean(int,boolean)
     * @param paramIndex int
     * @param x boolean
     * @throws SQLException SQL例外
     */
    @Override
    public void setBoolean(final int paramIndex, final boolean x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setBoolean(paramIndex, x);
    }

    /**
     * byteを設定します。
     * @see java.sql.PreparedStatement#setByte(int,byte)
     * @param paramIndex int
     * @param x byte
     * @throws SQLException SQL例外
     */
    @Override
    public void setByte(final int paramIndex, final byte x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setByte(paramIndex, x);
    }

    /**
     * shortを設定します。
     * @see java.sql.PreparedStatement#setShort(int,short)
     * @param paramIndex int
     * @param x short
     * @throws SQLException SQL例外
     */
    @Override
    public void setShort(final int paramIndex, final short x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setShort(paramIndex, x);
    }

    /**
     * intを設定します。
     * @see java.sql.PreparedStatement#setInt(int,int)
     * @param paramIndex int
     * @param x int
     * @throws SQLException SQL例外
     */
    @Override
    public void setInt(final int paramIndex, final int x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setInt(paramIndex, x);
    }

    /**
     * longを設定します。
     * @see java.sql.PreparedStatement#setLong(int,long)
     * @param paramIndex int
     * @param x long
     * @throws SQLException SQL例外
     */
    @Override
    public void setLong(final int paramIndex, final long x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setLong(paramIndex, x);
    }

    /**
     * floatを設定します。
     * @see java.sql.PreparedStatement#setFloat(int,float)
     * @param paramIndex int
     * @param x float
     * @throws SQLException SQL例外
     */
    @Override
    public void setFloat(final int paramIndex, final float x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setFloat(paramIndex, x);
    }

    /**
     * doubleを設定します。
     * @see java.sql.PreparedStatement#setDouble(int,double)
     * @param paramIndex int
     * @param x double
     * @throws SQLException SQL例外
     */
    @Override
    public void setDouble(final int paramIndex, final double x) throws SQLException {
        addParameter(paramIndex, String.valueOf(x));
        stmt.setDouble(paramIndex, x);
    }

    /**
     * BigDecimal型を設定します。
     * @see java.sql.PreparedStatement#setBigDecimal(int,BigDecimal)
     * @param paramIndex int
     * @param x BigDecimal
     * @throws SQLException SQL例外
     */
    @Override
    public void setBigDecimal(final int paramIndex, final BigDecimal x) throws SQLException {
        // Null values are recorded as the text "null" so the printed parameters keep their
        // positions.
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setBigDecimal(paramIndex, x);
    }

    /**
     * Stringを設定します。
     * @see java.sql.PreparedStatement#setString(int,String)
     * @param paramIndex int
     * @param x String
     * @throws SQLException SQL例外
     */
    @Override
    public void setString(final int paramIndex, final String x) throws SQLException {
        // A null String is passed on as it is and not turned into the text "null" here, unlike the
        // object setters.
        addParameter(paramIndex, x);
        stmt.setString(paramIndex, x);
    }

    /**
     * byte[]を設定します。
     * @see java.sql.PreparedStatement#setBytes(int,byte[])
     * @param paramIndex int
     * @param x byte[]
     * @throws SQLException SQL例外
     */
    @Override
    public void setBytes(final int paramIndex, final byte[] x) throws SQLException {
        // Decodes the bytes with the platform default charset only for the log text; the driver
        // receives the original bytes.
        addParameter(paramIndex, (x == null) ? "null" : new String(x));
        stmt.setBytes(paramIndex, x);
    }

    /**
     * Date型を設定します。
     * @see java.sql.PreparedStatement#setDate(int,Date)
     * @param paramIndex int
     * @param x Date
     * @throws SQLException SQL例外
     */
    @Override
    public void setDate(final int paramIndex, final java.sql.Date x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setDate(paramIndex, x);
    }

    /**
     * Time型を設定します。
     * @see java.sql.PreparedStatement#setTime(int,Time)
     * @param paramIndex int
     * @param x Time
     * @throws SQLException SQL例外
     */
    @Override
    public void setTime(final int paramIndex, final java.sql.Time x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setTime(paramIndex, x);
    }

    /**
     * Timestamp型を設定します。
     * @see java.sql.PreparedStatement#setTimestamp(int,Timestamp)
     * @param paramIndex int
     * @param x Timestamp
     * @throws SQLException SQL例外
     */
    @Override
    public void setTimestamp(final int paramIndex, final java.sql.Timestamp x)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setTimestamp(paramIndex, x);
    }

    /**
     * InputStreamを設定します。
     * @see java.sql.PreparedStatement#setAsciiStream(int,InputStream,int)
     * @param paramIndex int
     * @param x InputStream
     * @param length int
     * @throws SQLException SQL例外
     */
    @Override
    public void setAsciiStream(final int paramIndex, final InputStream x, final int length)
        throws SQLException {
        // For streams, readers and LOBs only the object's toString is recorded, not the content,
        // so the stream is not read here.
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setAsciiStream(paramIndex, x, length);
    }

    /**
     * 非推奨のメソッドです。何も行いません。
     * @param paramIndex int
     * @param x InputStream
     * @param length int
     * @throws SQLException SQL例外
     */
    @Override
    public void setUnicodeStream(final int paramIndex, final InputStream x, final int length)
        throws SQLException {
    }

    /**
     * InputStreamを設定します。
     * @see java.sql.PreparedStatement#setBinaryStream(int,InputStream,int)
     * @param paramIndex int
     * @param x InputStream
     * @param length int
     * @throws SQLException SQL例外
     */
    @Override
    public void setBinaryStream(final int paramIndex, final InputStream x, final int length)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setBinaryStream(paramIndex, x, length);
    }

    /**
     * 設定パラメータを破棄します。
     * @see java.sql.PreparedStatement#clearParameters()
     * @throws SQLException SQL例外
     */
    @Override
    public void clearParameters() throws SQLException {
        // The record of parameters is cleared before the driver's values, so both stay empty
        // together when the driver call succeeds.
        clearParameter();
        stmt.clearParameters();
    }

    /**
     * Objectを設定します。
     * @see java.sql.PreparedStatement#setObject(int,Object,int)
     * @param paramIndex int
     * @param x Object
     * @param targetSqlType int
     * @throws SQLException SQL例外
     */
    @Override
    public void setObject(final int paramIndex, final Object x, final int targetSqlType)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setObject(paramIndex, x, targetSqlType);
    }

    /**
     * Objectを設定します。
     * @see java.sql.PreparedStatement#setObject(int,Object)
     * @param paramIndex int
     * @param x Object
     * @throws SQLException SQL例外
     */
    @Override
    public void setObject(final int paramIndex, final Object x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setObject(paramIndex, x);
    }

    /**
     * プリペアドステートメントを実行します。
     * @see java.sql.PreparedStatement#execute()
     * @return boolean
     * @throws SQLException SQL例外
     */
    @Override
    public boolean execute() throws SQLException {
        printParameter();
        clearParameter();
        return stmt.execute();
    }

    /**
     * 現在のパラメータをバッチに追加します。
     * @see java.sql.PreparedStatement#addBatch()
     * @throws SQLException SQL例外
     */
    @Override
    public void addBatch() throws SQLException {
        // Recorded parameters are neither printed nor cleared here; they build up until the next
        // execute or clearParameters.
        stmt.addBatch();
    }

    /**
     * Characterを設定します。
     * @see java.sql.PreparedStatement#setCharacterStream(int,Reader,int)
     * @param paramIndex int
     * @param reader Reader
     * @param length int
     * @throws SQLException SQL例外
     */
    @Override
    public void setCharacterStream(final int paramIndex, final Reader reader, final int length)
        throws SQLException {
        addParameter(paramIndex, (reader == null) ? "null" : reader.toString());
        stmt.setCharacterStream(paramIndex, reader, length);
    }

    /**
     * 参照を設定します。
     * @see java.sql.PreparedStatement#setRef(int,Ref)
     * @param paramIndex int
     * @param x Ref
     * @throws SQLException SQL例外
     */
    @Override
    public void setRef(final int paramIndex, final Ref x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setRef(paramIndex, x);
    }

    /**
     * BLOBを設定します。
     * @see java.sql.PreparedStatement#setBlob(int,Blob)
     * @param paramIndex int
     * @param x Blob
     * @throws SQLException SQL例外
     */
    @Override
    public void setBlob(final int paramIndex, final Blob x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setBlob(paramIndex, x);
    }

    /**
     * Clobを設定します。
     * @see java.sql.PreparedStatement#setClob(int,Clob)
     * @param paramIndex int
     * @param x Clob
     * @throws SQLException SQL例外
     */
    @Override
    public void setClob(final int paramIndex, final Clob x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setClob(paramIndex, x);
    }

    /**
     * Arrayを設定します。
     * @see java.sql.PreparedStatement#setArray(int,Array)
     * @param paramIndex int
     * @param x Array
     * @throws SQLException SQL例外
     */
    @Override
    public void setArray(final int paramIndex, final Array x) throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setArray(paramIndex, x);
    }

    /**
     * ResultSetMetaDataオブジェクトを返します。
     *
     * @return ResultSetMetaData
     * @throws SQLException SQL例外
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Passes straight through without logging; it does not touch the recorded parameters.
        return stmt.getMetaData();
    }

    /**
     * Dateを設定します。
     * @see java.sql.PreparedStatement#setDate(int,Date,Calendar)
     * @param paramIndex int
     * @param x Date
     * @param cal Calendar
     * @throws SQLException SQL例外
     */
    @Override
    public void setDate(final int paramIndex, final Date x, final Calendar cal)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setDate(paramIndex, x, cal);
    }

    /**
     * Timeを設定します。
     * @see java.sql.PreparedStatement#setTime(int,Time,Calendar)
     * @param paramIndex int
     * @param x Time
     * @param cal Calendar
     * @throws SQLException SQL例外
     */
    @Override
    public void setTime(final int paramIndex, final Time x, final Calendar cal)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setTime(paramIndex, x, cal);
    }

    /**
     * Timestampを設定します。
     * @see java.sql.PreparedStatement#setTimestamp(int,Timestamp,Calendar)
     * @param paramIndex int
     * @param x Timestamp
     * @param cal Calendar
     * @throws SQLException SQL例外
     */
    @Override
    public void setTimestamp(final int paramIndex, final Timestamp x, final Calendar cal)
        throws SQLException {
        addParameter(paramIndex, (x == null) ? "null" : x.toString());
        stmt.setTimestamp(paramIndex, x, cal);
    }

    /**
     * NULLを設定します。
     * @see java.sql.PreparedStatement#setNull(int,int)
     * @param paramIndex int
     * @param sqlType int
     * @throws SQLException SQL例外
     */
    @Override
    public void setNull(final int paramIndex, final int sqlType) throws SQLException {
        addParameter(paramIndex, "null");
        stmt.setNull(paramIndex, sqlType);
    }

    /**
     * URLを設定します。
     * @see java.sql.PreparedStatement#setURL(int,URL)
     * @param paramIndex int
     * @param url URL
     * @throws SQLException SQL例外
     */
    @Override
    public void setURL(final int paramIndex, final URL url) throws SQLException {
        addParameter(paramIndex, (url == null) ? "null" : url.toString());
        stmt.setURL(paramIndex, url);
    }

    /**
     * ParameterMetaDataオブジェクトを返します。
     *
     * @return ParameterMetaData
     * @throws SQLException SQL例外
     */
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return stmt.getParameterMetaData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setRowId(parameterIndex, x);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        addParameter(parameterIndex, value);
        stmt.setNString(parameterIndex, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length)
        throws SQLException {
        addParameter(parameterIndex, (value == null) ? "null" : value.toString());
        stmt.setNCharacterStream(parameterIndex, value, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        addParameter(parameterIndex, (value == null) ? "null" : value.toString());
        stmt.setNClob(parameterIndex, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setClob(parameterIndex, reader, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length)
        throws SQLException {
        addParameter(parameterIndex, (inputStream == null) ? "null" : inputStream.toString());
        stmt.setBlob(parameterIndex, inputStream, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader, long length)
        throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setNClob(parameterIndex, reader, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        addParameter(parameterIndex, (xmlObject == null) ? "null" : xmlObject.toString());
        stmt.setSQLXML(parameterIndex, xmlObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
        throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAsciiStream(final int parameterIndex, final InputStream x, final long length) throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setAsciiStream(parameterIndex, x, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBinaryStream(final int parameterIndex, final InputStream x, final long length) throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCharacterStream(final int parameterIndex, final Reader reader, final long length) throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x)
        throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setAsciiStream(parameterIndex, x);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x)
        throws SQLException {
        addParameter(parameterIndex, (x == null) ? "null" : x.toString());
        stmt.setBinaryStream(parameterIndex, x);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader)
        throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setCharacterStream(parameterIndex, reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value)
        throws SQLException {
        addParameter(parameterIndex, (value == null) ? "null" : value.toString());
        stmt.setNCharacterStream(parameterIndex, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setClob(int parameterIndex, Reader reader)
        throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setClob(parameterIndex, reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream)
        throws SQLException {
        addParameter(parameterIndex, (inputStream == null) ? "null" : inputStream.toString());
        stmt.setBlob(parameterIndex, inputStream);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader)
        throws SQLException {
        addParameter(parameterIndex, (reader == null) ? "null" : reader.toString());
        stmt.setNClob(parameterIndex, reader);
    }

}
