/*
 * Directories are accepted so the chooser can still be navigated; a file matches when its
 * lower-cased name ends with a dot and one of the given extensions.
 */
package jp.co.telranex.util.window;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 拡張子でファイルを選ぶファイルフィルタ(ディレクトリは常に表示)。
 */
public class ExtFileFilter extends FileFilter {

	private final String description;

	private final String[] extensions;

	/**
	 * @param description 説明
	 * @param extensions 拡張子("."なし、大文字小文字を区別しない)
	 */
	public ExtFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String ext : extensions) {
			// Both sides are lowered, so "Song.WAV" matches "wav".
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
