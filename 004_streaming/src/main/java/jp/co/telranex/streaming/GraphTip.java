/*
 * A tooltip that draws a 30-minute step chart of rates supplied through addRate, using the same
 * history trimming, axis rounding and tick rules as ChartPanel. addRate appends each accepted rate
 * with its arrival time and repaints. paint rebuilds the chart from the history every time,
 * drawing it into a fixed area inside the 350 by 150 preferred size.
 */
package jp.co.telranex.streaming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;

import jp.co.telranex.nanchart.graph.DefaultStorage;
import jp.co.telranex.nanchart.graph.Graph2D;
import jp.co.telranex.nanchart.graph.StairGraph;
import jp.co.telranex.nanchart.graph.XScale;
import jp.co.telranex.nanchart.graph.YScale;
import jp.co.telranex.util.common.CmnDate;

public class GraphTip extends JToolTip{
	protected int bs_flg;
	protected int point;
	protected String pair;
	protected BufferedImage img = null;
	protected Vector vecHist = new Vector();
	protected DecimalFormat df;
	
	public GraphTip(String pair,int bs_flg,int point){
		this.pair = pair;
		this.bs_flg = bs_flg;
		this.point = point;
		initHist(pair,bs_flg);
		// Gives point decimal places, so point 4 yields 0.0000. point+2 must not exceed the
		// string's 12 characters, or substring throws.
		String pattern="0.0000000000".substring(0,point+2);
		df = new DecimalFormat(pattern);
		setBorder(BorderFactory.createEtchedBorder());
	}
	
	private void initHist(String pair,int bs_flg){
	}
	
	public String getTipText(){
		// A single space rather than text; the tip's content is the chart drawn in paint.
		return " ";
	}	
	public Dimension getPreferredSize(){
		return new Dimension(350,150);
	}
	protected void drawGraph(Graphics2D g){
 		CmnDate to = new CmnDate(); 
		// fr is a copy of to, so both ends of the window come from one clock reading.
		CmnDate fr = (CmnDate)to.clone();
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
		// With a single entry older than fr, nPos is 1 and nothing is removed, so that entry stays
		// as the start of the line.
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
		// With point 2, dDiv is 10, so a range of 1.234 to 1.267 widens to 1.2 and 1.3, and those
		// two values become the y ticks.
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
				// 180000 ms is three minutes from either end of the window.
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
			// Extends the last rate to the current time so the line reaches the right edge.
			dt.add(new CmnDate(),cur.rate);
		}
		// Fixed plot area with a 50-pixel left margin and a 10-pixel top margin, sized to fit
		// within the preferred size.
		Rectangle rect = new Rectangle(50,10,250,100)	;
		grf.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		grf.drawGraph(g,rect);
	}
		
	public void paint(Graphics g){
		super.paint(g);
		drawGraph((Graphics2D)g);
	}

	public void addRate(BigDecimal rate){
		// BigDecimal.equals also compares scale, so only a zero of scale 0 is skipped; a value
		// such as 0.00 is still added.
		if(rate.equals(BigDecimal.valueOf(0l))) return;
		RateHist hist = new RateHist();
		hist.dt = new CmnDate();
		hist.rate = rate;
		vecHist.add(hist);
		repaint();		
	}
}
