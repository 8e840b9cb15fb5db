/*
 * Counts and logs the files a scan hands over: start adds one to the count and logs the path, and
 * endOfList logs the total with the directory, then resets the count. init and stop do nothing,
 * and saveConfig writes back the name and class.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.List;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * 検出したファイルをログに出力するファイル処理クラスです。
 * <pre>
 * &lt;FileSet dir="in"&gt;&lt;Service name="log" class="jp.co.telranex.util.daemon.file.LogFileProcessor"/&gt;&lt;/FileSet&gt;
 * </pre>
 */
public class LogFileProcessor implements IFileProcessor {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	private String name;
	private File dir;
	private final Vector<IFilenameFilter> vecFilter = new Vector<IFilenameFilter>();
	private int count = 0;

	@Override
	public void init(IConfiguration config) throws Exception {
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDirectory(File dir) {
		this.dir = dir;
	}

	@Override
	public File getDirectory() {
		return dir;
	}

	@Override
	public void addFilter(IFilenameFilter filter) {
		vecFilter.add(filter);
	}

	@Override
	public List<IFilenameFilter> listFilter() {
		// Hands out the live vector, so a caller's additions or removals change this processor's
		// filters.
		return vecFilter;
	}

	@Override
	public void start(File file) {
		count++;
		logger.info(this, name + ": file " + file.getPath());
	}

	@Override
	public void endOfList() {
		logger.info(this, name + ": " + count + " file(s) in " + dir);
		// Resetting keeps totals per scan: three start calls and then endOfList log 3, and the
		// next scan counts from 0.
		count = 0;
	}

	@Override
	public void stop() {
	}

	@Override
	public void saveConfig(IConfiguration config) {
		config.setAttribute("name", name);
		config.setAttribute("class", getClass().getName());
	}

	@Override
	public String toString() {
		return name + "," + getClass().getName();
	}
}
