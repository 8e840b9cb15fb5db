/*
 * Displays a live rate for one pair and term as a title button above three RateButtons for the
 * leading digits, bid and ask, which reshape places by hand. createPane builds the buttons and
 * must run before initPanel. initPanel configures them, shows the latest current rate from
 * ServiceLoader and registers the panel as a listener. Each received rate is compared with the
 * previous one for its key to colour the change, and closed unregisters the panel.
 */
package jp.co.telranex.streaming;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.ratemixer.fx.FxRateKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ServiceLoader;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.pooh.simple.SimplePanel;
import jp.co.telranex.util.window.ScalableFontButton;

public class StreamingPanel extends SimplePanel implements IReceiveListener {

static final CmnLogger logger = CmnLogFactory.getLogger();
	
	ServiceLoader recv;
	public boolean createPane() {
		// A null layout leaves all placement of the children to reshape.
		setLayout(null);

		BTN_T = new ScalableFontButton("");
		BTN_C = new RateButton("..",RateButton.INT);
		BTN_L = new RateButton("..",RateButton.BID);
		BTN_R = new RateButton("..",RateButton.ASK);

		BTN_T.setMargin(new Insets(0,0,0,0));
		BTN_C.setMargin(new Insets(0,0,0,0));
		BTN_L.setMargin(new Insets(0,0,0,0));
		BTN_R.setMargin(new Insets(0,0,0,0));
		
		BTN_T.setFocusPainted(false);

		this.add(BTN_T);
		this.add(BTN_C);
		this.add(BTN_L);
		this.add(BTN_R);
		return true;
	}

	String ccy1;
	String ccy2;
	String term;
	
	String pairs;
	int nPrec;
	
	MasterCache master;
	
	CcyPair pair;
	FxRateKey key;
	
	ScalableFontButton BTN_T;
	RateButton BTN_C;
	RateButton BTN_L;
	RateButton BTN_R;
	
	public void initPanel(String ccy1,String ccy2,String term,String prec){
		this.ccy1=ccy1;this.ccy2=ccy2;this.term=term;
		pairs = ccy1+ccy2+term;
		// A non-numeric prec throws here, outside the try, so no listener is registered.
		this.nPrec = Integer.valueOf(prec).intValue();
		master = MasterCache.getInstance();
		
		this.BTN_T.setText(ccy1 + "/" + ccy2 + " " + term);
		
		this.BTN_C.setPair(ccy1 + ccy2 + term,nPrec);
		this.BTN_L.setPair(ccy1 + ccy2 + term,nPrec);
		this.BTN_R.setPair(ccy1 + ccy2 + term,nPrec);
		
		
		try{
			pair = master.getCcyPair(ccy1, ccy2);
			key = new FxRateKey(pair,term);
		
			recv = ServiceLoader.getInstance();
	
			FxRate rate=null;
			Iterator itr = recv.getCurrent(key).iterator();
			// Only the last element of the current rates is kept.
			while(itr.hasNext()){
				rate = (FxRate)itr.next();
			}
			if(rate!=null){
				// Old and new are the same value here, so the seed rate shows with no up or down
				// colour.
				BTN_C.setRate(rate.getBid(),rate.getBid());
				BTN_L.setRate(rate.getBid(),rate.getBid());
				BTN_R.setRate(rate.getAsk(),rate.getAsk());
			}
			
			recv.addReceiveListener(key,this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	int nW=-1;
	int nH=-1;
	public void reshape(int x,int y,int w,int h){
		super.reshape(x,y,w,h);
		
		// Children are laid out again only when the size changes. With w 500 and h 200, the title
		// gets 40 pixels (and never less than 24), the leading digits get 100 wide and bid and ask
		// get 200 each, all 160 high.
		if(nW!=w||nH!=h){
	
			int nT=h/5;
			if(nT<24)nT=24;
			
			BTN_T.setBounds(0,0,w,nT);
			BTN_C.setBounds(0,nT,w/5,h - nT);
			BTN_L.setBounds(w/5,nT,w/5*2,h - nT);
			BTN_R.setBounds(w/5*3,nT,w/5*2,h - nT);
			
			LineMetrics lmc = BTN_C.getLineMetrics();
			LineMetrics lmr = BTN_R.getLineMetrics();
			
			if(lmc==null||lmr==null)return;
			// Adds the difference in font descent as a bottom margin so the leading digits sit on
			// the same baseline as the ask digits. When metrics are missing, the size is not
			// recorded, so the next reshape tries again.
			BTN_C.setMargin(new Insets(0,0,(int)(lmr.getDescent()-lmc.getDescent()),0));
			nW=w;nH=h;
		}
		
	}
	HashMap mapRate = new HashMap();
	boolean bInit = false;
	public void received(ReceiveEvent e) {
		try{
			FxRate newR = (FxRate)e.getData();
			// When the key has no earlier rate, an FxRate built from the key alone is used as the
			// previous rate.
			FxRate oldR = (FxRate)mapRate.get(newR.getKey());
			if(oldR==null){
				oldR = new FxRate((FxRateKey)newR.getKey());
			}
			logger.debug(this, "changed:" + oldR + "->" + newR);
			
			// Rates for other terms return here and are never stored in mapRate.
			if(!newR.getTerm().equals(term)){
				return;
			}
			
			BTN_C.setRate(oldR.getBid(),newR.getBid());
			BTN_L.setRate(oldR.getBid(),newR.getBid());
			BTN_R.setRate(oldR.getAsk(),newR.getAsk());

			if(!bInit){
				// Clearing the saved size forces one full relayout once real text is shown, so the
				// margin is measured against that text.
				nW=-1;nH=-1;
				Rectangle rect = getBounds();
				this.reshape((int)rect.getX(),(int)rect.getY(),(int)rect.getWidth(),(int)rect.getHeight());
			
				bInit = true;				
			}
			
			mapRate.put(newR.getKey(),newR);		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void statusChanged(StatusChangeEvent e) {
		
	}

	public String getCcy1(){
		return ccy1;
	}
	public String getCcy2(){
		return ccy2;
	}
	public String getTerm(){
		return term;
	}
	public int getPrec(){
		return nPrec;
	}
	public void setCcy1(String value){
		this.ccy1 = value;
	}
	public void setCcy2(String value){
		this.ccy2 = value;
	}
	public void setTerm(String value){
		this.term = value;
	}
	public void setPrec(int value){
		this.nPrec = value;
	}
	public Component getPopupComponent(){
		return BTN_R;
	}
	public String getPairs(){
		return pairs;
	}
	public void closed(){
		try{
			recv.removeReceiveListener(key, this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
