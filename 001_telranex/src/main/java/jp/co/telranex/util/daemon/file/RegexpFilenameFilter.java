/*
 * Accepts a file when its whole name matches a regular expression; the pattern is compiled once
 * when set and reused on every accept call.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.regex.Pattern;

import jp.co.telranex.util.config.IConfiguration;

/**
 * 正規表現を使用したファイル選択を行います。
 * @attribute[in] pattern java.util.regex.Pattern クラスでコンパイル可能な正規表現
 *
 */
public class RegexpFilenameFilter implements IFilenameFilter {
	String pattern;
	Pattern ptn;
	/**
	 * 初期化
	 */
	@Override public void init(IConfiguration config) throws Exception {
		setPattern(config.get("pattern"));
	}
	/**
	 * 設定
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
		// Compiling here makes an invalid expression fail at init with PatternSyntaxException
		// rather than during a scan.
		ptn = Pattern.compile(pattern);
	}
	/**
	 * 取得
	 */
	public String getPattern() {
		return pattern;
	}
	/**判定*/
	@Override public boolean accept(File path,String name) {
		// matches() needs the whole name to match, so ".*\\.csv" accepts a.csv but not a.csv.bak.
		boolean bRet = ptn.matcher(name).matches();
		return bRet;
	}
	/**設定保存*/
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("class",getClass().getName());
		
		config.addChild("pattern",pattern);
	}
	/**表示*/
	@Override
	public String toString() {
		return getClass().getName() + ":" + pattern;
	}
}
