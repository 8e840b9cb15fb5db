/*
 * Holds the column separator, row separator and character encoding that the CSV saver and loader
 * use. They are read from attributes of a configuration element and written back by saveConfig.
 */
package jp.co.telranex.jdbrowser.generator;

import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;

public class CsvParam {
	IConfiguration config;

	String columnSeparator;			// 項目セパレータ
	String rowSeparator;			// 行セパレータ
	String encode;					// 文字コード

	/**
	 * コンストラクタ
	 */
	public CsvParam(IConfiguration config) throws Exception {
		// With a null config every field stays null, including both separators.
		if (config == null) return;
		
		this.config = config;
		// The separators default to a tab and a newline and are stored after CmnString.unescape.
		// saveConfig writes them back through CmnString.escape.
		String var = config.getAttributes().get("columnSeparator", "\t");
		this.columnSeparator = CmnString.unescape(var);
		var = config.getAttributes().get("rowSeparator", "\n");
		this.rowSeparator = CmnString.unescape(var);
		this.encode = config.getAttributes().get("encode", null);
	}
	
	public IConfiguration getConfiguration() throws Exception {
		return config;
	}

	/**
	 * 保存
	 */
	public void saveConfig(IConfiguration config) throws Exception {
		config.setAttribute("columnSeparator", CmnString.escape(columnSeparator));
		config.setAttribute("rowSeparator", CmnString.escape(rowSeparator));
		// A null or empty encoding is not written, so it reads back as null. The saver and loader
		// then use the platform default encoding.
		if (encode != null && encode.length() > 0) {
			config.setAttribute("encode", encode);
		}
	}

	public void setColumnSeparator(String newColumnSeparator) {
		columnSeparator = newColumnSeparator;
	}

	public String getColumnSeparator() {
		return columnSeparator;
	}

	public void setRowSeparator(String newRowSeparator) {
		rowSeparator = newRowSeparator;
	}

	public String getRowSeparator() {
		return rowSeparator;
	}

	public void setEncode(String newEncode) {
		encode = newEncode;
	}

	public String getEncode() {
		return encode;
	}

}
