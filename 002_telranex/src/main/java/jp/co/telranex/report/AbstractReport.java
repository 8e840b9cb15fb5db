package jp.co.telranex.report;

import java.math.BigDecimal;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import jp.co.telranex.report.source.ISource;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.script.IScriptParser;

/**
 * <b>帳票出力抽象クラス</b><br>
 * <br>
 * 帳票出力抽象クラス。Beanを設定して出力を行う。
 * <pre>
 * recipe
 * AbstractReport rpt = (AbstractReport)Class.forName(typeTxt).newInstance();
 * 
 * rpt.setProperty(prop);
 * rpt.init(conf);
 * 
 * rpt.setAttribute("bean", Bean);
 * rpt.print();
 * rpt.print(sos);
 * </pre>
 * <br>
 */
public abstract class AbstractReport implements IReport {

	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	IConfiguration config;
	
	String type;

	CmnProperty prop;
	
	IScriptParser scriptParser;
	
	ISource source;

	boolean debug;
	
	/**
	 * <b>初期化</b><br>
	 * <p>
	 * 属性値を設定する。
	 * 
	 * @param config コンフィギュレーション
	 */
	public void init(IConfiguration config) throws Exception {
		this.config = config;

		//	出力データタイプ・ファイルフォーマットタイプ
		type = this.config.getAttributes().get("type", null);
		
		//	デバッグ状態
		String flg = this.config.getAttributes().get("debug", "");
		// Only the exact string "true" turns debug on, and init never turns it off.
		if (flg.equals("true")) {
			debug = true;
		}
	}
	
	/**
	 * <b>帳票出力</b><br>
	 * <p>
	 * 帳票出力を行う。
	 * @exception Exception エラー
	 */
	public void print() throws Exception {
		//	Beanの取得
		if (getSource() != null) {
			// The source runs before the script so the script can read the "bean" attribute.
			getSource().execute();
			if (getScriptParser() != null) {
				setAttribute("bean", getSource().getBean());
			}
		}
		//	スクリプトの実行
		if (getScriptParser() != null) {
			getScriptParser().execute();
		}
	}
	
	/**
	 * <b>出力データタイプ・ファイルフォーマットタイプを返す</b><br>
	 * <p>
	 * コンフィギュレーションとの関連を表す。
	 * @return 出力データタイプ・ファイルフォーマットタイプ
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * <b>プロパティの設定</b><br>
	 * <p>
	 * プロパティを設定する。
	 * @param prop プロパティ
	 */
	public void setProperty(CmnProperty prop) {
		this.prop = prop;
	}
	
	/**
	 * <b>プロパティの取得</b><br>
	 * <p>
	 * プロパティを返す。
	 * @return プロパティ
	 */
	public CmnProperty getProperty() {
		return prop;
	}
	
	/**
	 * <b>スクリプトパーサーの設定</b><br>
	 * <p>
	 * スクリプトパーサーを設定する。
	 * ソースの取得後に実行される。
	 * @param parser スクリプトパーサー
	 */
	public void setScriptParser(IScriptParser parser) {
		scriptParser = parser;
	}
	
	/**
	 * <b>スクリプトパーサーの取得</b><br>
	 * <p>
	 * スクリプトパーサーを取得する。
	 * @return スクリプトパーサー
	 */
	public IScriptParser getScriptParser() {
		return scriptParser;
	}
	
	/**
	 * <b>ソースを設定する</b><br>
	 * <p>
	 * 出力時にソースから取得したBeanを属性として設定する。
	 * @param value ソース
	 *
	 */
	public void setSource(ISource value) {
		source = value;
	}
	
	/**
	 * <b>ソースを返す</b><br>
	 * <p>
	 * セットされたソースを返す。
	 * @return ソース
	 */
	public ISource getSource() {
		return source;
	}
	
	/**
	 * <b>属性の設定</b><br>
	 * <p>
	 * 属性を設定する。
	 * オブジェクトのマップを設定する。
	 * @param name 名称
	 * @param obj オブジェクト
	 * @exception Exception エラー
	 */
	public void setAttribute(String name, Object obj) throws Exception {
		// Throws NullPointerException if no script parser is set.
		scriptParser.setAttribute(name, obj);
	}

	/**
	 * <b>属性の取得</b><br>
	 * <p>
	 * 属性を取得する。
	 * @param name 名称
	 * @return obj オブジェクト
	 * @exception Exception エラー
	 */
	public Object getAttribute(String name) throws Exception {
		return scriptParser.getAttribute(name);
	}
	
