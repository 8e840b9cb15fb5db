package jp.co.telranex.util.common;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * log4jの設定。
 */
public class CmnLog {

	private CmnLog() {
	}

	/**
	 * 設定ファイル(.xml は DOM 形式、それ以外はプロパティ形式)で log4j を設定する。
	 *
	 * @param file 設定ファイル
	 */
	public static void configure(String file) {
		// The suffix test is case-sensitive, so "log4j.XML" goes to PropertyConfigurator.
		if (file.endsWith(".xml")) {
			DOMConfigurator.configure(file);
		} else {
			PropertyConfigurator.configure(file);
		}
	}
}
