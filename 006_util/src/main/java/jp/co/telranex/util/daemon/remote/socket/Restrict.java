package jp.co.telranex.util.daemon.remote.socket;

import java.net.InetAddress;

/**
 * 接続許可・禁止のアドレスを制限するためのクラスです.
 */
public class Restrict {

	/**
	 * 接続元を示す文字列です.
	 */
	String from;

	/**
	 * 接続を許可する場合は true 接続を禁止する場合は false を示します.
	 */
	boolean allow;

	/**
	 * 接続元が完全一致・前方一致・後方一致のいずれかを示します.
	 */
	int type;

	/**
	 * コンストラクタで接続先を指定します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 *  new Restrict(".corp.example",true)
	 *    corp.example 配下からの接続を許可する
	 *  new Restrict("host.",false)
	 *    host. で始まるホストからの接続を禁止する
	 *  new Restrict("203.0.113.1",true)
	 *    203.0.113.1 からの接続を許可する
	 *  new Restrict("203.0.113.",false)
	 *    203.0.113 配下からの接続を禁止する
	 * </pre></blockquote>
	 * @param from 接続先の制限
	 * @param allow true の場合は許可 false の場合は禁止
	 */
	public Restrict(String from, boolean allow) {
		this.from = from;
		this.allow = allow;
		// The trailing dot is tested first, so a "from" that both starts and ends with a dot is a
		// prefix rule. An empty "from" throws StringIndexOutOfBoundsException here.
		if (from.charAt(from.length() - 1) == '.') {
			this.type = 1;
		} else if (from.charAt(0) == '.') {
			this.type = 2;
		} else {
			this.type = 0;
		}
	}

	/**
	 * 指定されたアドレスが接続先の制限に該当するかどうか確認します.
	 * @param addr インターネットアドレス
	 * @return 指定されたアドレスが接続先に該当する場合は true
	 */
	public boolean match(InetAddress addr) {
		boolean bRet = false;
		// Type 0 needs an exact match, type 1 a prefix and type 2 a suffix, against either the
		// host name or the textual address. ".corp.example" matches "a.corp.example" but not
		// "corp.example" itself.
		switch (this.type) {
		case 0:
			if ((addr.getHostName() != null && addr.getHostName().equals(from))
					|| addr.getHostAddress().equals(from)) {
				bRet = true;
			}
			break;
		case 1:
			if ((addr.getHostName() != null && addr.getHostName().startsWith(from))
					|| addr.getHostAddress().startsWith(from)) {
				bRet = true;
			}
			break;
		case 2:
			if ((addr.getHostName() != null && addr.getHostName().endsWith(from))
					|| addr.getHostAddress().endsWith(from)) {
				bRet = true;
			}
			break;
		default:
			break;
		}
		return bRet;
	}

	/**
	 * 接続元を指定します.
	 * @param value 接続元
	 */
	public void setFrom(String value) {
		this.from = value;
	}

	/**
	 * 接続元を参照します.
	 * @return 接続元
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * 接続許可・禁止を指定します.
	 * @param value true の場合は許可 false の場合は禁止
	 */
	public void setAllow(boolean value) {
		this.allow = value;
	}

	/**
	 * 接続許可・禁止を参照します.
	 * @return true の場合は許可 false の場合は禁止
	 */
	public boolean isAllow() {
		return allow;
	}
}
