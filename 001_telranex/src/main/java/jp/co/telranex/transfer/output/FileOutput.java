/*
 * Appends each received event as text to a file whose path is built per event: dir plus a name
 * formatted from the data, or "data." plus the current date string when no file pattern is set.
 * The text is the layout's output, or data.toString() when there is no layout. In fast-open mode
 * one writer stays open while consecutive events go to the same path; otherwise each event opens
 * and closes its own writer.
 */
package jp.co.telranex.transfer.output;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import jp.co.telranex.transfer.IData;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.layout.ILayout;
import jp.co.telranex.transfer.layout.SimplePatternLayout;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class FileOutput extends AbstractOutput {
	static final CmnLogger logger = CmnLogFactory.getLogger();

	String dir;
	String file;
	boolean bFast = false;
	ILayout layout = null;
	ILayout fileLayout;

	PrintWriter pw;
	String filename;

	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		dir = config.get("dir", null);
		file = config.get("file", null);
		if(file != null) {
			fileLayout = new SimplePatternLayout();
			fileLayout.setFormat(file);
		}

		bFast = config.getBoolean("fastopen", false);

		try {
			IConfiguration c = config.getChild("layout");
			layout = createLayout(c);
		} catch(Exception e) {
			// A missing or bad "layout" child leaves layout null, so events are written with
			// data.toString().
			logger.warn(this, "layout creation error", e);
		}
	}

	protected ILayout createLayout(IConfiguration config) throws Exception {
		Object obj = ConfigUtility.createInstance(config);
		ILayout ret = (ILayout)obj;
		ret.setFormat(config.get("format", null));
		return ret;
	}

	public boolean isFastOpen() {
		return bFast;
	}

	public String getDir() {
		return dir;
	}

	public String getFile() {
		return file;
	}

	public void setFileLayout(ILayout layout) {
		fileLayout = layout;
	}

	public ILayout getFileLayout() {
		return fileLayout;
	}

	/**
	 * Example: dir "out" with no file pattern gives "out", a separator, "data." and the date; with
	 * dir null the name has no directory part.
	 */
	public String getFileName(IData data) {
		String fn;
		if(dir == null) {
			fn = "";
		} else {
			fn = dir + File.separator;
		}

		if(file == null) {
			String sysdate = new CmnDate().getString();
			fn += ("data." + sysdate);
		} else {
			fn += fileLayout.format(data);
		}

		return fn;
	}

	protected void checkDir(String file) throws Exception {
		File parent = new File(file).getParentFile();
		if(parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	public PrintWriter getWriter(String toF) throws Exception {
		if(bFast) {
			// filename holds the path last written, so only a change of target closes the old
			// writer and opens a new one, appending to any existing content.
			if(!toF.equals(filename)) {
				checkDir(toF);
				if(pw != null) {
					pw.close();
				}
				pw = new PrintWriter(new FileOutputStream(toF, true));
			}
		} else {
			checkDir(toF);
			pw = new PrintWriter(new FileOutputStream(toF, true));
		}
		return pw;
	}

	public void received(ReceiveEvent e) throws Exception {
		if(isDebug()) {
			logger.debug(this, e.toString());
		}
		IData data = e.getData();
		String toF = getFileName(data);

		pw = getWriter(toF);
		String buf;
		if(layout == null) {
			buf = data.toString();
		} else {
			buf = layout.format(data);
		}
		pw.print(buf);
		pw.flush();
		// Recorded after the write, for getWriter to compare against on the next event.
		filename = toF;
		if(!bFast) {
			pw.flush();
			pw.close();
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += ":dir=[" + dir + "] layout=[" + layout + "]";
		return ret;
	}
}
