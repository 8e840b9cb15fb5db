/*
 * Accepts only names that appear in a fixed list read from the file child elements; saveConfig
 * writes the same list back and toString shows it comma-separated.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;

/**
 * ファイル一覧を指定してファイル選択を行います。
 *
 */
public class SimpleFilenameFilter implements IFilenameFilter {
	/**
	 * Kept in configuration order; duplicates are stored twice, and an empty list makes accept
	 * reject every name.
	 */
	Vector<String> vecFile = new Vector<String>();
	/**
	 * 初期化
	 */
	@Override public void init(IConfiguration config) throws Exception{
		Iterator<IConfiguration> itr = config.getChilds("file");
		while ( itr.hasNext() ) {
            IConfiguration fileConfig = (IConfiguration)itr.next();
            String file = fileConfig.get();
            vecFile.add(file);
		}
	}
	/**判定*/
	@Override public boolean accept(File path,String name) {
		for ( int i = 0; i < vecFile.size(); i++ ) {
			// Exact, case-sensitive comparison of the bare file name; the directory argument is
			// not used.
			if ( name.equals(vecFile.get(i)) ) {
				return true;
			}
		}
		return false;
	}
	/**設定保存*/
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("class",getClass().getName());
		
		for ( int i = 0; i < vecFile.size(); i++ ) {
			config.addChild("file",vecFile.get(i));
		}
	}
	/**表示*/
	@Override
	public String toString() {
		String ret = getClass().getName() + "[";
		for ( int i = 0; i < vecFile.size(); i++ ) {
			if ( i > 0 ) {
				ret += ",";
			}
			ret += vecFile.get(i);
		}
		ret += "]";
		return ret;
	}
}
