/*
 * Reads lines through FileSource and splits each on a configured separator, tab by default,
 * storing every line in the bean as a Vector of its fields.
 */
package jp.co.telranex.report.source;

import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;

/**
 * ファイルソースです。<BR>
 */
public class CsvFileSource extends FileSource
{
	String sep;
	
	public CsvFileSource() {
		super();
	}
	
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		sep = config.getAttributes().get("separator", "\t");
	}
	
	protected void parseLine(String line) {
		// The separator is a regular expression, and limit -1 keeps trailing empty fields, so
		// "a\t\t" gives three fields: "a", "", "".
		String[] arr = line.split(sep, -1);
		Vector<String> vec = new Vector<String> ();
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				vec.add(arr[i]);
			}
		}
		bean.getList().add(vec);
	}

}
