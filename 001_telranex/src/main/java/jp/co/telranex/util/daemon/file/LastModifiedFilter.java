/*
 * Accepts files by age: a file passes when the time since its last modification exceeds a
 * configured number of days or hours, or, with include set, when it does not. init reads the term
 * element, accept measures the age against the current clock on every call, and saveConfig writes
 * the same term element back.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.Date;

import jp.co.telranex.util.config.IConfiguration;

/**
 * 更新日時から一定期間以上経過しているファイルを検出します。
 * @code {@literal
 * <Filter class="jp.co.telranex.util.daemon.file.LastModifiedFilter">
 *		<term type="date">
 *			5
 *		</term>
 *	</Filter>
 *}
 */

public class LastModifiedFilter implements IFilenameFilter {
	public enum TermType { DATE, HOUR };
	TermType type;
	int term;
	/**
	 * When true, accept returns the inverted result, so it selects files modified within the term
	 * instead of older ones.
	 */
	boolean include;
	/**
	 * 初期化
	 * term要素: 期間 type=date の場合日数、type=hour の場合時間数
	 * type属性: 判断基準。date:termが日単位、hour:時間単位 をセットします。
	 */
	@Override public void init(IConfiguration config) throws Exception {
		IConfiguration termConfig = config.getChild("term");
		String typeValue = termConfig.getAttributes().get("type");
		// The type attribute must be exactly date or hour; any other value makes init fail.
		if ( typeValue.equals("date") ) {
			type = TermType.DATE;
		}
		else if ( typeValue.equals("hour") ) {
			type = TermType.HOUR;
		}
		else {
			throw new IllegalArgumentException("illegal type [" + typeValue + "]");
		}
		// The element text must parse as an int, otherwise NumberFormatException ends init.
		term = Integer.valueOf(termConfig.get());
		String includeValue = termConfig.getAttributes().get("include","");
		if ( includeValue.equals("true") ) {
			include = true;
		}
		else {
			include = false;
		}
	}
	/**判定*/
	@Override public boolean accept(File path,String name) {
		long now = (new Date()).getTime();

		File file = new File(path,name);
		long last = file.lastModified();
		long limit = 0;
		switch (type) {
		case DATE:
			// term is widened to long, so term 5 gives 5 × 86,400,000 = 432,000,000 ms without int
			// overflow.
			limit = (24L*60L*60L*1000L)*term;
			break;
		case HOUR:
			limit = (60L*60L*1000L)*term;
			break;
		}

		boolean bRet;
		// Strictly greater: a file exactly the limit old is not accepted. File.lastModified gives
		// 0 for a missing file, so such a file counts as very old.
		if ( (now - last) > limit ) {
			bRet = true;
		}
		else {
			bRet = false;
		}
		
		if ( include ) {
			bRet = ! bRet;
		}
		
		return bRet;
	}
	/**設定保存*/
	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("class",getClass().getName());
		
		// The include flag is saved as an attribute of the term element, where init reads it.
		IConfiguration termConfig = config.addChild("term",String.valueOf(term));
		String typeName=null;
		switch (type) {
		case DATE:
			typeName = "date";
			break;
		case HOUR:
			typeName = "hour";
			break;
		}
		termConfig.setAttribute("type",typeName);
		termConfig.setAttribute("include",String.valueOf(include));
	}

	@Override
	public String toString() {
		String ret = getClass().getName();
		String typeName = null;
		switch (type) {
		case DATE:
			typeName = "date";
			break;
		case HOUR:
			typeName = "hour";
			break;
		}

		ret += ":type=" + typeName + " term=" + term;
		return ret;
	}
	/**
	 * 設定
	 */
	public void setType(TermType termType) {
		this.type = termType;
	}
	/**
	 * 取得
	 */
	public TermType getType() {
		return type;
	}
	/**
	 * 設定
	 */
	public void setTerm(int term) {
		this.term = term;
	}
	/**
	 * 取得
	 */
	public int getTerm() {
		return term;
	}
	/**
	 * 設定
	 */
	public void setInclude(boolean include) {
		this.include = include;
	}
	/**
	 * 取得
	 */
	public boolean getInclude() {
		return include;
	}
}
