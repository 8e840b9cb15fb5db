/*
 * Shows a table of forward rates for one currency pair, one row per term, and briefly colors a bid
 * or ask cell when that price moves. Row order lives in vdat as the two currency codes plus the
 * term. hdat maps each such key to its latest rate, and mapBid and mapAsk hold the highlight color
 * for each key. initPanel builds the rows, loads the current rates, then subscribes. received
 * passes each update, with the previous one, to ForwardModel.changeRate, which sets the color and
 * starts a ClearThread to remove it. FwdCellRenderer reads those colors when painting the bid and
 * ask columns.
 */
package jp.co.telranex.streaming;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;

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

public class ForwardPanel extends SimplePanel implements IReceiveListener{
	static final CmnLogger logger = CmnLogFactory.getLogger();
	JTable TBL;
	JScrollPane sp;
	ForwardModel model;
	ServiceLoader recv;
	MasterCache master;
	CcyPair pair;
	FxRateKey key;
	
	String ccy1;
	String ccy2;
	int nPrec;
	/**
	 * Fixed row list: initPanel creates one row per entry in this order, 14 in all.
	 */
	String allTerm[] = {"SP","ON","TN","1W","2W","3W","1M","2M","3M","6M","9M","1Y","2Y","3Y"};
	
	Vector vdat = new Vector();
	HashMap hdat = new HashMap();
	HashMap mapBid = new HashMap();
	HashMap mapAsk = new HashMap();
	/**
	 * Maps the row key plus a column number to the most recently started ClearThread for that
	 * cell; for example, "USDJPY1M" + 2 gives "USDJPY1M2".
	 */
	HashMap mapThr = new HashMap();
	
	// Clears a cell highlight after 3 seconds unless a newer thread took over the cell
	protected class ClearThread extends Thread{
		int row,col;
		String key;
		ClearThread(int row,int col){
			this.row = row;
			this.col = col;
			// Resolves the row to its key at creation, and run works with that key rather than the
			// row index.
			this.key = (String)vdat.get(row);
		}
		public void run(){
			try{
				sleep(3000l);
				Map map = null;
				switch(col){
					case 2:
						map =Collections.synchronizedMap(mapBid); 
						break;
					case 3:
						map =Collections.synchronizedMap(mapAsk); 
						break;
				}
				Map mpc = Collections.synchronizedMap(mapThr);
				// Locks the same monitor as the synchronized ForwardModel methods, so this check
				// and removal cannot interleave with changeRate registering a newer thread.
				synchronized(model){
				// Only the latest thread for the cell clears it. If the price moved again within 3
				// seconds, a newer thread has replaced this one in mapThr and this one does
				// nothing.
				if(mpc.get(key + col).equals(this)){
					
					map.remove(key);
					TBL.repaint();
				}
				}
			
			}
			catch(Exception ex){
			
			}
		
		}
	
	}
	
	
	protected class ForwardModel extends AbstractTableModel{
		String cols[] = {"Term","Value","Bid","Ask"};
		public ForwardModel(){
		
		}
		public void clear(){
			vdat.clear();
			hdat.clear();
		}
		
		public void addTerm(String ccy1,String ccy2,String term){
			try{
				// The row key here is built from the ccy1 and ccy2 strings, while changeRate
				// builds it from the pair's currency codes. The two must match for updates to
				// replace this initial rate.
				FxRate rate = new FxRate(pair,term);
				vdat.add(ccy1 + ccy2 + term);
				hdat.put(ccy1 + ccy2 + term,rate);
			}
			catch(Exception ex){
			
			}
		}
				
		public synchronized void changeRate(FxRate oldR,FxRate newR){
		
			CcyPair pair = newR.getCcyPair();
			
			String key = pair.getCcy1().getCode() + pair.getCcy2().getCode() + newR.getTerm();
			hdat.put(key,newR);
			// With no previous rate, as for the snapshot loaded in initPanel, the new rate is
			// stored without any highlight.
			if((oldR != null)&&(oldR.getBid() != null)){
				Map mpc = Collections.synchronizedMap(mapThr);
				int row = vdat.indexOf(key);
				Map map =Collections.synchronizedMap(mapBid); 
				// A result above zero means the old bid was higher, so a falling price turns blue
				// and a rising one red. An equal price starts no thread and leaves any existing
				// color to its own thread.
				int nCmp = oldR.getBid().compareTo(newR.getBid());
				if(nCmp > 0){
					ClearThread clr = new ClearThread(row,2);
					mpc.put(key+2,clr);
					map.put(key,Color.blue);
					clr.start();
				}
				else if(nCmp < 0){
					ClearThread clr = new ClearThread(row,2);
					mpc.put(key+2,clr);
					map.put(key,Color.red);
					clr.start();
				}
				map =Collections.synchronizedMap(mapAsk); 
				// The ask is compared only inside the bid check, so it also needs a previous rate
				// with a non-null bid.
				nCmp = oldR.getAsk().compareTo(newR.getAsk());
				if(nCmp > 0){
					ClearThread clr = new ClearThread(row,3);
					mpc.put(key+3,clr);
					map.put(key,Color.blue);
					clr.start();
				}
				else if(nCmp < 0){
					ClearThread clr = new ClearThread(row,3);
					mpc.put(key+3,clr);
					map.put(key,Color.red);
					clr.start();
				}
			}

		}
		
