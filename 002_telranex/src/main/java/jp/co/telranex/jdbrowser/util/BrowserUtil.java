package jp.co.telranex.jdbrowser.util;

import java.util.Vector;

/**
 * <b>ツール共通ユーティリティクラス</b><br>
 * <br>
 * ビューワーで使用するユーティリティメソッドを提供する。<br>
 * <ul>
 * <li>名称を生成する。</li>
 * <li>コネクション名を設定する。</li>
 * </ul>
 * <br>
 */
public class BrowserUtil {

	/**
	 * Shared by all callers in the JVM; names stay reserved until removeConnectionName is called.
	 */
	static Vector<String> vecCon = new Vector<String>();

	/**
	 * <b>名称取得</b><br>
	 * <pre>
	 * カタログ.スキーマ</pre>を返す。<br>
	 * 引数がnullの場合は空文字に置き換える。
	 * 
	 * @param catalog カタログ
	 * @param schema スキーマ
	 * @return 名称
	 */
	public static String getName(String catalog, String schema) {
		// Nulls are dropped along with their dot: (null, "S") gives "S", ("C", null) gives "C",
		// both null give "".
		String name = "";
		
		if (catalog != null) {
			name = catalog;
		}
		if (schema != null) {
			if (catalog != null) {
				name += ".";
			}
			name += schema;
		}
		return name;
	}

	/**
	 * <b>名称取得</b><br>
	 * <pre>
	 * テーブル @ カタログ.スキーマ</pre>を返す。<br>
	 * カタログ・スキーマがnullの場合は空文字に置き換える。
	 * 
	 * @param catalog カタログ
	 * @param schema スキーマ
	 * @param table テーブル
	 * @return 名称
	 */
	public static String getName(String catalog, String schema, String table) {
		// table is concatenated as is, so a null table yields "null @ ...".
		String name = table + " @ " + getName(catalog, schema);
		return name;
	}
	
	/**
	 * <b>コネクション名</b><br>
	 * <p>
	 * コネクション名が重複する場合名称を重複しないようにする。
	 * 
	 * @param name コネクション名
	 * @return 生成されたコネクション名
	 */
	public static String getConnectionName(String name) {
		String ret = name;
		// Suffixes start at 2, so a second "db" becomes "db(2)", then "db(3)".
		int i = 2;
		while (true) {
			if (vecCon.indexOf(ret) < 0) {
				vecCon.add(ret);
				return ret;
			}
			// The suffix is built from the original name each time, not appended to the previous
			// attempt.
			ret = name + "(" + i + ")";
			i++;
		}
	}
	
	/**
	 * <b>コネクション名を消去</b><br>
	 * 
	 * @param name コネクション名
	 */
	public static void removeConnectionName(String name) {
		// Removes only the first equal entry, freeing that exact name for reuse.
		vecCon.remove(name);
	}

	/**
	 * <b>識別子を引用符で囲む</b><br>
	 * 
	 * @param quote DatabaseMetaData.getIdentifierQuoteString の値(空白は引用符なし)
	 * @param name 識別子
	 */
	public static String quoteName(String quote, String name) {
		String q = (quote == null) ? "" : quote.trim();
		if (q.length() == 0) return name;
		return q + name.replace(q, q + q) + q;
	}
}
