/*
 * Sends FileOutput's writing to standard output: getWriter hands back one PrintWriter over
 * System.out, made in the constructor, whatever file name is asked for.
 */
package jp.co.telranex.transfer.output;

import java.io.PrintWriter;

import jp.co.telranex.util.config.IConfiguration;


public class StdoutOutput extends FileOutput {
	private static final long serialVersionUID = 1L;
	
	PrintWriter pw;

	public StdoutOutput() {
		pw = new PrintWriter(System.out);
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		bFast = true;
	}

	public PrintWriter getWriter(String file) throws Exception {
		return pw;
	}

}
