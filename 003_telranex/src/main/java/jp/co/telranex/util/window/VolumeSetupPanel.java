/*
 * Titled panel holding a horizontal 0 to 100 slider and a label that shows its value. Each slider
 * move runs changeVolume into setVolume, which keeps nVol, the label text and the slider position
 * in step, and getVolume reads nVol back. The title comes from the util_gui bundle for the locale
 * CmnLocale gives.
 */
package jp.co.telranex.util.window;

import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.telranex.util.common.CmnLocale;

// ボリュームセットアップパネル
public class VolumeSetupPanel extends JPanel {
	XYLayout xyLayout = new XYLayout(450,60);
	JLabel LBL_VOL = new JLabel("100");         // 音量ラベル
	JSlider vol;
	/**
	 * Starts at 100 to match the label's initial text and the slider's starting value.
	 */
	int nVol = 100;

	ResourceBundle res;

	public VolumeSetupPanel() {
		setLayout(xyLayout);
		res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());
		String text = res.getString("volume.title");
		setBorder(new TitledBorder(text));
		add(LBL_VOL,new XYConstraints(5,10,80,20));
		vol = new JSlider(JSlider.HORIZONTAL,0,100,nVol);
		vol.setMajorTickSpacing(10);
		vol.setMinorTickSpacing(1);
		vol.setPaintTicks(true);
		vol.setPaintLabels(true);
		// The empty bottom border of 10 pixels keeps the painted tick labels clear of the panel's
		// edge.
		vol.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		vol.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				changeVolume(ev);
			}
		});
		add(vol,new XYConstraints(30,0,300,60));
	}

	protected void changeVolume(ChangeEvent ev) {
		JSlider vol = (JSlider)ev.getSource();
		// setVolume then sets the slider to the value it already holds, so no further change event
		// fires and the listener does not loop.
		setVolume(vol.getValue());
	}

	public void setVolume(int nVol) {
		this.nVol = nVol;
		LBL_VOL.setText(String.valueOf(nVol));
		vol.setValue(nVol);
	}
				
	public int getVolume() {
		return nVol;
	}

	// 有効化．引数は有効か無効か
	public void setEnabled(boolean bEn){
		// JPanel does not pass its enabled state on to its children, so the label and the slider
		// are set here too.
		super.setEnabled(bEn);
		LBL_VOL.setEnabled(bEn);
		vol.setEnabled(bEn);
	}
}
