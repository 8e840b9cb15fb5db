/*
 * A log filter that admits or rejects records by whether the whole message matches a regular
 * expression. init reads "param" elements named "pattern" and "exclude" from its configuration
 * element, and isLoggable then passes matching records, or, when exclude is set, only the
 * non-matching ones.
 */
package jp.co.telranex.util.log;

import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * パターンによるフィルタ
 */
public class PatternFilter implements Filter, IConfigurable {

	/** コンソールロガー */
	ConsoleLogger console = CmnLogFactory.getConsoleLogger();

	/** パターン */
	Pattern pattern;

	/** 除外モード */
	boolean exclude = false;

	/**
	 * コンストラクタ
	 */
	public PatternFilter() {
	}

	/**
	 * 初期化を行います。
	 *
	 * @param config フィルタコンフィグレーション
	 * @throws Exception
	 */
	@Override
	public void init(IConfiguration config) throws Exception {

		List<IConfiguration> list = config.listChild("param");

		for (IConfiguration ele : list) {

			String name = ele.getAttributes().get("name");
			String value = ele.getAttributes().get("value");

			// Params without a name are skipped silently, while unknown names are reported below.
			if (name == null) {
				continue;
			}

			if (name.equals("pattern")) {
				if (value != null && value.length() > 0) {
					// An empty or missing value keeps any pattern already set; if none is ever
					// set, isLoggable lets every record pass.
					this.pattern = Pattern.compile(value);
				}
			} else if (name.equals("exclude")) {
				// An empty or missing value resets exclude to false; any text other than "true"
				// leaves the current setting unchanged.
				if (value == null || value.length() == 0) {
					this.exclude = false;
				} else if (value.equals("true")) {
					this.exclude = true;
				}
			} else {
				// 該当なし
				this.console.error(this, "unknown param name=" + name);
			}
		}
	}

	/**
	 * ログ取得可能かどうかの判定を行います。
	 *
	 * @param record ログ情報
	 */
	@Override
	public boolean isLoggable(LogRecord record) {

		boolean ret = true;

		if (this.pattern == null) {
			return true;
		}
		// matches() requires the entire message to match, so the pattern "err" rejects "an err
		// occurred" and ".*err.*" accepts it; getMessage is the raw text before parameter
		// substitution.
		Matcher matcher = this.pattern.matcher(record.getMessage());

		// The result is effectively match XOR exclude: a match with exclude on gives false, and a
		// non-match with exclude on gives true.
		if (matcher.matches()) {
			if (this.exclude) {
				ret = false;
			} else {
				ret = true;
			}
		} else {
			if (this.exclude) {
				ret = true;
			} else {
				ret = false;
			}
		}

		console.debug(this, "pattern=" + this.pattern + " exluce="
				+ this.exclude + " message=" + record.getMessage() + "->"
				+ ret);

		return ret;
	}
}
