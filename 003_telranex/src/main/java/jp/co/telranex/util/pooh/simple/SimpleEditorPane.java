/*
 * Wraps a scrolling text area whose document edits feed an UndoManager, and reads and writes whole
 * files as bytes. Loading replaces the text, moves the caret to the start and clears the undo
 * history. saveAs reports failures in a dialog, while save passes them to the caller.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.undo.UndoManager;

/**
 * テキストファイルを編集するエディタ部品です。<br>
 * 切り取り、コピー、貼り付け、元に戻す、やり直しができます。
 */
public class SimpleEditorPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea();

	private final UndoManager undo = new UndoManager();

	public SimpleEditorPane() {
		super(new BorderLayout());
		add(new JScrollPane(text), BorderLayout.CENTER);
		// Edits to the document, including those made by setText, are recorded for undo and redo.
		text.getDocument().addUndoableEditListener(undo);
	}

	/**
	 * ファイルを読み込んで表示します。読み込めない場合は内容を空にします。
	 */
	public void openAction(String directory, String file) {
		try {
			// new String(bytes) here and getBytes() in save both use the platform default charset,
			// so a file in another encoding may not round-trip.
			text.setText(new String(Files.readAllBytes(new File(directory, file).toPath())));
		} catch (IOException e) {
			// A failed read leaves the editor empty, so a later save would write an empty file
			// under that name.
			text.setText("");
			e.printStackTrace();
		}
		text.setCaretPosition(0);
		// setText was itself recorded as an edit; discarding makes the loaded text the undo floor,
		// so undo cannot bring back the previous file.
		undo.discardAllEdits();
	}

	/**
	 * ファイルに保存します。
	 */
	public void save(String directory, String file) throws IOException {
		Files.write(new File(directory, file).toPath(), text.getText().getBytes());
	}

	/**
	 * 指定したファイルに保存します。保存できない場合はスタックトレースを出力し、エラーを表示します。
	 */
	public void saveAs(File file) {
		try {
			// A bare name has no parent, and new File(null, name) then resolves the name alone
			// against the working directory.
			save(file.getParent(), file.getName());
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存できませんでした: " + e.getMessage(), "エラー",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void cut() {
		text.cut();
	}

	public void copy() {
		text.copy();
	}

	public void paste() {
		text.paste();
	}

	public void undo() {
		// The check avoids the CannotUndoException that UndoManager throws when there is nothing
		// to undo; redo is guarded the same way.
		if (undo.canUndo()) {
			undo.undo();
		}
	}

	public void redo() {
		if (undo.canRedo()) {
			undo.redo();
		}
	}
}
