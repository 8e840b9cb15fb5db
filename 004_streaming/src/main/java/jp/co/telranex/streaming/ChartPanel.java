/*
 * Shows a live step chart of the bid rate for one currency pair and term over the last 30 minutes.
 * initPanel subscribes this panel as a receive listener for that pair and term. received appends
 * each matching rate, with its arrival time, to the shared history vector and asks for a repaint.
 * paint rebuilds the whole chart from that history on every call. closed unsubscribes with the key
 * that initPanel registered, so it needs initPanel to have run first.
 */
package jp.co.telranex.streaming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.nanchart.graph.DefaultStorage;
import jp.co.telranex.nanchart.graph.Graph2D;
import jp.co.telranex.nanchart.graph.StairGraph;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.ratemixer.fx.FxRate;
import jp.co.telranex.ratemixer.fx.FxRateKey;
import jp.co.telranex.transfer.IReceiveListener;
import jp.co.telranex.transfer.ReceiveEvent;
import jp.co.telranex.transfer.ServiceLoader;
import jp.co.telranex.transfer.StatusChangeEvent;
import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.pooh.custom.IRubberBand;
import jp.co.telranex.util.pooh.custom.RubberBand;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class ChartPanel extends SimplePanel implements IReceiveListener, IRubberBand{
	ServiceLoader recv;
	private RubberBand rubb;
	/**
	 * History of RateHist entries in arrival order; received appends to the end and drawGraph
	 * trims from the front.
	 */
	private Vector vecHist = new Vector();
	/**
	 * Number of decimal places in axis labels; initPanel replaces it with the parsed precision.
	 */
	private int point = 2;
	private DecimalFormat df;
	
	String ccy1;
	String ccy2;
	String term;
	int nPrec;
	MasterCache master;
	CcyPair pair;
	FxRateKey key;
		
	
	public boolean createPane(){	
		rubb = new RubberBand(this);
		// Keeps "0." plus point zeros, so point 2 gives the pattern 0.00. point+2 must not exceed
		// the string's 12 characters, or substring throws.
		String pattern="0.0000000000".substring(0,point+2);
		df = new DecimalFormat(pattern);
		return true;
	}
	
	public void initPanel(String ccy1,String ccy2,String term,String prec){
		this.ccy1 = ccy1;
		this.ccy2 = ccy2;
		this.term = term;
		vecHist.clear();
		// Integer.valueOf throws NumberFormatException for a non-numeric prec, and this happens
		// before any subscription.
		this.nPrec = Integer.valueOf(prec).intValue();
		this.point = this.nPrec;
		df = new DecimalFormat("0.0000000000".substring(0, point + 2));
		master = MasterCache.getInstance();
		try{
			pair = master.getCcyPair(ccy1,ccy2);
		}
		catch(Exception ex){}
	
		setTitle(ccy1 + "/" + ccy2 + " " + term);
		try{
			// The key combines pair and term, and closed must remove the listener with this same
			// key.
			key = new FxRateKey(pair,term);
			recv = ServiceLoader.getInstance();
			recv.addReceiveListener(key,this);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	public void doRubberBand(Rectangle rect){
		// Only prints the selected rectangle to standard output.
		System.out.println(rect);
	}
		
	private void drawGraph(Graphics2D g){
 		CmnDate to = new CmnDate(); 
		CmnDate fr = new CmnDate();
		fr.add(Calendar.MINUTE,-30);
		RateHist pre = null;
		double dMax = 0;
		double dMin = 999999999999999.0;
		int i = 0;
		int nPos;
		// drop history older than the last 30 minutes, keeping one entry before the window
		for(nPos=0;nPos < vecHist.size();nPos++){
			RateHist cur = (RateHist)vecHist.get(nPos);
			if(cur.dt.after(fr)) break;
		}
		// Suppose entries 0 to 2 are older than fr and entry 3 is inside the window: nPos is 3,
		// and two removals leave the old entry 2 at the front.
		for(i=0;i<nPos-1;i++){
			if(vecHist.size() > 1){
				RateHist hist = (RateHist)vecHist.remove(0);
			}
		}
		for(i=vecHist.size()-1;i>=0;i--){
			RateHist cur = (RateHist)vecHist.get(i);
			double rate = cur.rate.doubleValue();
			if(dMax < rate){
				dMax = rate;
			}
			if(dMin > rate){
				dMin = rate;
			}
		}
		// Rounds the range outward to a grid of 1/dDiv. For example, point 3 gives dDiv 100, so a
		// low of 1.2345 becomes 1.23 and a high of 1.2399 becomes 1.24.
		double dDiv = Math.pow(10.0,point-1);
		dMin = Math.floor(dMin*dDiv)/dDiv;
		dMax = (Math.floor(dMax*dDiv)+1.0)/dDiv;
		Graph2D grf = new Graph2D(fr,to,new Double(dMin),new Double(dMax));
		StairGraph dat = new StairGraph(fr,to,new BigDecimal(dMin),new BigDecimal(dMax));
		dat.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
		DefaultStorage dt = (DefaultStorage)dat.getStorage();		
		grf.addSeries(dat);
		dat.setLineColor(Color.black);
		Font font = new Font("Dialog",Font.PLAIN,10);
		XScale xs = (XScale)grf.getXScale();
		xs.add(fr,fr.format("HH:mm"));
		CmnDate tmp = (CmnDate)fr.clone();
		tmp.set(Calendar.SECOND,0);
		// tick every 10 minutes; no label when too close to either end
		while(true){
			tmp.add(Calendar.MINUTE,1);
			if(tmp.after(to)){
				xs.add(to,to.format("HH:mm"));
				break;
			}
			if((tmp.get(Calendar.MINUTE) % 10) == 0){
				double dFr = fr.getTime().getTime();
				double dTo = to.getTime().getTime();
				double dCr = tmp.getTime().getTime();
				// 180000 ms is three minutes, so a 10-minute tick within three minutes of fr or to
				// gets a blank label.
				if((dCr-dFr < 180000l)||(dTo-dCr < 180000l)){
					xs.add(tmp.clone(),"");
				}
				else{
					xs.add(tmp.clone(),tmp.format("HH:mm"));
				}
			}
		}
		xs.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0.0f,new float[] { 2.0f, 5.0f }, 0.0f));
		xs.setScaleLine(true);
		xs.setFont(font);
		YScale ys = (YScale)grf.getYScale();
		ys.setFont(font);
		ys.add(dMin,df.format(dMin));
		ys.add(dMax,df.format(dMax));
		// Adds a labelled tick at every multiple of 1/dDiv from dMin up to just below dMax; dMax
		// was added separately above.
		for(i=(int)(dMin*dDiv);i<(int)(dMax*dDiv);i++){
			ys.add(i/dDiv,df.format(i/dDiv));
		}
		ys.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0.0f,new float[] { 2.0f, 5.0f }, 0.0f));
		ys.setScaleLine(true);
		RateHist cur = null;
		for(i=0;i<vecHist.size();i++){
			 cur = (RateHist)vecHist.get(i);
			 dt.add(new CmnDate(cur.dt.getTime()),cur.rate);
			 pre = cur;
		}
		if(cur != null){
			// Repeats the last rate at the current time so the stair line reaches the right edge
			// instead of stopping at the last update.
			dt.add(new CmnDate(),cur.rate);
		}
		// Leaves a 40-pixel margin at the left and top and a 20-pixel margin at the right and
		// bottom.
		Rectangle rect = new Rectangle(40,40,getWidth()-60,getHeight()-60)	;
		grf.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		grf.drawGraph(g,rect);
	}

	public void paint(Graphics g){
		super.paint(g);
		drawGraph((Graphics2D)g);
	}

	public void received(ReceiveEvent e){
		FxRate newR = (FxRate)e.getData();
		// Rates for any other term that reach this listener are ignored.
		if(!newR.getTerm().equals(term)) return;
		RateHist hist = new RateHist();
		hist.dt = new CmnDate();
		// Only the bid is charted, stamped with the local arrival time rather than any time
		// carried by the rate.
		hist.rate = newR.getBid();
		vecHist.add(hist);
		repaint();
	}

	public void statusChanged(StatusChangeEvent e){
	}
	
	public void closed(){
		try{
			recv.removeReceiveListener(key,this);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}

}
