package jp.co.telranex.util.daemon.file;

import java.io.FilenameFilter;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * FileCheckerで検出ファイルを限定する設定可能なフィルタ。
 */
public interface IFilenameFilter extends FilenameFilter, IConfigurable, IConfigSavable {
}
