/*
 * Produces a hex dump of a stream, file, URL or byte range. Every dump variant goes through
 * encode, which writes one line per read: an optional hex offset, the bytes in hex with a wider
 * gap after the eighth, and an optional character column. The two flags are instance fields read
 * on each encode call.
 */
package jp.co.telranex.util.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

public class DumpTool {
	boolean showAddress = true;
	boolean showCharacter = true;
	public void encode(InputStream is, OutputStream os) throws Exception {
		PrintStream ps = new PrintStream(os);
		int addr = 0;
		byte buf[] = new byte[16];
		while (true) {
			// Each line shows what one read returned, up to 16 bytes, so a stream giving short
			// reads yields short lines.
			int len = is.read(buf);
			if (len < 0) break;
			if (showAddress) ps.printf("%04X: ", addr);
			for (int i = 0; i < len; i++) {
				int ib = buf[i] & 0xff;
				ps.printf("%02X ", ib);
				if (i == 7) ps.print("  ");
			}
			if (showCharacter) {
				// Pads the missing hex cells and the mid gap, so the character column lines up on
				// a short final line.
				for (int i = len; i < 16; i++) {
					ps.print("   ");
					if (i == 7) ps.print("  ");
				}
				ps.print(" ");
				byte cb[] = new byte[1];
				for (int i = 0; i < len; i++) {
					cb[0] = buf[i];
					// Each byte is decoded alone with the platform charset. Control and
					// other-symbol characters print as '.'.
					String cs = new String(cb);
					char ch = cs.charAt(0);
					int type = Character.getType(ch);
					if (type == Character.CONTROL
						|| type == Character.OTHER_SYMBOL) {
						ps.print(".");
					} else {
						ps.print(cs);
					}
				}
			}
			ps.println();
			// The offset counts the bytes shown so far: after two full lines the next prefix is
			// 0020.
			addr += len;
		}
	}
	public String dump(byte buf[], int offset, int count) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(buf, offset, count);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		encode(is, os);
		String ret = os.toString();
		return ret;
	}
	public String dump(byte buf[]) throws Exception {
		String ret = dump(buf, 0, buf.length);
		return ret;
	}
	public String dump(InputStream is) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		encode(is, os);
		// Closes the stream it was given, which also covers the File and URL variants.
		is.close();
		String ret = os.toString();
		return ret;
	}

	public String dump(File file) throws Exception {
		FileInputStream is = new FileInputStream(file);
		String ret = dump(is);
		return ret;
	}
	public String dump(URL url) throws Exception {
		InputStream is = url.openStream();
		String ret = dump(is);
		return ret;
	}
	public void setShowAddress(boolean value) {
		showAddress = value;
	}
	public boolean isShowAddress() {
		return showAddress;
	}
	public void setShowCharacter(boolean value) {
		showCharacter = value;
	}
	public boolean isShowCharacter() {
		return showCharacter;
	}
	public static void main(String args[]) {
		try {
			DumpTool dump = new DumpTool();
			for (String file : args) {
				String str = dump.dump(new File(file));
				System.out.println(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