	/**
	 *	当該サービスに対応するレスポンスの設定をする。
	 *
	 */
	public void setupResponse(Object res) throws Exception {

		HttpServletResponse response = (HttpServletResponse)res;

		if (isDebug()) {
			logger.debug(this, "setupResponse");
		}

		response.setContentType(getContentType());
	}
	
	/**
	 * <b>当該サービスに対応するレスポンス設定をする(日本語対応)</b><br>
	 * <p>
	 *  レスポンスの設定をする。ファイル名はUTF-8でURLエンコードする。<br>
	 * @param res レスポンス
	 * @param filename ファイル名
	 * @exception Exception 
	 *
	 */
	public void setupResponse(Object res, String filename) throws Exception {
		setupResponse(res, filename, null);
	}

	/**
	 * <b>当該サービスに対応するレスポンス設定をする(日本語対応)</b><br>
	 * <p>
	 * レスポンスの設定をする。レポートによって文字コードは異なる。<br>
	 * @param res レスポンス
	 * @param filename ファイル名
	 * @param encode 文字コード
	 * @exception Exception 
	 *
	 */
	public void setupResponse(Object res, String filename, String encode) throws Exception {
		HttpServletResponse response = (HttpServletResponse)res;

		// A name with no dot gets the report's extension, e.g. "list" becomes "list.pdf" when
		// getExtension returns "pdf".
		if (filename.indexOf(".") < 0) {
			filename = filename + "." + getExtension();
		}
		if (isDebug()) {
			logger.debug(this, "setupResponse [" + filename + ":" + encode + "]");
		}
		if (encode == null) {
			// Without an explicit encoding the file name is URL-encoded as UTF-8 and no charset is
			// added to the content type.
			String enc = URLEncoder.encode(filename, "UTF-8");
			response.setHeader("Content-Disposition", "attachment;filename=" + enc);
			response.setContentType(getContentType());
		} else {
			// The name's bytes in the given encoding are read back as ISO-8859-1 so each byte
			// passes into the header unchanged.
			String enc = new String(filename.getBytes(encode), "8859_1");
			response.setHeader("Content-Disposition", "attachment;filename=" + enc);
			response.setContentType(getContentType() + ";charset=" + encode);
		}
	}
	
	/**
	 * <b>デバッグ情報出力の設定</b><br>
	 * <p>
	 * デバッグ情報出力の設定をする。
	 *
	 * @param value true:debug information print
	 */
	public void setDebug(boolean value) {
		debug = value;
	}

	/**
	 * <b>デバッグ情報出力の設定</b><br>
	 * <p>
	 * デバッグ情報出力の設定を取得する。
	 *
	 */
	public boolean isDebug() {
		return debug;
	}
	
	/**
	 * <b>ログを出力する</b><br>
	 * <p>
	 * メッセージをログ出力する。
	 * @param message メッセージ
	 */
	public void log(String message) {
		logger.debug(this, message);
	}

	/**
	 * <b>数値チェック</b><br>
	 * <p>
	 * nullの場合は0を返す。<br>
	 * 数値型はBigDecimalのみ許可する。<br>
	 * 
	 * @param value BigDecimal
	 * @return nullを0に置き換えた数値
	 */
	public BigDecimal testNumber(Object value) {
		// Any non-null value that is not a BigDecimal throws ClassCastException.
		return (value == null) ? new BigDecimal(0) : (BigDecimal)value;
	}

	/**
	 * <b>文字列のnullチェック</b><br>
	 * <p>
	 * 文字列がnullの場合、引数nullDefの値に変換する。<br>
	 * 
	 * @param value 値
	 * @param nullDef value=nullの場合の置き換え値
	 * @return nullDefもしくはvalue
	 */
	public String checkNull(Object value, String nullDef) {
		return (value == null) ? nullDef : value.toString();
	}

	/**
	 * <b>文字列が未入力かどうかを見る</b><br>
	 * <p>
	 * 文字列が未入力もしくはnullの場合、trueを返す。<br>
	 * 
	 * @param value 値
	 * @return true:未入力
	 */
	public boolean isEmpty(String value) {
		// Only null or length 0 counts as empty; whitespace does not.
		return value == null || value.length() <= 0 ? true : false;
	}
}
