/*
 * A panel with a label, a text field and a "..." button placed at fixed positions by XYLayout. The
 * button opens a file chooser picked by Type and rooted at dir, and an approved choice writes the
 * file path into the text field. getSelection reads the field text, so a path typed by hand counts
 * as well. selFile records only the last value set by the chooser or setSelection.
 */
package jp.co.telranex.util.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileSelector extends JPanel
{
	/**
	 * Picks the chooser built in the constructor: ORD gives a plain JFileChooser, while AUDIO and
	 * IMAGE give AudioChooser and ImageChooser.
	 */
	public enum Type
	{
		ORD,
		AUDIO,
		IMAGE
	};

	XYLayout xyLayout = new XYLayout(450, 30);
	JTextField EDT_FILE = new JTextField();
	JButton BTN_SEL = new JButton("...");
	JLabel LBL2 = new JLabel("");
	String dir;
	JFileChooser chooser;

	String selFile = null;

	public FileSelector(String dir, String title) {
		this(dir, title, Type.ORD);
	}

	public FileSelector(String dir, String title, Type nType) {
		this.dir = dir;
		// 画面設定
		setLayout(xyLayout);
		add(EDT_FILE, new XYConstraints(50, 10, 200, 20));
		add(BTN_SEL, new XYConstraints(255, 10, 20, 18));
		add(LBL2, new XYConstraints(10, 10, 50, 18));
		JFileChooser fc = null;
		// dir is resolved against the working directory, so a relative dir opens the chooser at
		// its absolute path.
		String path = new File(dir).getAbsolutePath();
		switch (nType) {
			case ORD:
				fc = new JFileChooser(path);
				break;
			case AUDIO:
				fc = new AudioChooser(path);
				break;
			case IMAGE:
				fc = new ImageChooser(path);
				break;
		}
		setChooser(fc);
		LBL2.setText(title + ":");
		// Selecting all text on focus means typing replaces the whole path instead of inserting
		// into it.
		TextFocusHandler tf = new TextFocusHandler();
		EDT_FILE.addFocusListener(tf);
		// ファイル選択ダイアログ
		BTN_SEL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				File file = selectFile(ev);
				// A cancelled or closed dialog returns null, leaving the field and selFile
				// unchanged.
				if (file == null) return;
				selFile = file.getPath();
				EDT_FILE.setText(selFile);
			}
		});
	}

	// テキストフィールドのフォーカス処理クラス
	class TextFocusHandler extends FocusAdapter
	{
		// フォーカス取得時に全選択を行う
		public void focusGained(FocusEvent ev) {
			JTextField txt = (JTextField) ev.getSource();
			txt.selectAll();
		}
	}

	// ファイル選択
	File selectFile(ActionEvent ev) {
		// The chooser is pointed at the path currently in the field, so it opens on what the user
		// typed or picked last.
		chooser.setSelectedFile(new File(EDT_FILE.getText()));
		int nRet = chooser.showOpenDialog(this);
		if (nRet != JFileChooser.APPROVE_OPTION) return null;
		return chooser.getSelectedFile();
	}

	// 名前セット
	public void setSelection(String file) {
		selFile = file;
		EDT_FILE.setText(file);
	}

	public void setChooser(JFileChooser chooser) {
		this.chooser = chooser;
	}

	public String getSelection() {
		return EDT_FILE.getText();
	}

	/**
	 * ラベル・テキスト・ボタンの有効/無効を設定
	 *
	 * @param en boolean
	 */
	public void setEnabled(boolean en) {
		LBL2.setEnabled(en);
		EDT_FILE.setEnabled(en);
		BTN_SEL.setEnabled(en);
		// The child components are switched one by one because disabling the panel alone leaves
		// its children enabled.
		super.setEnabled(en);
	}
}
