/*
 * Command-line entry that writes one named report to a file. It loads the XML configuration named
 * by the report.config system property, picks the Report element whose name attribute matches the
 * first argument, builds it through ReportFactory, and prints it to the file given as the second
 * argument.
 */
package jp.co.telranex.report.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import jp.co.telranex.report.IReport;
import jp.co.telranex.report.ReportFactory;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * レポートツールのメインです。<BR>
 */
public class Main
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	String outfile;
	
	public Main() {
		super();
	}
	
	/**
	 * 指定されたレポートをファイルに出力します。<BR>
	 * 
	 * @param args [0] レポート名、[1] 出力ファイル名
	 */
	public static void main(String [] args) {
		try {
			// Fewer than two arguments prints usage and exits with status 9, the same status used
			// for any exception.
			if (args.length < 2) {
				System.err.println("usage: Main [Target] [file]");
				System.exit(9);
			}
			Main obj = new Main();
			obj.print(args[0], args[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(9);
		}
	}
	
	public void print(String target, String result) throws Exception {
		// The path comes from the JVM option -Dreport.config.
		String file = System.getProperty("report.config");
		DOMConfiguration config = new DOMConfiguration(file);
		IConfiguration c = null;
		
		// Report elements without a name attribute are skipped, and the first one whose name
		// matches wins.
		Iterator<IConfiguration> itr = config.getChilds("Report");
		while (itr.hasNext()) {
			IConfiguration tmp = itr.next();
			String name = tmp.getAttributes().get("name", null);
			if (name != null) {
				if (name.equals(target)) {
					c = tmp;
					break;
				}
			}
		}
		if (c == null) {
			throw new Exception ("target not found. ["+target+"]");
		}
		IReport report = ReportFactory.createReport(c);
		// Only a name with no dot gets an extension: "out" becomes "out." plus
		// report.getExtension(), while "out.xls", or "dir.v1/out" because its dot is in the
		// folder, is used unchanged.
		if (result.indexOf(".") < 0) {
			outfile = result + "." + report.getExtension();
		} else {
			outfile = result;
		}
		if (report.isDebug()) {
			logger.debug(this, "print "+ target + "->" + outfile);
 		}
		// An existing file with this name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(outfile));
		report.print(out);
		out.flush();
		out.close();
	}

}
