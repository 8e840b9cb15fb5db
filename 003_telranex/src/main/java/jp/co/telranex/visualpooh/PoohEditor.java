/*
 * Wraps a SimpleEditorPane and forwards edit commands to it, remembering the directory and file
 * given to initPanel so save writes back there. createPane must run before initPanel because
 * editor stays null until then.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.io.File;

import jp.co.telranex.util.pooh.simple.SimpleEditorPane;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class PoohEditor extends SimplePanel {

	private SimpleEditorPane editor = null;
	/**
	 * Directory and file name of the open document, set by initPanel and replaced by saveAs.
	 */
	private String directory;
	private String file;

	public boolean createPane() {
		setLayout(new BorderLayout());

		editor = new SimpleEditorPane();
		add(editor, BorderLayout.CENTER);
		return true;
	}
	
	public void initPanel(String directory, String file) {
		this.directory = directory;
		this.file = file;
		editor.openAction(directory, file);
	}
	
	public void cut() throws Exception {
		editor.cut();
	}
	
	public void copy() throws Exception {
		editor.copy();
	}
	
	public void paste() throws Exception {
		editor.paste();
	}
	
	public void undo() throws Exception {
		editor.undo();
	}
	
	public void redo() throws Exception {
		editor.redo();
	}
	
	/**
	 * Writes to the remembered location, so initPanel or saveAs must have set it.
	 */
	public void save() throws Exception {
		editor.save(directory, file);
	}
	
	public void saveAs(File file) {
		editor.saveAs(file);
		// later saves go to the new file
		this.directory = file.getParent();
		this.file = file.getName();
	}

	public void closed() {
	}
	public void doSystemBtnClose(WindowEvent e) {
	}
}
