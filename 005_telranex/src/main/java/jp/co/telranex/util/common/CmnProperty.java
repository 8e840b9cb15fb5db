/*
 * Wraps a ResourceBundle and expands ${name} placeholders in its string values. The name-based
 * constructors look the bundle up by base name and locale, while the file-based ones read one
 * .properties file directly. getString and getStringArray repeat replaceValue until the text stops
 * changing. Each placeholder is resolved from the bundle first and from Java system properties
 * second.
 */
package jp.co.telranex.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmnProperty {
	ResourceBundle infoProp;
	String baseName;
	Locale loc;

	public CmnProperty(String baseName) {
		this.baseName = baseName;
		// The locale is read once here; a later locale change does not reload the bundle.
		loc = CmnLocale.getLocale();
		createBundle();
	}

	public CmnProperty(String baseName, Locale loc) {
		this.baseName = baseName;
		this.loc = loc;
		createBundle();
	}

	/**
	 * The path is dir, the separator, then baseName plus ".properties". baseName and loc stay
	 * null, so createBundle would throw NullPointerException on these instances.
	 */
	public CmnProperty(String dir, String baseName)
		throws FileNotFoundException, IOException {
		String file = dir + File.separator + baseName + ".properties";
		FileInputStream is = new FileInputStream(file);
		infoProp = new PropertyResourceBundle(is);
	}

	public CmnProperty(File file) throws FileNotFoundException, IOException {
		FileInputStream is = new FileInputStream(file);
		infoProp = new PropertyResourceBundle(is);
	}

	protected void createBundle() {
		infoProp = PropertyResourceBundle.getBundle(baseName, loc);
	}

	public Enumeration<String> getKeys() {
		return infoProp.getKeys();
	}

	public Locale getLocale() {
		return infoProp.getLocale();
	}

	/**
	 * A missing key gives null instead of MissingResourceException.
	 */
	public Object getObject(String key) {
		try {
			return infoProp.getObject(key);
		} catch (MissingResourceException ex) {
			return null;
		}
	}

	/**
	 * Keys may hold letters, digits, underscore and dots, e.g. ${user.home}.
	 */
	Pattern ptn = Pattern.compile("\\$\\{([\\w.]+)\\}");

	/**
	 * Only the first placeholder is replaced per call. If it resolves neither in the bundle nor as
	 * a system property, the input comes back unchanged. Values are fetched through getString, so
	 * they are expanded themselves first.
	 */
	public String replaceValue(String buf) {
		Matcher matcher = ptn.matcher(buf);

		if (!matcher.find()) {
			return buf;
		}
		String key = matcher.group(1);
		String value = getString(key, null);
		if (value == null) {
			value = System.getProperty(key);
			if (value == null) {
				return buf;
			}
		}
		// quoteReplacement keeps any $ or backslash in the value literal.
		return matcher.replaceFirst(Matcher.quoteReplacement(value));
	}

	public String getString(String key) throws MissingResourceException {
		String ret = null;

		ret = infoProp.getString(key);
		// Stops when a pass changes nothing, so expansion halts at the first unresolvable
		// placeholder. With a=x, "${a}/y" becomes "x/y". With a missing, "${a}/${b}" is left as
		// is.
		while (true) {
			String rep = replaceValue(ret);
			if (rep.equals(ret)) break;
			ret = rep;
		}
		return ret;
	}

	public String getString(String key, String defVal) {
		String ret = null;
		try {
			ret = getString(key);
		} catch (MissingResourceException ex) {
			ret = defVal;
		}
		return ret;
	}

	public String[] getStringArray(String key) {
		String[] arr = null;

		try {
			Object obj = infoProp.getObject(key);
			arr = obj instanceof String ? new String[] { (String) obj } : infoProp.getStringArray(key);
			for (int i = 0; i < arr.length; i++) {
				while (true) {
					String rep = replaceValue(arr[i]);
					if (rep.equals(arr[i])) break;
					arr[i] = rep;
				}
			}
			return arr;
		} catch (MissingResourceException ex) {
			return null;
		}
	}

	/**
	 * Splits the raw value with no placeholder expansion. A null delim splits on white space, and
	 * a missing key gives null.
	 */
	public String[] getStringToken(String key, String delim) {
		String val = null;
		StringTokenizer tok;

		try {
			val = infoProp.getString(key);
		} catch (MissingResourceException ex) {
			return null;
		}
		if (delim == null) {
			tok = new StringTokenizer(val);
		} else {
			tok = new StringTokenizer(val, delim);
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
}
