/*
 * Writes text lines through a buffered PrintWriter over a FileWriter, which creates or truncates
 * the file. open must come first, then println for each line, then close to flush. Until open
 * runs, writer is null.
 */
package jp.co.telranex.util.common;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * テキストファイルを行単位で書き込みます(既定の文字コード)。
 */
public class CmnFileWriter {

	private PrintWriter writer;

	public CmnFileWriter() {
	}

	/**
	 * ファイルを作成して開きます。
	 *
	 * @param path ファイル名
	 * @throws IOException 作成できない場合
	 */
	public void open(String path) throws IOException {
		writer = new PrintWriter(new BufferedWriter(new FileWriter(path)));
	}

	public void println(String line) {
		writer.println(line);
	}

	public void close() {
		writer.close();
	}
}
