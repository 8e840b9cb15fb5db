/*
 * Draws a stair chart of one currency pair and term's bid over the last 30 minutes. initPanel sets
 * the label precision and registers the panel with ServiceLoader under an FxRateKey. After that,
 * received appends each bid with its arrival time to vecHist and repaints. paint calls drawGraph,
 * which prunes old history, derives the y range and ticks, builds both axes and plots the history.
 * closed removes the listener registration.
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

//**************************************************************************
// パネルクラス。
//**************************************************************************
public class ChartPanel
	extends SimplePanel
	implements IReceiveListener, IRubberBand {
	/**
	 * Set in initPanel and used again in closed to unregister.
	 */
	ServiceLoader		recv;
	private RubberBand	rubb;
	
	/**
	 * RateHist entries in arrival order, oldest first; received appends them and drawGraph removes
	 * old ones.
	 */
	private Vector		vecHist = new Vector();	/* 履歴	*/
	/**
	 * Number of decimal digits shown on y labels; initPanel replaces the default 2 with prec.
	 */
	private int			point   = 2;			/* 桁数	*/
	
	private DecimalFormat	df;
	
	String			ccy1;
	String			ccy2;
	String			term;
	int				nPrec;
	
	MasterCache		master;

	CcyPair			pair;
	FxRateKey		key;
	
	public boolean createPane()
	{
		rubb = new RubberBand(this);
		
		// Gives "0." followed by point zeros, e.g. "0.00" for point 2; point above 10 makes
		// substring throw.
		String  pattern = "0.0000000000".substring(0, point + 2);
	    df = new DecimalFormat(pattern);
        
        return true;
	}
	
	public void initPanel(String ccy1, String ccy2, String term, String prec) {
	    this.ccy1  = ccy1;
	    this.ccy2  = ccy2;
	    this.term  = term;
	    // prec must parse as an int, otherwise the exception stops initPanel before the listener
	    // is registered.
	    this.nPrec = Integer.valueOf(prec).intValue();
	    this.point = this.nPrec;
	    df = new DecimalFormat("0.0000000000".substring(0, point + 2));
		
		master = MasterCache.getInstance();
		// If the lookup fails, pair keeps its previous value and the key is built from it.
		try {pair = master.getCcyPair(ccy1, ccy2);} catch (Exception e) { }
		
	    setTitle(ccy1 + "/" + ccy2 + " " + term);
	    try {
			key = new FxRateKey(pair, term);
		    recv = ServiceLoader.getInstance();
		    recv.addReceiveListener(key, this);
		} catch (Exception e) {e.printStackTrace(); }
	}
	
	public void doRubberBand(Rectangle rect) {
	    System.out.println(rect);
	}
	
	private void drawGraph(Graphics2D g) {

		CmnDate	to = new CmnDate();
		CmnDate fr = new CmnDate();
		fr.add(Calendar.MINUTE, -30);
		
		RateHist	pre = null;
		RateHist	cur = null;
		
		/*****************************************************************/
		/* プロット位置を調整し、以前の履歴を削除する					 */
		/*****************************************************************/
		int			nPos = 0;
		// Stops at the first entry newer than the window start; nPos is its index, or the size if
		// none is newer.
		for (nPos=0; nPos<vecHist.size(); nPos++) {
			cur = (RateHist)vecHist.get(nPos);
			if (cur.dt.after(fr) == true) break;
		}
		// Removes all but the last entry at or before the window start, so the line has a value at
		// the left edge. For example, entries at -40, -35 and -20 minutes give nPos 2, so one is
		// removed and -35 and -20 stay.
		for (int i=0; i<nPos-1; i++) {
			if (vecHist.size() > 1) {
				RateHist	hist = (RateHist)vecHist.remove(0);
			}
		}
		
		/*****************************************************************/
		/* 最小値・最大値を求める										 */
		/*****************************************************************/
		double	dMax = 0;
		// The start values let the first rate set both bounds; with empty history they stay as
		// they are.
		double	dMin = 999999999999999.0;
		for (int i=vecHist.size()-1; i>=0; i--) {
			cur = (RateHist)vecHist.get(i);
			double	rate = cur.rate.doubleValue();
			if (dMax < rate) dMax = rate;
			if (dMin > rate) dMin = rate;
		}
		// Rounds the bounds to one digit fewer than shown. For example, with point 3, dDiv is 100;
		// rates from 110.234 to 110.287 give dMin 110.23 and dMax (11028+1)/100 = 110.29.
		double	dDiv = Math.pow(10, point - 1);
		dMin = (double)(Math.floor(dMin * dDiv)) / dDiv;
		dMax = (double)(Math.floor(dMax * dDiv) + 1) / dDiv;
		
		/*****************************************************************/
		/* グラフとデータ生成											 */
		/*****************************************************************/
		Graph2D			grf = new Graph2D(fr, to, 
										new Double(dMin), new Double(dMax));
		StairGraph		dat = new StairGraph(fr, to, 
										new BigDecimal(dMin), new BigDecimal(dMax));
		dat.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		DefaultStorage	dt  = (DefaultStorage)dat.getStorage();
		grf.addSeries(dat);
		dat.setLineColor(Color.black);

		Font	font = new Font("Dialog", Font.PLAIN, 10);
		/* Ｘ軸设定 */
		XScale	xs = (XScale)grf.getXScale();
		xs.add(fr, fr.format("HH:mm"));		/* 開始時刻 */
		CmnDate	tmp = (CmnDate)fr.clone();
		// Zeroing the seconds makes each one-minute step land on a whole minute, so the %10 test
		// hits exact marks.
		tmp.set(Calendar.SECOND, 0);		/* 秒を0に揃える */
		while (true) {
			tmp.add(Calendar.MINUTE, 1);
			if (tmp.after(to) == true) break;
			
			/* 10分単位で目盛追加 */
			if (tmp.get(Calendar.MINUTE) % 10 == 0) {
				/* 開始・終了時刻に近い目盛はラベルなし */
				double	dFr = (double)fr.getTime().getTime();
				double	dTo = (double)to.getTime().getTime();
				double	dCr = (double)tmp.getTime().getTime();
				// Marks within 3 minutes (180000 ms) of either end get an empty label, so they
				// don't crowd the start and end labels.
				if (dCr - dFr < 180000.0
					|| dTo - dCr < 180000.0) {
					xs.add(tmp.clone(), "");
					continue;
				}
				xs.add(tmp.clone(), tmp.format("HH:mm"));
			}
		}

		/* 終了時刻 */
		xs.add(to, to.format("HH:mm"));
       	xs.setStroke(new BasicStroke(1, 
							BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 
				            0.0f, new float[] {2, 5}, 0.0f));
		xs.setScaleLine(true);
		xs.setFont(font);
		
		/* Ｙ軸设定 */
		YScale	ys = (YScale)grf.getYScale();
		ys.setFont(font);
		ys.add(dMin, df.format(dMin));
		ys.add(dMax, df.format(dMax));
		// Adds a tick every 1/dDiv from dMin up to just below dMax; for example 110.23 through
		// 110.28 when dDiv is 100.
		for (int i=(int)(dMin*dDiv); i<(int)(dMax*dDiv); i++)
			ys.add(i/dDiv, df.format(i/dDiv));
		ys.setStroke(new BasicStroke(1, 
							BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 
				            0.0f, new float[] {2, 5}, 0.0f));
		ys.setScaleLine(true);
		
		for (int i=0; i<vecHist.size(); i++) {			/* 履歴から設定	*/
			cur = (RateHist)vecHist.get(i);
			dt.add(new CmnDate(cur.dt.getTime()), cur.rate);
			pre = cur;
		}
		// Repeats the last rate at the current time so the stair line reaches the right edge.
		if (cur != null) dt.add(new CmnDate(), cur.rate);
		// Leaves a 40-pixel margin at the left and top and a 20-pixel margin at the right and
		// bottom.
		Rectangle   rect = new Rectangle(40, 40, getWidth() - 60, getHeight() - 60);
		grf.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		grf.drawGraph(g, rect);
   	}
	
    public void paint(Graphics g) {
		super.paint(g);
		drawGraph((Graphics2D)g);
	}
	
	public void received(ReceiveEvent e) {
	    FxRate  newR = (FxRate)e.getData();
	    // Ignores events whose term differs from this panel's.
	    if (newR.getTerm().equals(this.term) == false) return;
	    
	    RateHist	hist = new RateHist();
	    hist.dt = new CmnDate();
	    // Only the bid is charted, stamped with the time it arrived rather than any time carried
	    // by the rate.
	    hist.rate = newR.getBid();
	    
	    vecHist.add(hist);
	    
	    repaint();
	}
	
	public void statusChanged(StatusChangeEvent e) {
	}
    
    public void closed() {
		// Uses the same key that initPanel registered with.
		try { recv.removeReceiveListener(key, this); } catch (Exception e) { e.printStackTrace(); }
	}
}
