package jp.co.telranex.util.window;

import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import jp.co.telranex.util.common.CmnLocale;

/**
 * File chooser limited to the audio files that javax.sound reads: wav, au, aif and aiff.
 */
public class AudioChooser extends JFileChooser {
	/**
	 * Extensions have no dot; ExtFileFilter compares them without regard to case, so "A.WAV"
	 * matches too.
	 */
	String ext[] = { "wav", "au", "aif", "aiff" };

	public AudioChooser(String path) {
		super(path);
		ResourceBundle res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());
		setDialogTitle(res.getString("audio.title"));
		setFileFilter(new ExtFileFilter(res.getString("audio.desc"), ext));
	}
}
