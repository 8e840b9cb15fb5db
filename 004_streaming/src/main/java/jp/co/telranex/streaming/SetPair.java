/*
 * Dialog panel for picking a currency pair, a term and a display type for a new streaming view.
 * createPane fills the combos, wires the radio buttons and lays them out, and setValue preselects
 * an existing pair and term. On a button press, doAction writes the selection as STREAMING_NEW
 * user attributes on toplevel and then hands the button to SimplePanel.
 */
package jp.co.telranex.streaming;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class SetPair extends SimplePanel {

	String[] allPair = {"USDJPY","EURUSD","EURJPY","GBPUSD","GBPJPY","AUDUSD","AUDJPY"}; 
	/**
	 * Holds the precision for each entry of allPair at the same index, so the two arrays must keep
	 * the same length and order.
	 */
	int[] allPrec = {2,4,2,4,2,4,2}; 
	String[] allTerm = {"SP","ON","TN","1W","2W","3W","1M","2M","3M","6M","9M","1Y","2Y","3Y"}; 
	
	JComboBox CMB_PAIR=new JComboBox();
	JComboBox CMB_TERM=new JComboBox();
	
	ButtonGroup GRP = new ButtonGroup();
	JRadioButton RD_TYPE1=new JRadioButton("Outright");
	JRadioButton RD_TYPE2=new JRadioButton("Graph");
	JRadioButton RD_TYPE3=new JRadioButton("Forward");
	
	/**
	 * Combo item holding the two currency codes of a six-letter pair and its precision; toString
	 * shows them as USD/JPY.
	 */
	private class CmbPair {
		String ccy1;
		String ccy2;
		int nPrec;
		CmbPair(String pair,int nPrec){
			ccy1= pair.substring(0,3);
			ccy2= pair.substring(3,6);
			this.nPrec = nPrec;
		}
		public String toString(){
			return ccy1 + "/" + ccy2;
		}
	}
	public boolean createPane() {
		
		setupCombo();
		setupRadio();
		
		Box box1 = new Box(BoxLayout.Y_AXIS);
		
		Box box2 = new Box(BoxLayout.X_AXIS);
		box2.add(CMB_PAIR);
		box2.add(CMB_TERM);
		
		box1.add(box2);
		box1.add(RD_TYPE1);
		box1.add(RD_TYPE2);
		box1.add(RD_TYPE3);
		
		this.add(box1);
		
		setButton_id(0, 1000);
		setButton_id(1, 1001);
		
		return true;
	}
	private void setupCombo(){
		for(int i=0;i<allPair.length;i++){
			CMB_PAIR.addItem(new CmbPair(allPair[i],allPrec[i]));
		}
		for(int i=0;i<allTerm.length;i++){
			CMB_TERM.addItem(allTerm[i]);
		}
	}
	private void setupRadio(){
		RD_TYPE1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				CMB_TERM.setEnabled(true);		
			}
		});
		RD_TYPE2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				CMB_TERM.setEnabled(true);		
			}
		});
		// Forward disables the term combo and the other two types re-enable it, but doAction still
		// writes whatever term is selected.
		RD_TYPE3.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				CMB_TERM.setEnabled(false);		
			}
		});
		
		GRP.add(RD_TYPE1);
		GRP.add(RD_TYPE2);
		GRP.add(RD_TYPE3);
		
		RD_TYPE1.setSelected(true);
	}

	/**
	 * Selects the first pair whose codes match and leaves the selection as it is when none does; a
	 * term not in the list leaves the term selection unchanged.
	 */
	public void setValue(String ccy1,String ccy2,String term){
		for(int i=0;i<CMB_PAIR.getItemCount();i++){
			CmbPair pair = (CmbPair)CMB_PAIR.getItemAt(i);
			if(pair.ccy1.equals(ccy1)&&pair.ccy2.equals(ccy2)){
				CMB_PAIR.setSelectedIndex(i);
				break;
			}
		}
		CMB_TERM.setSelectedItem(term);
	}
	public void closed() {
	
	}

	public void doSystemBtnClose(WindowEvent e) {
		
			

	}

	public void doAction(int btn) {
		try{
			DialogResource request = (DialogResource)getResource();
			
			request.setUserAttribute("STREAMING_NEW");
			
			CmbPair selPair = (CmbPair)CMB_PAIR.getSelectedItem();
			
			String selTerm = (String)CMB_TERM.getSelectedItem();
			
			toplevel.setUserAttribute("STREAMING_NEW","CCY1",selPair.ccy1);
			toplevel.setUserAttribute("STREAMING_NEW","CCY2",selPair.ccy2);
			toplevel.setUserAttribute("STREAMING_NEW","PREC",String.valueOf(selPair.nPrec));
			
			toplevel.setUserAttribute("STREAMING_NEW","TERM",selTerm);
			
			if(RD_TYPE1.isSelected()){
				toplevel.setUserAttribute("STREAMING_NEW","TYPE","Outright");
			}else if(RD_TYPE2.isSelected()){
				// The Graph radio is stored as Chart.
				toplevel.setUserAttribute("STREAMING_NEW","TYPE","Chart");
			}else if(RD_TYPE3.isSelected()){
				toplevel.setUserAttribute("STREAMING_NEW","TYPE","Forward");
			}
		 
			// Any exception before this point, such as a resource that is not a DialogResource, is
			// printed, and the button is then not passed on.
			super.doAction(btn);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
