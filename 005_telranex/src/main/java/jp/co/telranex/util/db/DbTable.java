package jp.co.telranex.util.db;

import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * DBﾃｰﾌﾞﾙ定義ｸﾗｽ。
 * 単一のDBﾃｰﾌﾞﾙを表現し、ｶﾗﾑ情報とｶﾗﾑ値を保持する。
 * ｶﾗﾑ情報は{@link java.sql.ResultSet ResultSet}のﾒﾀﾃﾞｰﾀから初期化するか、
 * {@link #addColumn addColumn}で直接追加する。
 * <p>
 * このｸﾗｽからｲﾝｽﾀﾝｽを生成するときは以下の順序を推奨しています。<br>
 * <ul>
 * <li>コンストラクタ</li>
 * <li>{@link #setTableName setTableName}/{@link #addAuditColumn addAuditColumn}
 * / {@link #setColumnInfo setColumnInfo}/{@link #clearColumn clearColumn}/
 * {@link #addColumn addColumn}</li>
 * <li>{@link #isInitColumn isInitColumn}</li>
 * <li>{@link #getInsertSql getInsertSql}/{@link #getDeleteSql getDeleteSql}/
 * {@link #getSelectSql getSelectSql}/{@link #getSelectByKeySql getSelectByKeySql}
 * </li>
 * <li>{@link #putBcp putBcp}/{@link #parse parse}/
 * {@link #copyAllColumn copyAllColumn}</li>
 * </ul>
 */
public class DbTable implements Serializable, Cloneable {
	/** ロガー */
	protected static final CmnLogger logger = CmnLogFactory.getLogger();
	/** カラム情報 */
	Vector<DbColumn> vcol = new Vector<DbColumn>();
	/** カラム数 */
	int nCol = 0;
	/** カラム名のインデックス */
	HashMap<String, Integer> hcol = new HashMap<String, Integer>();
	/** カラム数,カラム名のインデックスの初期化済みフラグ */
	boolean bInit = false;
	/** テーブル名 */
	String tbl = null;
	/**
	 * 監査カラム名のリスト <br>
	 * 監査カラムの値が{@code null}の場合、BCP出力時にシステムの日付が出力される。
	 */
	Vector<String> listAudit = new Vector<String>();
	/** 日付フォーマット */
	String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * コンストラクタ。
	 * ﾃｰﾌﾞﾙ名を設定する。
	 */
	public DbTable(String tbl) {
		this();
		this.tbl = tbl;
	}

	/**
	 * コンストラクタ。
	 */
	public DbTable() {
	}

	/**
	 * テーブル名を設定する。
	 * 
	 * @param tbl
	 *            テーブル名
	 */
	public void setTableName(String tbl) {
		this.tbl = tbl;
	}

	/**
	 * テーブル名を取得する。
	 * 
	 * @return テーブル名
	 */
	public String getTableName() {
		return tbl;
	}

	/**
	 * 監査カラムを設定する。
	 * 
	 * @param var
	 *            カラム名
	 */
	protected void setAuditColumn(String var) {
		// Replaces every audit column with this single one.
		listAudit.clear();
		listAudit.add(var);
	}

	/**
	 * 監査カラムを取得する。 最初の監査カラムを返す。
	 * 
	 * @return 更新日カラム名
	 */
	public String getAuditColumn() {
		// Throws ArrayIndexOutOfBoundsException when no audit column has been set.
		return listAudit.get(0);
	}

	/**
	 * 監査カラムを追加する。<br>
	 * 指定された監査カラムの値がnullの時、BCP出力時にｼｽﾃﾑﾃﾞｰﾄが出力される。<br>
	 * 最初に設定したものが監査カラムと見なされる({@link #getAuditColumn getAuditColumn})
	 * 。
	 * 
	 * @param var
	 *            カラム名
	 */
	protected void addAuditColumn(String var) {
		listAudit.add(var);
	}

	/**
	 * 指定された監査カラムの一覧を取得する。
	 * 
	 * @return 更新日カラム名のリスト
	 */
	public List<String> listAuditColumn() {
		// Returns the live list, so caller changes affect isAuditColumn and putBcp.
		return listAudit;
	}

	/**
	 * 指定されたカラムがAudit部分に相当するか。
	 * 
	 * @param var
	 *            カラム名
	 * @return true = Audit部分
	 */
	public boolean isAuditColumn(String var) {
		return listAudit.indexOf(var) >= 0;
	}

	/**
	 * 指定されたResultSetのメタデータから自分のテーブル情報を初期化する。
	 * 
	 * @param rset
	 *            JDBCのResultSet
	 * @throws java.sql.SQLException
	 *             JDBCのException
	 */
	protected void setColumnInfo(ResultSet rset) throws SQLException {
		try {
			clearColumn();
			ResultSetMetaData rsmd = rset.getMetaData();
			// This local shadows the field. The field nCol is advanced by addColumn.
			int nCol = rsmd.getColumnCount();
			for (int nLoop = 0; nLoop < nCol; nLoop++) {
				addColumn(new DbColumn(rsmd, nLoop + 1));
			}
			// bInit is set only after every column is added. If the metadata read or a DbColumn
			// throws, the table stays cleared and uninitialised.
			bInit = true;
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * 現在初期化されているカラム情報のクリアを行う。
	 * レコードからの値もこのとき破棄される。
	 */
	public void clearColumn() {
		// カラム数をリセット
		nCol = 0;
		// 未初期化にする
		bInit = false;
		// リスト内容をクリア
		vcol.clear();
		hcol.clear();
	}

	/**
	 * カラム情報初期化フラグを設定する。
	 * 
	 * @param flg
	 *            true = 初期化済み
	 */
	public void setInitColumn(boolean flg) {
		bInit = flg;
	}

	/**
	 * カラム情報が初期化済みか。
	 * 
	 * @return true = 初期化済み
	 */
	public boolean isInitColumn() {
		return bInit;
	}

	/**
	 * 無条件にカラム情報を追加する。
	 * 
	 * @param col
	 *            カラム情報
	 */
	public void addColumn(DbColumn col) {
		vcol.add(col);
		// The index is the column count before this add, so positions follow insertion order from
		// 0. A repeated name keeps both columns in vcol, but name lookup then finds only the later
		// one. This method never sets bInit.
		hcol.put(col.getName(), nCol);
		nCol++;
	}

	/**
	 * カラム数を取得する。
	 * 
	 * @return カラム数
	 */
	public int getColumnCount() {
		return nCol;
	}

	/**
	 * 指定されたカラムを取得する。
	 * 
	 * @return カラム情報
	 */
	public DbColumn getColumn(int nLoop) {
		return (DbColumn) vcol.get(nLoop);
	}

	/**
	 * 指定されたレコード位置のカラム内値を取得する。
	 * 
	 * @param nLoop
	 *            レコード位置
	 * @return 値。指定の位置が見つからない場合は例外
	 * @throws java.lang.ArrayIndexOutOfBoundsException
	 *             範囲外の場合
	 */
	public Object getObject(int nLoop) {
		return ((DbColumn) vcol.get(nLoop)).getObject();
	}

	/**
	 * 指定されたレコード位置のカラムの文字列値を取得する。
	 * 
	 * @param nLoop
	 *            レコード位置
	 * @return 値。指定の位置が見つからない場合は例外
	 * @throws java.lang.ArrayIndexOutOfBoundsException
	 *             範囲外の場合
	 */
	public String getString(int nLoop) {
		Object obj = ((DbColumn) vcol.get(nLoop)).getObject();
		if (obj == null)
			return null;
		return obj.toString();
	}

	/**
	 * 指定されたレコード位置のカラム内値を設定する。
	 * 
	 * @param nLoop
	 *            インデックス
	 * @param obj
	 *            新しく設定する値
	 * @throws java.lang.ArrayIndexOutOfBoundsException
	 *             範囲外の場合
	 */
	public void setObject(int nLoop, Object obj) {
		((DbColumn) vcol.get(nLoop)).setObject(obj);
	}

	/**
	 * レコード位置を得る。
	 * 
	 * @param nam
	 *            カラム名
	 * @return レコード位置。指定の位置が見つからない場合は-1
	 */
	public int getIndex(String nam) {
		// Lookup is an exact, case-sensitive HashMap match.
		Integer pos = hcol.get(nam);
		if (pos == null)
			return -1;
		return pos.intValue();
	}

	/**
	 * カラムを取得する。
	 * 
	 * @return カラム情報
	 */
	public DbColumn getColumn(String nam) {
		int nCol = getIndex(nam);
		if (nCol < 0)
			return null;
		return vcol.get(nCol);
	}

	/**
	 * 指定されたカラムの値を取得する。
	 * 
	 * @param nam
	 *            カラム名
	 * @return 値。指定の位置が見つからない場合はnullが代入される
	 */
	public Object getObject(String nam) {
		int nCol = getIndex(nam);
		if (nCol < 0)
			return null;
		return ((DbColumn) vcol.get(nCol)).getObject();
	}

	/**
	 * 指定されたカラムの値を文字列形式で取得する。
	 * 
	 * @param nam
	 *            カラム名
	 * @return 値。指定の位置が見つからない場合はnullが代入される
	 */
	public String getString(String nam) {
		int nCol = getIndex(nam);
		if (nCol < 0)
			return null;
		Object obj = ((DbColumn) vcol.get(nCol)).getObject();
		if (obj == null)
			return null;
		return obj.toString();
	}

	/**
	 * 指定されたカラムの内値を設定する。
	 * 
	 * @param nam
	 *            カラム名
	 * @param obj
	 *            新しく設定する値 指定の位置が見つからない場合は何もしない
	 */
	public void setObject(String nam, Object obj) {
		int nCol = getIndex(nam);
		if (nCol < 0)
			return;
		((DbColumn) vcol.get(nCol)).setObject(obj);
	}

	/**
	 * 日付フォーマットを設定する。<br>
	 * 日付項目の値をparseする時のフォーマット
	 * 
	 * @param var
	 *            日付フォーマット
	 */
	public void setDateFormat(String var) {
		dateFormat = var;
	}

	/**
	 * 日付フォーマットを得る。
	 * 
	 * @return 日付フォーマット文字列
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * 指定されたカラム値を日付変換する。
	 * 
	 * @param nam
	 *            カラム名
	 * @param fmt
	 *            出力日付フォーマット
	 * @return 日付文字列
	 */
	public String formatDate(String nam, String fmt) throws ParseException {
		Object obj = getObject(nam);
		if (obj == null)
			return null;
		CmnDate dt = null;
		// Only a Timestamp is used directly. Any other value is parsed from its toString text,
		// without dateFormat.
		if (obj instanceof Timestamp) {
			dt = new CmnDate((Date) obj);
		} else {
			dt = new CmnDate(getString(nam));
		}
		return dt.format(fmt);
	}

	/**
	 * 指定されたカラム値を指定された書式により10進表示変換する。
	 * 
	 * @param nam
	 *            カラム名
	 * @param fmt
	 *            出力フォーマット
	 * @return 10進文字列。値がnullの場合はnull
	 * @throws IllegalArgumentException
	 *             値が数値でない場合
	 */
	public String formatDecimal(String nam, String fmt) {
		// The pattern is parsed before the null check, so an invalid pattern throws even for a
		// null value.
		DecimalFormat df = new DecimalFormat(fmt);
		Object obj = getObject(nam);
		if (obj == null)
			return null;
		if (!(obj instanceof Number)) {
			throw new IllegalArgumentException("not Number column [" + nam + ":"
					+ obj.getClass().getName() + "]");
		}
		return df.format(((Number) getObject(nam)).doubleValue());
	}

	/**
	 * 指定された文字列配列を自分の配列に変換する。
	 * <p>
	 * 指定された文字列長とﾚｺｰﾄﾞ長が異なる場合は例外となる。<br>
	 * 自分の配列の情報を変更するわけではないので、使用前に適切に初期化されていることを期待する。
	 * </p>
	 * 
	 * @param line
	 *            1ﾚｺｰﾄﾞ分の値。横ﾀﾌﾞ区切り
	 * @exception Exception
	 *                変換ｴﾗｰ
	 */
	public void parse(String line) throws Exception {
		String[] arr = CmnString.getTokens(line, "\t");
		parse(arr);
	}

	/**
	 * 指定された文字列配列を自分の配列に変換する。
	 * <p>
	 * 指定された文字列長とﾚｺｰﾄﾞ長が異なる場合は例外となる。<br>
	 * 自分の配列の情報を変更するわけではないので、使用前に適切に初期化されていることを期待する。
	 * </p>
	 * 
	 * @param arr
	 *            1ﾚｺｰﾄﾞ分の値
	 * @exception Exception
	 *                変換ｴﾗｰ
	 */
	public void parse(String[] arr) throws Exception {
		// The token count must equal the column count exactly, e.g. "a\tb" into a 3-column table.
		// This check runs outside the per-column try, so it throws IllegalArgumentException
		// unwrapped and nothing is set.
		if (arr.length != getColumnCount()) {
			throw new IllegalArgumentException("column count=" + arr.length
					+ " must be " + getColumnCount());
		}
		for (int i = 0; i < arr.length; i++) {
			try {
				// Any failure here, including an unsupported type, becomes a DbException naming
				// the column. Columns before it keep the values already set.
				switch (getColumn(i).getType()) {
				case Types.BIGINT:
					// A null or empty token stores null for numeric types, while string types
					// below store the token as given.
					if (arr[i] != null && arr[i].length() > 0) {
						setObject(i, Long.valueOf(arr[i]));
					} else {
						setObject(i, null);
					}
					break;
				case Types.BIT:
				case Types.TINYINT:
				case Types.INTEGER:
				case Types.SMALLINT:
					if (arr[i] != null && arr[i].length() > 0) {
						setObject(i, Integer.valueOf(arr[i]));
					} else {
						setObject(i, null);
					}
					break;
				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:
					setObject(i, arr[i]);
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					if (arr[i] != null && arr[i].length() > 0) {
						BigDecimal obj = new BigDecimal(arr[i]);
						// A negative scale skips rounding. Otherwise HALF_UP applies, e.g. scale 2
						// turns "1.005" into 1.01.
						if (getColumn(i).getScale() >= 0) {
							obj = obj.setScale(getColumn(i).getScale(),
									BigDecimal.ROUND_HALF_UP);
						}
						setObject(i, obj);
					} else {
						setObject(i, null);
					}
					break;
				case Types.REAL:
					if (arr[i] != null && arr[i].length() > 0) {
						setObject(i, new Float(arr[i]));
					} else {
						setObject(i, null);
					}
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					if (arr[i] != null && arr[i].length() > 0) {
						setObject(i, new Double(arr[i]));
					} else {
						setObject(i, null);
					}
					break;
				case Types.DATE:
				case Types.TIMESTAMP: {
					CmnDate date = null;
					// dateFormat is tried first, then the English pattern. If both throw, null is
					// stored instead of failing the record.
					try {
						date = new CmnDate(arr[i], dateFormat);
					} catch (Exception ex) {
						try {
							// 日付フォーマットで解析できない場合は英語形式で再試行
							date = new CmnDate(arr[i], "MMM d yyyy HH:mm:ss:SSSaa",
									Locale.US);
						} catch (Exception ex2) {
						}
					}
					if (date != null) {
						setObject(i, date.getTimestamp());
					} else {
						setObject(i, null);
					}
					break;
				}
				default:
					throw new DbException("type error:" + getColumn(i).getType());
				}
			} catch (Throwable ex) {
				DbException dbe = new DbException("column[" + getColumn(i).getName()
						+ "] error", ex);
				throw dbe;
			}
		}
	}

	/**
	 * BCP I/Fﾌｧｲﾙ出力を行う。<br>
	 * 行末の改行を含む。
	 * 
	 * @param out
	 *            BCPに入れ込む出力
	 */
	public void putBcp(PrintWriter out) {
		// A tab goes before every column except the first, and the record ends with "\n" only.
		for (int i = 0; i < getColumnCount(); i++) {
			if (i > 0) {
				out.print("\t");
			}
			DbColumn col = getColumn(i);
			String dat;
			// Audit columns ignore dateFormat. A null value writes the current date, and a
			// non-null value must be a Timestamp or the cast throws.
			if (isAuditColumn(col.getName())) {
				if (getObject(i) == null) {
					dat = new CmnDate().getString();
				} else {
					dat = new CmnDate((Timestamp) getObject(i))
							.format("yyyy-MM-dd HH:mm:ss");
				}
			} else {
				dat = getString(i);
			}
			// A single space stands in for null or empty, so no field is empty between tabs.
			if ((dat == null) || (dat.length() == 0)) {
				dat = " ";
			}
			switch (col.getType()) {
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				// Tabs and newlines are removed because they would split the field or the record.
				// The check runs after the space substitution.
				dat = CmnString.replaceAll(dat, "\t", "");
				dat = CmnString.replaceAll(dat, "\n", "");
				// Truncation applies only when a size is known, e.g. size 5 turns "abcdefg" into
				// "abcde".
				if ((dat.length() > col.getSize()) && (col.getSize() > 0)) {
					logger.debug(this, "truncate string " + getTableName() + "."
							+ col.getName() + "(" + col.getSize() + " ) [" + dat
							+ "]");
					dat = dat.substring(0, col.getSize());
				}
				break;
			default:
				break;
			}
			out.print(dat);
		}
		out.print("\n");
	}

	/**
	 * 指定されたテーブルの値で、自分と同じ名前のカラムは全てそのまま置き換える。 尚、テーブルの型によっては変換を行う。
	 * 
	 * @param tbl
	 *            参照テーブル
	 */
	public void copyAllColumn(DbTable tbl) {
		// Source columns with no same-named column here are skipped. Values are copied as the same
		// object, except FLOAT/DOUBLE going into DECIMAL/NUMERIC.
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			DbColumn col = tbl.getColumn(i);
			int nIdx = getIndex(col.getName());
			if (nIdx >= 0) {
				DbColumn col2 = getColumn(nIdx);
				switch (col.getType()) {
				case Types.FLOAT:
				case Types.DOUBLE:
					if (((col2.getType() == Types.DECIMAL)
							|| (col2.getType() == Types.NUMERIC))
							&& tbl.getObject(i) != null) {
						// The BigDecimal keeps the double's binary expansion (0.1 becomes
						// 0.1000000000000000055...), and setScale trims it, e.g. scale 2 gives
						// 0.10.
						BigDecimal obj = new BigDecimal(((Number) tbl.getObject(i))
								.doubleValue());
						if (col2.getScale() >= 0) {
							obj = obj.setScale(col2.getScale(),
									BigDecimal.ROUND_HALF_UP);
						}
						setObject(nIdx, obj);
					} else {
						setObject(nIdx, tbl.getObject(i));
					}
					break;
				default:
					setObject(nIdx, tbl.getObject(i));
					break;
				}
			}
		}
	}

	/**
	 * 保持している全ﾚｺｰﾄﾞ情報を写して新しい同型ｲﾝｽﾀﾝｽを生成して返す。<br>
	 * <code>super.clone()</code>でｲﾝｽﾀﾝｽの
	 * 生成を行い、各ﾚｺｰﾄﾞの{@link DbColumn#clone()}を呼び出してから返す。
	 * 
	 * @return DbTable どのサブクラスであれ、DbTableにcastできることが返される保証がある。
	 * @throws CloneNotSupportedException
	 *             クローンがサポートされていない場合
	 * @throws OutOfMemoryError
	 *             クローンの結果メモリ不足になった場合
	 */
	public Object clone() throws CloneNotSupportedException, OutOfMemoryError {
		// super.clone is shallow. Only vcol is rebuilt from column clones, so values are
		// independent, while hcol and listAudit stay shared with the original. The hcol positions
		// stay valid because column order is unchanged.
		DbTable tbl = (DbTable) super.clone();
		tbl.vcol = new Vector<DbColumn>();
		Enumeration<DbColumn> en = vcol.elements();
		while (en.hasMoreElements()) {
			DbColumn col = (DbColumn) en.nextElement();
			tbl.vcol.add((DbColumn) col.clone());
		}
		return tbl;
	}

	/**
	 * 指定された条件句のselect文を得る。本クラスではnullを返す。
	 * 
	 * @param where
	 *            WHERE句
	 * @return SQL文
	 */
	public String getSelectSql(String where) {
		// Subclasses are expected to override these SQL getters. The base class returns null.
		return null;
	}

	/**
	 * キー指定のselect文を得る。本クラスではnullを返す。
	 * 
	 * @return SQL文
	 */
	public String getSelectByKeySql() {
		return null;
	}

	/**
	 * insert文を得る。本クラスではnullを返す。
	 * 
	 * @return SQL文
	 */
	public String getInsertSql() {
		return null;
	}

	/**
	 * delete文を得る。本クラスではnullを返す。
	 * 
	 * @return SQL文
	 */
	public String getDeleteSql() {
		return null;
	}
}
