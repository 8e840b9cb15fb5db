/*
 * Turns a wildcard pattern into one compiled regular expression, then accepts only names that
 * match it as a whole.
 */
package jp.co.telranex.util.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * ワイルドカード(* は任意の文字列、? は任意の一文字)でファイル名を選ぶフィルタ。
 */
public class WildcardFilenameFilter implements FilenameFilter {

	private final Pattern pattern;

	public WildcardFilenameFilter(String wildcard) {
		StringBuilder regex = new StringBuilder();
		// The split cuts before and after each * or ?. For example, "a*.t?t" gives "a", "*", ".t",
		// "?", "t", which becomes "\Qa\E.*\Q.t\E.\Qt\E".
		for (String part : wildcard.split("(?=[*?])|(?<=[*?])")) {
			if (part.equals("*")) {
				regex.append(".*");
			} else if (part.equals("?")) {
				regex.append('.');
			} else if (part.length() > 0) {
				// Literal text is quoted, so a dot matches only a dot. Empty pieces from the split
				// are skipped.
				regex.append(Pattern.quote(part));
			}
		}
		pattern = Pattern.compile(regex.toString());
	}

	@Override
	public boolean accept(File dir, String name) {
		// matches requires the whole name to fit, so "a*" rejects "ba". Matching is
		// case-sensitive.
		return pattern.matcher(name).matches();
	}
}
