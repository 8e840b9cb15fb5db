/*
 * Shows one currency pair and term as a title button over three rate buttons, and keeps them
 * updated from a rate feed. createPane must run before initPanel, because initPanel writes to the
 * buttons that createPane builds. initPanel loads the last current rate for the key, then
 * registers this panel as a receive listener. After that, received passes the previous and new
 * rate for each event to the buttons. closed unregisters the panel; it must be called before
 * initPanel is run again with a new key.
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

public class StreamingPanel extends SimplePanel implements IReceiveListener
{
  static final CmnLogger logger = CmnLogFactory.getLogger();
  
  ServiceLoader recv;
  
  String ccy1, ccy2, term, pairs;
  int nPrec;

  MasterCache master;
  CcyPair pair;
  FxRateKey key;
  ScalableFontButton BTN_T;
  RateButton BTN_C, BTN_L, BTN_R;

  public boolean createPane()
  {
    setLayout(null);

    BTN_T = new ScalableFontButton(""); 
    BTN_C = new RateButton("..", 0);
    BTN_L = new RateButton("..", 1);
    BTN_R = new RateButton("..", 2);

    BTN_T.setMargin(new Insets(0,0,0,0));
    BTN_C.setMargin(new Insets(0,0,0,0));
    BTN_L.setMargin(new Insets(0,0,0,0));
    BTN_R.setMargin(new Insets(0,0,0,0));
    
    BTN_T.setFocusPainted(false);
    
    add(BTN_T); 
    add(BTN_C); 
    add(BTN_L); 
    add(BTN_R);
    return true;
  }

  public void initPanel(String ccy1, String ccy2, String term, String prec)
  {
    this.ccy1 = ccy1;
    this.ccy2 = ccy2;
    this.term = term;
    // For example, USD, JPY and 1M give USDJPY1M.
    this.pairs = ccy1 + ccy2 + term;
    // A non-numeric or null prec throws NumberFormatException here, before the try block, so the
    // error reaches the caller.
    this.nPrec = Integer.valueOf(prec).intValue();
    
    master = MasterCache.getInstance();
    
    BTN_T.setText(ccy1 + "/" + ccy2 + " " + term); 
    BTN_C.setPair(ccy1 + ccy2 + term, nPrec); 
    BTN_L.setPair(ccy1 + ccy2 + term, nPrec); 
    BTN_R.setPair(ccy1 + ccy2 + term, nPrec);
    
    try
    {
      pair = master.getCcyPair(ccy1, ccy2);
      key = new FxRateKey(pair, term);
      
      recv = ServiceLoader.getInstance();

      // show the last current rate as the initial value
      FxRate rate = null;
      // Only the last element of the collection is kept; if the collection is empty, rate stays
      // null and the buttons keep their placeholder text.
      Iterator itr = recv.getCurrent(key).iterator();
      while(itr.hasNext())
        rate = (FxRate)itr.next();
      if(rate != null)
      {
        // Both old and new are the same value here, so the first display has nothing to compare
        // against. C and L show the bid; R shows the ask.
        BTN_C.setRate(rate.getBid(), rate.getBid());
        BTN_L.setRate(rate.getBid(), rate.getBid());
        BTN_R.setRate(rate.getAsk(), rate.getAsk());
      }
      
      // Uses the key set just above; closed later removes the listener by this same key.
      recv.addReceiveListener(key, this);
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  /**
   *  set position
   * 
   */
  int nW = -1, nH = -1;
  public void reshape(int x, int y, int w, int h)
  {
    super.reshape(x, y, w, h);
    if(nW != w || nH != h)
    {
      // The title takes a fifth of the height, at least 24 pixels. For w=503 and h=200: nT=40, C
      // is at x 0 with width 100, L at 100 with width 200, R at 300 with width 200, each 160 high;
      // the remaining 3 pixels on the right stay empty.
      int nT = h / 5; if(nT < 24) nT = 24;
      BTN_T.setBounds(0,       0, w, nT);
      BTN_C.setBounds(0,      nT, w / 5, h - nT);
      BTN_L.setBounds(w / 5,  nT, w / 5 * 2, h - nT);
      BTN_R.setBounds(w / 5 * 3, nT, w / 5 * 2, h - nT);

      LineMetrics lmc = BTN_C.getLineMetrics();
      LineMetrics lmr = BTN_R.getLineMetrics();
      // Returns before recording the size, so a later reshape of the same size tries again once
      // font metrics exist.
      if(lmc == null || lmr == null) return;
      // C's bottom margin becomes R's descent minus C's descent; this is negative when C's descent
      // is larger.
      BTN_C.setMargin(new Insets(0, 0, (int)(lmr.getDescent() - lmc.getDescent()), 0));
      nW = w; 
      nH = h;
    }
  }

  HashMap mapRate = new HashMap();
  boolean bInit  = false;
  public void received(ReceiveEvent e) 
  {
    try
    {
      FxRate newR = (FxRate)e.getData();
      // mapRate holds the last accepted rate per key. On the first arrival, an empty FxRate stands
      // in as the old value.
      FxRate oldR = (FxRate)mapRate.get(newR.getKey());
      if(oldR == null) oldR = new FxRate((FxRateKey)newR.getKey());
      logger.debug(this, "changed:" + oldR + "->" + newR);

      // The debug log above still records these rates, and mapRate is not updated for them.
      if(!newR.getTerm().equals(term)) return; // ignore rates of other terms

      BTN_C.setRate(oldR.getBid(), newR.getBid());
      BTN_L.setRate(oldR.getBid(), newR.getBid());
      BTN_R.setRate(oldR.getAsk(), newR.getAsk());
      
      // Runs only on the first accepted rate: resetting nW and nH makes reshape lay out again at
      // the current bounds, now that the buttons hold rate text.
      if(!bInit) 
      {
        nW = -1; nH = -1;
        Rectangle rect = getBounds();
        reshape((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());
        bInit = true;
      }
      
      mapRate.put(newR.getKey(), newR); // MAPに登録
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }
  public void statusChanged(StatusChangeEvent e) { ; }

  public String getCcy1() { return ccy1; }
  public String getCcy2() { return ccy2; }
  public String getTerm() { return term; }
  public int getPrec() { return nPrec; }

  public void setCcy1(String value) { ccy1 = value; }
  public void setCcy2(String value) { ccy2 = value; }
  public void setTerm(String value) { term = value; }
  public void setPrec(int value) { nPrec = value; }

  public Component getPopupComponent()
  {
    return BTN_R;
  }
  
  public String getPairs()
  {
    return pairs;
  }

  public void closed()
  {
    try
    {
      // If initPanel failed before recv was assigned, this call throws and the exception is
      // printed.
      recv.removeReceiveListener(key, this);
    }
    catch(Exception e) { e.printStackTrace(); }
  }
}
