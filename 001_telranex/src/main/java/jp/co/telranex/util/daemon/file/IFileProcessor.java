/*
 * A processor is named, bound to a directory and given filters, then gets files through start and
 * a closing endOfList for each scan; its settings pass through init and saveConfig.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.List;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * FileCheckerが検出したファイルを処理するクラスのインタフェース。
 */
public interface IFileProcessor extends IConfigurable, IConfigSavable {

	void setName(String name);

	void setDirectory(File dir);

	File getDirectory();

	void addFilter(IFilenameFilter filter);

	List<IFilenameFilter> listFilter();

	/** 検出したファイルを一つ処理する。 */
	void start(File file) throws Exception;

	/** 一回の検査で検出したファイルをすべて渡し終えた。 */
	void endOfList() throws Exception;

	void stop();
}
