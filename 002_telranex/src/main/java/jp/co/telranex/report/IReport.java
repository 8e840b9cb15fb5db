package jp.co.telranex.report;

import java.io.OutputStream;

import jp.co.telranex.report.source.ISource;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.script.IScriptParser;

/**
 * 出力用クラス.
 * 
 */
public interface IReport {

	/**
	 * 初期化処理をする.
	 * @param config 設定
	 * @throws Exception 例外
	 */
	void init(final IConfiguration config) throws Exception;

	/**
	 * 終了処理をする.
	 * @throws Exception 例外
	 */
	void exit() throws Exception;

	/**
	 * タイプを返す.
	 * @return タイプ
	 */
	String getType();

	/**
	 * プロパティ設定
	 * @param property プロパティ
	 */
	void setProperty(CmnProperty property);
	/**
	 * プロパティ取得
	 * @return プロパティ
	 */
	CmnProperty getProperty();

	/**
	 * 処理パーサの設定.
	 * @param parser パーサ
	 */
	void setScriptParser(IScriptParser parser);

	/**
	 * 処理パーサの取得.
	 * @return パーサ
	 */
	IScriptParser getScriptParser();

	/**
	 * ソースの設定.
	 * @param source ソース
	 */
	void setSource(ISource source);

	/**
	 * ソースの取得.
	 * @return source ソース
	 */
	ISource getSource();

	/**
	 * デバッグモード設定.
	 * @param debug デバッグモード
	 */
	void setDebug(final boolean debug);
	/**
	 * デバッグ確認.
	 * @return デバッグモード
	 */
	boolean isDebug();

	/**
	 * 独自設定を設定.
	 * @param name 名前
	 * @param value 値
	 * @throws Exception 例外
	 */
	void setAttribute(final String name, final Object value) throws Exception;
	/**
	 * 独自設定を取得.
	 * @param name 名前
	 * @return 値
	 * @throws Exception 例外
	 */
	Object getAttribute(final String name) throws Exception;

	/**
	 * 帳票作成用オブジェクトの取得.
	 * @return 帳票作成用オブジェクト
	 */
	Object getResult();

	/**
	 * 保持している帳票を出力する.
	 * 
	 * @throws Exception
	 *             例外
	 */
	void print() throws Exception;

	/**
	 * 保持している帳票を出力する.
	 * 
	 * @param out
	 *            出力先
	 * @throws Exception
	 *             例外
	 */
	void print(OutputStream out) throws Exception;

	/**
	 * コンテントタイプの取得.
	 * @return コンテントタイプ
	 */
	String getContentType();

	/**
	 * 設定に基づいて書き込みます.
	 * @param data 情報
	 * @throws Exception 例外
	 */
	void setupResponse(final Object data) throws Exception;

	/**
	 * 設定に基づいて書き込みます.
	 * @param data 情報
	 * @param fileName ファイル名
	 * @throws Exception 例外
	 */
	void setupResponse(final Object data, final String fileName)
	    throws Exception;

	/**
	 * HTTPヘッダの設定.
	 * @param data データ
	 * @param fileName ファイル名
	 * @param contentType コンテントタイプ
	 * @throws Exception 例外
	 */
	void setupResponse(final Object data, final String fileName,
			final String contentType) throws Exception;

	/**
	 * 拡張子の取得.
	 * @return 拡張子
	 */
	String getExtension();

	/**
	 * ファイルのロード.
	 * @param template ファイル名
	 * @throws Exception 例外
	 */
	void loadFile(final String template) throws Exception;

	/**
	 * ページ情報のロード.
	 * @param sheetName ページ名
	 * @throws Exception 例外
	 */
	void loadPage(final String sheetName) throws Exception;

	/**
	 * ページテンプレート情報のロード.
	 * @param newName ページ名
	 * @param orgName テンプレート名
	 * @throws Exception 例外
	 */
	void loadPage(final String newName, final String orgName)
			throws Exception;

	/**
	 * ページ情報の付け足し.
	 * @param dstName ページ名
	 * @throws Exception 例外
	 */
	void appendTo(final String dstName) throws Exception;

	/**
	 * ページ情報の付け足し.
	 * @param dstName ページ名
	 * @param bBreak 改ページ
	 * @throws Exception 例外
	 */
	void appendTo(final String dstName, final boolean bBreak) throws Exception;

	/**
	 * ページ終了.
	 * 出力種別によって違う
	 * @throws Exception 例外
	 */
	void endPage() throws Exception;
	
	/**
	 * ページ終了.
	 * 指定された場所を改頁する
	 * @param row 行位置
	 * @throws Exception 例外
	 */
	void endPage(final int row) throws Exception;

	/**
	 * セルの内容設定.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param data セル内容
	 * @throws Exception 例外
	 */
	void setCell(final String pos, final Object data)
			throws Exception;

	/**
	 * セルの内容設定.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param data セル内容
	 * @throws Exception 例外
	 */
	void setCell(final int col, final int row, final Object data)
			throws Exception;

	/**
	 * セルの内容に式を設定.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param formula 式
	 * @throws Exception 例外
	 */
	void setCellFormula(final String pos, final String formula)
			throws Exception;

	/**
	 * セルの内容に式を設定.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param formula 式
	 * @throws Exception 例外
	 */
	void setCellFormula(final int col, final int row,
			final String formula) throws Exception;

	/**
	 * 罫線を設定.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param location 罫線位置
	 * @param border 罫線種別
	 * @throws Exception 例外
	 */
	void setBorder(final String pos, final int location,
			final Border border) throws Exception;

	/**
	 * 罫線を設定.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param location 罫線位置
	 * @param border 罫線種別
	 * @throws Exception 例外
	 */
	void setBorder(final int col, final int row, final int location,
			final Border border) throws Exception;

	/**
	 * セルの内容をコピーします.
	 * @param fpos コピー元セル位置(A1、B2などの表記)
	 * @param tpos コピー先セル位置(A1、B2などの表記)
	 * @throws Exception 例外
	 */
	void copyCell(final String fpos, final String tpos) throws Exception;

	/**
	 * セルの内容をコピーします.
	 * @param fcol コピー元列位置
	 * @param frow コピー元行位置
	 * @param tcol コピー先列位置
	 * @param trow コピー先行位置
	 * @throws Exception 例外
	 */
	void copyCell(final int fcol, final int frow, final int tcol,
			final int trow) throws Exception;

	/**
	 * セルの内容をクリアします.
	 * @param pos セル位置(A1、B2などの表記)
	 * @throws Exception 例外
	 */
	void clearCell(final String pos) throws Exception;

	/**
	 * セルの内容をクリアします.
	 * @param col カラム位置
	 * @param row 行位置
	 * @throws Exception 例外
	 */
	void clearCell(final int col, final int row)
			throws Exception;

	/**
	 * 行追加.
	 * @param row 行位置
	 * @throws Exception 例外
	 */
	void addRow(final int row) throws Exception;

	/**
	 * 行をコピーします.
	 * @param dst コピー先
	 * @param src コピー元
	 * @throws Exception 例外
	 */
	void addRow(final int dst, final int src) throws Exception;

	/**
	 * 行の終了を明示します.
	 * @throws Exception 例外
	 */
	void endRow() throws Exception;

	/**
	 * 指定ログ出力情報をログ出力共通に渡します.
	 * @param message ログ文言
	 */
	public void log(String message);
}
