/*
 * Plays an audio file through a SourceDataLine on its own thread, repeating it a set number of
 * times at a chosen master gain. run opens the file once to learn its format, converts μ-law or
 * A-law input to signed PCM, and opens a line for that format before setting the gain. It then
 * loops: it reopens the stream, copies every byte to the line, drains the line and pauses one
 * second. The synchronized play flag is checked before each pass, so clearing it stops playback
 * after the current pass ends.
 */
package jp.co.telranex.util.audio;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * 音声ファイルからSourceDataLineに出力しSpeakerから音声を
 * 出力するユーティリティ.
 * Thread実体.
 */
public class AudioPlay extends Thread{
	//出力ライン
	//今回はSourceDataLineを使用
	SourceDataLine line;
	//音量調節クラス
	FloatControl ctr;
	//現在の出力(dB)
	float fCur;
	//出力制御の最大値
	float fVolume=Float.NaN;	//(max dB)
	//音声ファイル
	File af;
	//オーディオフォーマット(波形やコーデック）
	AudioFormat fmt;
	//オーディオファイルのストリーム
	AudioInputStream ais;
	//繰返し回数
	int nTimes=-1;

	float getdB(float val) {
		// Converts a linear value to decibels as 20·log10(val), with zero replaced by 0.0001:
		// val=1 gives 0 dB, val=0 gives −80 dB.
		float fRet=(float)(Math.log(val==0?0.0001:val)/Math.log(10.0)*20.0);
		return fRet;
	}

	/**
	 * コンストラクタ
	 * ファイル名指定
	 *
	 * @param fname ファイル名
	 * @throws Exception
	 */
	public AudioPlay(String fname,int nTimes/*繰返し回数*/,float volume/*0-max(dB)*/) throws Exception {
		this(fname,nTimes);
		//音量設定
		this.fVolume=volume;
	}

	/**
	 * コンストラクタ
	 * ファイル名指定
	 *
	 * @param fname ファイル名
	 * @throws Exception
	 */
	public AudioPlay(String fname,int nTimes/*繰返し回数*/) throws Exception {
		this(fname);
		//繰返し回数設定
		this.nTimes=nTimes;
	}

	/**
	 * コンストラクタ
	 * ファイル名指定
	 *
	 * @param fname ファイル名
	 * @throws Exception
	 */
	public AudioPlay(String fname) throws Exception {
		af=new File(fname);
	}

	/**
	 * AudioStreamにファイルを接続.
	 *
	 * @return ファイルを読込んだストリーム
	 * @throws Exception
	 */
	protected AudioInputStream openSource() throws Exception {
		AudioInputStream ais=AudioSystem.getAudioInputStream(af);
		fmt=ais.getFormat();
		if (fmt.getEncoding()==AudioFormat.Encoding.ULAW ||
			fmt.getEncoding()==AudioFormat.Encoding.ALAW) {
			// Doubles the sample size and frame size, so 8-bit μ-law becomes 16-bit big-endian
			// signed PCM at the same rate and channel count.
			AudioFormat tmp=new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				fmt.getSampleRate(),
				fmt.getSampleSizeInBits()*2,
				fmt.getChannels(),
				fmt.getFrameSize()*2,
				fmt.getFrameRate(),
				true);
			ais=AudioSystem.getAudioInputStream(tmp,ais);
			fmt=tmp;
		}
		return ais;
	}

	/**
	 * 出力ラインをオープン.
	 *
	 * @throws Exception
	 */
	protected void openLine() throws Exception {
        DataLine.Info info=new DataLine.Info(SourceDataLine.class,fmt);
        if (!AudioSystem.isLineSupported(info)) {
            System.out.println("error");
            return;
        }
        line=(SourceDataLine)AudioSystem.getLine(info);
        line.open(fmt);
        ctr=(FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
        // NaN means no volume was passed to the constructor, so the gain falls back to the
        // control's maximum.
        if (Float.isNaN(fVolume))
            fVolume=ctr.getMaximum();
        fCur=getdB(ctr.getValue());
	}


	boolean bPlay=false;	//初期値:停止
	public synchronized boolean getPlayFlg() {
		return bPlay;
	}

	public synchronized void setPlayFlg(boolean b) {
		bPlay=b;
	}

	/**
	 * Thread実行:音声再生処理
	 */
	public void run() {
		try {
			setPlayFlg(true);
	        ais=openSource();
	        openLine();
	        ctr.setValue(fVolume);
	        line.start();
	        // One second of audio per buffer: sample rate times frame size, e.g. 8000 Hz × 2 bytes
	        // gives 16000 bytes.
	        int bufSize=(int)fmt.getSampleRate()*fmt.getFrameSize();
	        byte[] buf=new byte[bufSize];
	        sleep(99);
	        // The thread check keeps the loop from running when run() is called directly instead
	        // of through start().
	        while (Thread.currentThread()==this && getPlayFlg()) {
	        	// A count that starts negative moves away from zero when decremented, so playback
	        	// repeats until the flag is cleared.
	        	if (this.nTimes==0)
	        		break;
	        	this.nTimes--;
				// The stream is closed and reopened on each pass so that every repetition starts
				// from the beginning of the file.
				ais.close();
		        ais=openSource();
		        ais.mark(bufSize);
		        while (true) {
		            int nRead=ais.read(buf,0,buf.length);
		            if (nRead<0)
		            	break;
		            line.write(buf,0,nRead);
		        }
	            // drain blocks until the queued bytes have been played, so the one-second gap
	            // comes after the sound ends.
	            line.drain();
	            //繰り返しに間隔を入れる
	            sleep(1000);
	            //スレッドのスケジューリングを変更
				yield();
	        }
	        ais.close();
	        line.close();
		} catch(InterruptedException ex) {
			//スレッド停止
			//無視
			;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
