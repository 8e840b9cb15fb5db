/*
 * Prints to standard output a tree of the system's audio mixers, each mixer's source and target
 * lines, and the controls of each of them. printTree walks the mixers, printMixerInfo walks a
 * mixer's lines, printLineInfo obtains each line, and printLine prints its controls through
 * printControl. findGainControl prints each mixer's own controls, and main runs both listings and
 * then exits.
 */
package jp.co.telranex.util.audio;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

/**
 * 音量調整.
 */
public class VolumeControl {

	/**
	 * オーディオデバイスの一覧表示
	 */
	public void printTree() throws Exception {
		//オーディオデバイス(mixer)一覧(Mixer.Info)を取得
		Mixer.Info[] minf=AudioSystem.getMixerInfo();
		//取得したデバイス一覧表示
		System.out.println("Mixer:"+minf.length);
		for (int i=0;i<minf.length;i++) {
			// Each mixer is printed with its index in the AudioSystem list as a prefix.
			System.out.println(""+i+":"+minf[i]);
			printMixerInfo(minf[i]);
		}
	}

	/**
	 * ミキサー情報表示
	 *
	 * @param minf ミキサー情報
	 * @throws Exception
	 */
	public void printMixerInfo(Mixer.Info minf) throws Exception {
		//ミキサーインスタンス取得
		Mixer mix=AudioSystem.getMixer(minf);
		// A Mixer is itself a Line, so its own controls are printed before its source and target
		// lines.
		printLine(mix);
		//ミキサーが接続可能なデータラインの情報(出力デバイス)
		Line.Info[] linf=mix.getSourceLineInfo();
		System.out.println(" Source Line:"+linf.length);
		for (int j=0;j<linf.length;j++) {
			printLineInfo(linf[j]);
		}
		//ミキサーが接続可能なデータラインの情報(入力デバイス)
		linf=mix.getTargetLineInfo();
		System.out.println(" Target Line:"+linf.length);
		for (int j=0;j<linf.length;j++) {
			printLineInfo(linf[j]);
		}
	}

	/**
	 * データライン情報の表示
	 *
	 * @param linf データライン情報
	 * @throws Exception
	 */
	public void printLineInfo(Line.Info linf) throws Exception {
		//データラインインスタンス取得
		Line l=AudioSystem.getLine(linf);
		// AudioSystem.getLine throws if the line cannot be obtained, and the exception propagates
		// up and ends the whole listing.
		printLine(l);
	}

	/**
	 * データライン表示
	 *
	 * @param l データライン
	 * @throws Exception
	 */
	public void printLine(Line l) throws Exception {
		//データライン情報表示
		System.out.println(" |-"+l.getLineInfo());
		//データラインのコントロール一覧を取得
		Control[] ctr=l.getControls();
		for (int k=0;k<ctr.length;k++) {
			printControl(ctr[k]);
		}
	}

	/**
	 * コントロール表示
	 *
	 * @param ctr コントロール
	 */
	public void printControl(Control ctr) {
		//コントロール表示
		System.out.println("   |-"+ctr);
	}

	float getdB(float val) {
		// Converts a value to decibels as 20·log10(val), with zero treated as 0.0001: val=10 gives
		// 20 dB.
		float fRet=(float)(Math.log(val==0?0.0001:val)/Math.log(10.0)*20.0);
		return fRet;
	}

	/**
	 * ゲインコントロールを取得
	 *
	 * @throws Exception
	 */
	public void findGainControl() throws Exception {
		//オーディオデバイス(mixer)一覧(Mixer.Info)を取得
		Mixer.Info[] minf=AudioSystem.getMixerInfo();
		//ボリュームコントロール
		Control ctr=null;
		//取得したデバイスのラインを表示
		for (int i=0;i<minf.length;i++) {
			Mixer mix=AudioSystem.getMixer(minf[i]);
			printLine(mix);
		}
		if (ctr==null) {
			System.out.println("not found.");
			return;
		}
		//見つかったコントロール
		System.out.println(ctr);
	}

	//テスト用
	public static void main(String args[]) {
		try {
			VolumeControl vol=new VolumeControl();
			vol.printTree();
			System.out.println("\nfind");
			vol.findGainControl();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Exits with status 0 even after an exception has been printed.
		System.exit(0);
	}
}
