/*
 * Builds a cipher by loading the class named in the class attribute and letting that class read
 * its own attributes. Also provides a command-line tool that encrypts or decrypts standard input
 * with a named cipher entry, printing Base64 after encryption and plain text after decryption.
 */
package jp.co.telranex.util.crypt;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * 暗号ファクトリ。
 */
public class CipherFactory {
	public static ICipher createCipher(IConfiguration config) throws Exception {
		// 暗号
		ICipher cipher = null;
        IConfiguration attr = config.getAttributes();
        String cls = attr.get("class");
        if (cls != null && cls.length() > 0) {
            // Class.newInstance needs an accessible no-argument constructor. The package-private
            // constructors of the ciphers here are accessible because this factory is in the same
            // package.
            cipher = (ICipher)Class.forName(cls).newInstance();
        }
        if (cipher == null) {
            throw new IllegalArgumentException("class not defined.");
        }
        // AbstractCipher implements IConfigurable, so its subclasses read their file, algorithm
        // and password attributes here.
        if (cipher instanceof IConfigurable) {
        	((IConfigurable)cipher).init(config);
        }
        return cipher;
	}
	
	static void usage() {
		System.err.println("usage: " + CipherFactory.class.getSimpleName() + " [XML] [name] [encrypt|decrypt]");
	}
	
	public static void main(String[] args) {
		try {
			if (args.length < 3) {
				usage();
				return;
			}
			DOMConfiguration doc = DOMConfiguration.findResource(args[0]);
		    IConfiguration config = doc.getChild("cipher", "name", args[1]);
			
			boolean encrypt = true;
			if (args[2].equals("encrypt")) {
				encrypt = true;
			} else if (args[2].equals("decrypt")) {
				encrypt = false;
			} else {
				throw new IllegalArgumentException("encrypt or decrypt required");
			}
			
			ICipher cipher = createCipher(config);

			StringBuilder buf = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
			while (true) {
				String line = rd.readLine();
				if (line == null) {
					break;
				}
				// Each line gets a newline appended, so the text always ends with one and every
				// line ending becomes \n before encryption.
				buf.append(line).append("\n");
			}
			// getBytes and new String both use the platform default charset, so the bytes that are
			// encrypted and the decrypted text depend on it.
			if (encrypt) {
				byte[] encrypted = cipher.encrypt(buf.toString().getBytes());
				System.out.print(new Base64Encoder().encode(encrypted));
			} else {
				byte[] encrypted = new Base64Encoder().decode(buf.toString());
				byte[] decrypted = cipher.decrypt(encrypted);
				System.out.print(new String(decrypted));
			}
			
		} catch (Exception e) {
			// Errors are printed and not re-thrown, so main returns normally even on failure.
			e.printStackTrace();
		}
	}
}
