/*
 * Computes the syslog PRI value (facility times 8 plus priority) once, at construction. getData
 * puts that value in angle brackets before the message.
 */
package jp.co.telranex.util.syslog;

import java.util.Arrays;
import java.util.List;

/**
 * syslogのメッセージ(&lt;PRI&gt;メッセージ)。
 * facility と priority は名前(local0, info など)、priority の別名(panic, error, warn)または数値で指定する。
 */
public class SyslogMsg {

	static final List<String> FACILITIES = Arrays.asList("kern", "user", "mail", "daemon", "auth",
			"syslog", "lpr", "news", "uucp", "cron", "authpriv", "ftp", "ntp", "security", "console",
			"clock", "local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7");

	static final List<String> PRIORITIES = Arrays.asList("emerg", "alert", "crit", "err", "warning",
			"notice", "info", "debug");

	/** priority の別名(PRIORITIES と同じ位置) */
	static final List<String> PRIORITY_ALIASES = Arrays.asList("panic", null, null, "error", "warn");

	private final int pri;

	private final String message;

	public SyslogMsg(String facility, String priority, String message) {
		// Aliases are checked first, so "warn" takes index 4, the same as "warning". The null
		// slots never match a lowercased string.
		int alias = PRIORITY_ALIASES.indexOf(priority.toLowerCase());
		// Worked example: "local0" is at index 16 and "info" at index 6, so pri is 16 * 8 + 6 =
		// 134, and getData gives "<134>message".
		this.pri = code(FACILITIES, facility) * 8 + (alias >= 0 ? alias : code(PRIORITIES, priority));
		this.message = message;
	}

	private static int code(List<String> names, String value) {
		int idx = names.indexOf(value.toLowerCase());
		if (idx >= 0) {
			return idx;
		}
		// A value that is not a known name must be a number. A non-number throws
		// NumberFormatException, and the range check limits facilities to 0–23 and priorities to
		// 0–7.
		idx = Integer.parseInt(value);
		if (idx < 0 || idx >= names.size()) {
			throw new IllegalArgumentException("[" + value + "] out of range");
		}
		return idx;
	}

	/**
	 * 送信するデータを返す。
	 *
	 * @return &lt;PRI&gt;メッセージ
	 */
	public String getData() {
		return "<" + pri + ">" + message;
	}
}
