/*
 * Static string helpers: tokenizing with or without empty fields, literal substring replacement,
 * and a reversible escape of newline, carriage return, tab and backslash. getTokens asks the
 * three-argument getStringToken to return delimiters as tokens, so it can detect empty fields.
 */
package jp.co.telranex.util.common;

import java.util.StringTokenizer;

public class CmnString {
	/**
	 * Keeps empty fields. "a,,b" with "," tokenizes as a , , b, which counts two delimiters and
	 * gives ["a","","b"]. A trailing "," adds a final "". Tokens are compared to the whole delim,
	 * so this works only for a one-character delimiter.
	 */
	public static String[] getTokens(String data, String delim) {
		String arr[] = getStringToken(data, delim, true);
		int nDlm = 0;
		int nPos = 0;

		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(delim)) nDlm++;
		}
		String ret[] = new String[nDlm + 1];
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(delim)) {
				if (ret[nPos] == null) ret[nPos] = "";
				nPos++;
			} else {
				ret[nPos] = arr[i];
			}
		}
		if (ret[nPos] == null) ret[nPos] = "";
		return ret;
	}
	public static String[] getStringToken(String data, String delim) {
		return getStringToken(data, delim, false);
	}


	public static String[] getStringToken(
		String data,
		String delim,
		boolean returnDelims) {
		StringTokenizer tok;

		// A null delim splits on white space and ignores returnDelims.
		if (delim == null) {
			tok = new StringTokenizer(data);
		} else {
			tok = new StringTokenizer(data, delim, returnDelims);
		}
		int nNum = tok.countTokens();
		String[] res = new String[nNum];
		for (int i = 0; i < nNum; i++) {
			if (delim == null) {
				res[i] = (String) tok.nextToken();
			} else {
				res[i] = (String) tok.nextToken(delim);
			}
		}
		return res;
	}

	/**
	 * Replaces literally, not by regex: replaceAll("aXbX","X","-") gives "a-b-". Scanning resumes
	 * after each match, so inserted text is never rescanned.
	 */
	public static String replaceAll(
		String orgStr,
		String oldStr,
		String newStr) {
		StringBuilder str = new StringBuilder();
		int top = 0;
		int next = orgStr.indexOf(oldStr, 0);
		while (next != -1) {
			str.append(orgStr.substring(top, next) + newStr);
			top = next + oldStr.length();
			next = orgStr.indexOf(oldStr, top);
		}
		str.append(orgStr.substring(top));
		return str.toString();
	}

	public static String escape(String str) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
				case (char) 0x0a:
				buf.append("\\n");
				break;
				case (char) 0x0d:
				buf.append("\\r");
				break;
				case (char) 0x09:
				buf.append("\\t");
				break;
				case '\\':
				buf.append("\\\\");
				break;
				default:
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	/**
	 * Reverses escape. An unknown pair such as \q is kept as both characters, and a lone trailing
	 * backslash is dropped.
	 */
	public static String unescape(String str) {
		if (str == null) return null;
		StringBuffer buf = new StringBuffer();
		boolean esc = false;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (esc) {
				esc = false;
				switch (ch) {
					case 'n' :
						buf.append('\n');
						break;
					case 'r' :
						buf.append('\r');
						break;
					case 't' :
						buf.append('\t');
						break;
					case '\\' :
						buf.append('\\');
						break;
					default :
						{
						buf.append('\\');
						buf.append(ch);
					}
				}
			} else {
				if (ch == '\\') {
					esc = true;
				} else {
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}
}
