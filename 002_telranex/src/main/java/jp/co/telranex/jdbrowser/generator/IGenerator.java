package jp.co.telranex.jdbrowser.generator;

import java.awt.Window;
import java.io.File;

import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.util.db.DbAccess;

/**
 * テーブル情報からファイルを生成するインターフェースです
 */
public interface IGenerator {
	/**
	 * テーブルの情報をセットします。
	 * @param con		DBアクセスオブジェクト
	 * @param cinfo		接続パラメタ
	 * @param catalog	カタログ名
	 * @param schema	スキーマ名
	 * @param table		テーブル名
	 */
	public void select( DbAccess con, ConnectInfo cinfo, String catalog, String schema, String table )
		throws Exception;
	/**
	 * ファイルを作成します。
	 * @param parent	親ウィンドウ
	 */
	public void generate( Window parent )
		throws Exception;
	/**
	 * 指定されたディレクトリにファイルを作成します。
	 * @param path		出力するディレクトリ名
	 */
	public void generate( File path )
		throws Exception;
	/**
	 * ファイルを作成します。
	 * @param path		出力するファイル名
	 */
	public void generate( String path )
		throws Exception;
}
