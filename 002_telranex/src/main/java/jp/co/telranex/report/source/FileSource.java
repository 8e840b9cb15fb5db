/*
 * Reads a local file or a URL line by line and hands each line to parseLine, which by default
 * appends the raw string to the bean's list. Subclasses override parseLine to turn lines into
 * other row shapes. init must run before execute so that file, url and bean are set, and exit does
 * nothing.
 */
package jp.co.telranex.report.source;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ファイルソースです。<BR>
 */
public class FileSource extends AbstractSource
{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	String file;
	String url;
	InputStream stream;
	BufferedReader reader;
	
	public FileSource() {
		super();
	}
	
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		file = config.getAttributes().get("file", null);
		url = config.getAttributes().get("url", null);
		// At least one of the file and url attributes is required; with neither set, init throws a
		// plain Exception.
		if (file == null && url == null) {
			throw new Exception();
		}
		if (isDebug()) {
			logger.debug(this, "file=" + file + " url=" + url);
		}
	}
	
	public void execute() throws Exception {
		if (file != null) {
			if (isDebug()) {
				logger.debug(this, "open file [" + file + "]");
			}
			stream = new FileInputStream(file);
		}
		// url is checked after file, so a configured url becomes the stream that is read.
		if (url != null) {
			if (isDebug()) {
				logger.debug(this, "open url [" + url + "]");
			}
			stream = new URL(url).openStream();
		}
		// No charset is given to the reader, so bytes are decoded with the platform default
		// encoding.
		reader = new BufferedReader(new InputStreamReader(stream));
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			// Line terminators are already stripped by readLine, and an empty line is still passed
			// on as "".
			parseLine(line);
		}
		reader.close();
	}
	
	public void exit() {
		;
	}
	
	protected void parseLine(String line) {
		bean.getList().add(line);
	}

}