		public int getColumnCount(){
			return cols.length;
		}
		public String getColumnName(int nClm){
			return cols[nClm];
		}
		public int getRowCount(){
			return vdat.size();
		}
		public Object getValueAt(int row,int col){
			FxRate rate;
			String key = (String)vdat.get(row);
			rate = (FxRate)hdat.get(key);
			switch(col){
				case 0:
					return rate.getTerm();
				case 1:
					// The value-date column shows yyyy/MM/dd, or stays empty when the rate has no
					// value date.
					if(rate.getValueDate()!=null){
						return rate.getValueDate().format("yyyy/MM/dd");
					}
					return null;
				case 2:					
					return rate.getBid();
				case 3:
					return rate.getAsk();
			}
			return null;
		}
		public boolean isCellEditable(int row,int col){return false;}

		/**
		 * Returns the highlight for a bid or ask cell, or def for any other column or for a cell
		 * with no highlight.
		 */
		public synchronized Color getColor(int row,int col,Color def){
			Map map = null;
			switch(col){
				case 2:
					map =Collections.synchronizedMap(mapBid); 
					break;
				case 3:
					map =Collections.synchronizedMap(mapAsk); 
					break;
			}
			if(map != null){
				String key = (String)vdat.get(row);
				Color color = (Color)map.get(key);
				if(color != null) return color;				
			}
			return def;
		}				
	}

	protected class FwdCellRenderer extends DefaultTableCellRenderer{
	
		
		public FwdCellRenderer(){
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			setHorizontalTextPosition(SwingConstants.CENTER);
			setFont(new Font("Dialog",Font.PLAIN,16));			
			ForwardModel model = (ForwardModel)TBL.getModel();
			Color color;
			// The default passed to getColor keeps the selection background on the selected row,
			// and a highlight overrides it.
			if(row == table.getSelectedRow()){
				color = table.getSelectionBackground();
			}
			else{
				color = table.getBackground();
			}
			setBackground(model.getColor(row,column,color));
			setValue(value);
			return this;
		}
	}

	public boolean createPane(){
		setLayout(new BorderLayout());
		model = new ForwardModel();
		
		TBL = new JTable(model);	
		TBL.setFont(new Font("Dialog",Font.PLAIN,16));
		TBL.setRowHeight(18);
		TBL.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		TBL.setColumnSelectionAllowed(false);
		JScrollPane sp = new JScrollPane(TBL);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(sp,BorderLayout.CENTER);
		DefaultTableColumnModel clm = (DefaultTableColumnModel)TBL.getColumnModel();
		
		// Only the bid and ask columns use the coloring renderer.
		clm.getColumn(2).setCellRenderer(new FwdCellRenderer());
		clm.getColumn(3).setCellRenderer(new FwdCellRenderer());
		
		return true;
	}
	
	public void initPanel(String ccy1,String ccy2,String prec){
		this.ccy1 = ccy1;
		this.ccy2 = ccy2;
		this.nPrec = Integer.valueOf(prec).intValue();
		try{
			master = MasterCache.getInstance();
			pair = master.getCcyPair(ccy1,ccy2);
			recv = ServiceLoader.getInstance();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		model.clear();
		for(int i=0;i<allTerm.length;i++){
			model.addTerm(ccy1,ccy2,allTerm[i]);
			int p = nPrec;
			if(!allTerm[i].equals("SP")){
				p = nPrec + 2;
			}

		}
		// The key is built with a null term and used for both getCurrent and addReceiveListener;
		// changeRate then routes each rate to its row by term.
		key = new FxRateKey(pair,null);
		Iterator itr = recv.getCurrent(key).iterator();
		while(itr.hasNext()){
			FxRate rate = (FxRate)itr.next();
			// Snapshot rates go in with a null previous rate, so nothing is highlighted on first
			// load.
			model.changeRate(null,rate);
		}
		recv.addReceiveListener(key,this);

		TBL.repaint();
	}
	
	HashMap mapRate = new HashMap();


	public void received(ReceiveEvent e){
		FxRate newR = (FxRate)e.getData();
		// mapRate is filled only in this method, so the first update for each key after initPanel
		// has no previous rate and is not highlighted.
		FxRate oldR = (FxRate)mapRate.get(newR.getKey());
		logger.debug(this,"changed:" + pair + " " + oldR + "->" + newR);
		try{
			ForwardModel model = (ForwardModel)TBL.getModel();
			model.changeRate(oldR,newR);
			TBL.repaint();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// Stored after changeRate even when it threw, so the next update is compared against this
		// one.
		mapRate.put(newR.getKey(),newR);
	}
	
	public void statusChanged(StatusChangeEvent e){
	}	
	
	public Component getPopupComponent(){
		return TBL;
	}
	public void closed(){
		// Uses the key registered in initPanel.
		recv.removeReceiveListener(key,this);
	}
}
