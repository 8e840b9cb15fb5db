/*
 * Shows one slice of a rate's decimal text on a button: INT shows the leading digits, and BID and
 * ASK show the trailing two and also feed each rate into a GraphTip tooltip. A rise turns the text
 * red and a fall turns it blue. Each button has its own BackColorThread, which turns the text
 * black again about a second later. setPair must run before setRate, because setRate reads term
 * and TIP.
 */
package jp.co.telranex.streaming;

import java.awt.Color;
import java.awt.Rectangle;
import java.math.BigDecimal;

import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.window.ScalableFontButton;

public class RateButton extends ScalableFontButton {
	
	public static final int			INT=0;
	public static final int			BID=1;
	public static final int			ASK=2;
	
	public static final int			TOP=9;
	
	static Color COLOR_UP = Color.red;
	static Color COLOR_DOWN = Color.blue;
	
	static Color COLOR_DEFAULT = Color.black;
	

	int nSetColor = 0;
	BackColorThread thr;
	int nType;
	
	GraphTip TIP;
	
	String ccy1;
	String ccy2;
	String term;
	
	public RateButton(String txt,int nType,String pair,int nPrec){
		this(txt,nType);
		setPair(pair,nPrec);
		
	}
	public RateButton(String txt,int nType){
		super(txt);
		setVerticalAlignment(SwingConstants.BOTTOM);
		setRequestFocusEnabled(false);
		setFocusPainted(false);
		thr = new BackColorThread(this);
		thr.start();
		this.nType = nType;
	}
	public void setPair(String pair,int nPrec){
		ccy1 = pair.substring(0,3);
		ccy2 = pair.substring(3,6);
		term = pair.substring(6,8);
		if(nType==BID||nType==ASK){
			TIP = new GraphTip(pair, 0, nPrec);
			TIP.setComponent(this);
			setToolTipText("");
		}
	}
	
	public JToolTip createToolTip(){
		return TIP;
	}
	
	boolean bInit = false;
	
	String srate;
	BigDecimal rate;
	public void setRate(BigDecimal oldRate,BigDecimal newRate){
		if(nType==BID||nType==ASK){
			TIP.addRate(newRate);
		}
		// Term SP cuts two digits and other terms cut four: 110.25 gives INT 110 (with the
		// trailing dot dropped) and BID 25, while 1.123456 gives INT 1.12 and BID 34.
		String text = newRate.toString();
		// Text shorter than two characters is dropped after the tooltip has received it, and rate
		// is left unchanged.
		if(text.length()<2)return;
		
		if(nType==INT){
			String stmp;
			if(term.equals("SP")){
				stmp = text.substring(0,text.length()-2);	
			}else{
				stmp = text.substring(0,text.length()-4);
			}
			
			if(stmp.charAt(stmp.length()-1)=='.'){
				stmp = stmp.substring(0,stmp.length()-1);
			}
			if(srate==null||!srate.equals(stmp)){
				setText(stmp);
				srate = stmp;
			}
		}else{
			String stmp;
			if(term.equals("SP")){
				stmp = text.substring(text.length()-2);	
			}else{
				stmp = text.substring(text.length()-4,text.length()-2);	
			}
			
			// Colour is set only when a previous rate is given, and each such change restarts the
			// reset timer.
			if(rate==null||!newRate.equals(rate)){
				setText(stmp);
				if(oldRate!=null){
					if(oldRate.compareTo(newRate)<0){
						setForeground(COLOR_UP);
					}else if(oldRate.compareTo(newRate)>0){
						setForeground(COLOR_DOWN);
					}
					thr.updated();
				}
				srate = stmp;
			}
		}
		rate = newRate;
		if(!bInit){
			Rectangle rect = getBounds();
			this.reshape((int)rect.getX(),(int)rect.getY(),(int)rect.getWidth(),(int)rect.getHeight());	
			bInit = true;
		}
	}
	/**
	 * Returns the count as it was before the call and never takes it below zero.
	 */
	public synchronized int decColorCount(){
		int nOrg = nSetColor;
		if(nSetColor>0)nSetColor--;
		return nOrg;
	}
	class BackColorThread extends Thread {
		RateButton btn;
		CmnDate upd=null;
		
		BackColorThread(RateButton btn){
			this.btn=btn;
		}
		public void updated(){
			setUpdate(new CmnDate());
		}
		public synchronized void setUpdate(CmnDate dt){
			upd=dt;
		}
		public void run(){
			while(true){
				if(upd!=null){
					CmnDate now = new CmnDate();
					long lDiff = now.getTimeInMillis() - upd.getTimeInMillis();
					
					// Because this check is polled every 300 ms, the colour stays for between one
					// and about 1.3 seconds after the last change.
					if(lDiff>1000){
						btn.setForeground(COLOR_DEFAULT);
						setUpdate(null);
					}
				}
				yield();
				try{
					sleep(300);
				}catch(Exception e){
	
				}
			}
		}
	}
}
