/*
 * Builds a report from configuration. The "type" attribute picks one of five built-in
 * implementations and is checked before "class", which names a class loaded by reflection. The
 * report then gets the property set, is initialised, and receives a script parser and a data
 * source when the configuration has "Script" or "Source" children.
 */
package jp.co.telranex.report;

import jp.co.telranex.report.source.ISource;
import jp.co.telranex.report.source.SourceFactory;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.script.IScriptParser;
import jp.co.telranex.util.script.ScriptParserFactory;

public class ReportFactory {
	
	public static IReport createReport(IConfiguration config) throws Exception {
		// No property set is passed, so placeholders in settings such as the Jxl template path
		// stay unresolved.
		return createReport(config, null);
	}
	
	public static IReport createReport(IConfiguration config, CmnProperty prop) throws Exception {
		IReport ret = null;
		String type = config.getAttributes().get("type", null);
		String cls = config.getAttributes().get("class", null);
		if (type != null) {
			if (type.equals("Excel")) {
				ret = new ExcelReport();
			} else if (type.equals("Jxl")) {
				ret = new JxlReport();
			} else if (type.equals("PDF")) {
				ret = new ExcelPDFReport();
			} else if (type.equals("PDF1")) {
				ret = new ExcelPDFReport1();
			} else if (type.equals("PDF2")) {
				ret = new ExcelPDFReport2();
			} else {
				// An unknown type throws here rather than falling back to the "class" attribute.
				throw new IllegalArgumentException("illegal type.[" + type + "]");
			}
		} else if (cls != null) {
			// The named class needs a public no-argument constructor and must implement IReport,
			// or the cast fails.
			ret = (IReport) Class.forName(cls).newInstance();
		}
		if (ret == null) {
			throw new IllegalArgumentException("type/class not defined.");
		}
		// The property set is given before init, which may use it to resolve settings.
		ret.setProperty(prop);
		ret.init(config);
		IConfiguration c = config.getChild("Script");
		if (c != null) {
			IScriptParser parser = ScriptParserFactory.createParser(c, prop);
			ret.setScriptParser(parser);
		}
		c = config.getChild("Source");
		if (c != null) {
			ISource source = SourceFactory.createSource(c, prop);
			ret.setSource(source);
		}
		// The report is stored as an attribute of itself under the name "Report".
		ret.setAttribute("Report", ret);
		return ret;
	}
}
