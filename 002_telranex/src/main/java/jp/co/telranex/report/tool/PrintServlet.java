/*
 * Servlet that streams a named report to the HTTP response. On each request it reloads the
 * configuration named by report.config, finds the Report element whose name matches the "target"
 * parameter, builds the report, passes it a new GenericBean and this servlet as attributes, and
 * prints it to the response output before calling exit.
 */
package jp.co.telranex.report.tool;

import java.util.Iterator;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.telranex.report.IReport;
import jp.co.telranex.report.ReportFactory;
import jp.co.telranex.report.source.GenericBean;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * サーブレットです。<BR>
 */
public class PrintServlet extends HttpServlet
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	public PrintServlet() {
		super();
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		// GET and POST take the same path.
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		try {
			print(request, response);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void print(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With no target parameter this is null, no name equals it, and the request fails with
		// "target not found. [null]".
		String target = request.getParameter("target");
		String file = System.getProperty("report.config");
		DOMConfiguration config = new DOMConfiguration(file);
		IConfiguration c = null;
		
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
		if (report.isDebug()) {
			logger.debug(this, "print "+ target);
 		}
		// A fresh bean for each request, so rows from different requests are not shared.
		GenericBean bean = new GenericBean();
		report.setAttribute("bean", bean);
		report.setAttribute("Servlet", this);
		
		ServletOutputStream out = response.getOutputStream();
		// Called before print so the report can set response headers before any body bytes are
		// written.
		report.setupResponse(response);
		report.print(out);
		out.flush();
		out.close();
		// exit runs only after the output is flushed and closed, and is skipped if print throws.
		report.exit();
	}
}
