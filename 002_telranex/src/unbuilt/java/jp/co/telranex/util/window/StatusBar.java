/*
 * Lays out a status bar with a set number of columns, each holding a bevelled label or another
 * component, and lets callers set their text, status icon, width or component type. Layout is
 * null, so setBounds places the columns itself: widths of zero or more are fixed and columns with
 * -1 share what is left. vecWidth and vecLbl run in parallel, indexed by column, and every change
 * to widths, components or count calls setBounds again to redo the layout. main is a small demo
 * that changes the column count on each button press.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StatusBar extends JPanel {
	public enum Status {
		/** 正常 */
		OK,
		/** 異常 */
		NG,
		/** 不明 */
		UNKNOWN
	};
	
	public enum Type {
		/** ラベル */
		LABEL,
		/** プログレスバー */
		PROGRESS
	};
	
	/**
	 * Kept equal to the sizes of vecWidth and vecLbl by the constructor and setColumn.
	 */
	int nClm;		// Number of column
	int nHeight = 24;

	/**
	 * Width per column; -1 means the column takes a share of the leftover space.
	 */
	Vector<Integer> vecWidth = new Vector<Integer>();
	Vector<JComponent> vecLbl = new Vector<JComponent>();
	
	public StatusBar() {
		this(1);
	}
	
	public StatusBar(int nClm) {
		this.nClm = nClm;
		setLayout(null);
		// Only the preferred height follows nHeight; the width is a large fixed number.
		setPreferredSize(new Dimension(10000, nHeight));
		
		// Each column starts with a width of -1 and a label holding one space.
		for (int i=0;i<nClm;i++) {
			vecWidth.add(new Integer(-1));
			JLabel lbl = new JLabel(" ");
			lbl.setBorder(BorderFactory.createLoweredBevelBorder());
			add(lbl);
			vecLbl.add(lbl);
		}
	}
	
	int nX = -1;
	int nY = -1;
	int nW = -1;
	int nH = -1;
	public void setBounds(int x, int y, int w, int h) {
		if (x == nX && y == nY && w == nW && h == nH) return;
		
		super.setBounds(x,y,w,h);

		int[] tmpW = new int[nClm];
		int nAll = 0;
		int nNul = 0;
		JComponent c0 = (JComponent)vecLbl.get(0);
		c0.getBorder().getBorderInsets(c0);
		// Adds up the fixed widths and counts the shared columns. tmpW starts at zero, so a shared
		// column stays 0 wide unless the next step gives it space.
		for (int i=0;i<nClm;i++) {
			Integer iw = (Integer)vecWidth.get(i);
			int nWidth = iw.intValue();
			if (nWidth >= 0) {
				tmpW[i] = nWidth;
				nAll += nWidth;
			}
			else {
				nNul++;
			}
		}
		
		// Columns without a fixed width share the remaining space equally
		if (nAll < w && nNul > 0) {
			// Space is shared only if the fixed columns leave some. For example w=500 with widths
			// {-1, 50, -1} gives nAll=50 and nNul=2, so each shared column is (500-50)/2=225 wide.
			// Integer division can leave up to nNul-1 pixels unused at the right.
			for (int i=0;i<nClm;i++) {
				int nWidth = ((Integer)vecWidth.get(i)).intValue();
				if (nWidth < 0) tmpW[i] = (w - nAll) / nNul;
			}
		}
		
		int nX = 0;
		// Columns are placed left to right, each starting where the previous one ends, and all of
		// them take the full height h.
		for (int i=0;i<nClm;i++) {
			JComponent c = (JComponent)vecLbl.get(i);
			c.setBounds(nX, 0, tmpW[i], h);
			nX += tmpW[i];
		}
		
		nX = x;
		nY = y;
		nW = w;
		nH = h;
	}
	
	/**
	 * Returns the configured bar height, not the current on-screen height.
	 */
	public int getHeight() {
		return nHeight;
	}
	
	public void setHeight(int nHeight) {
		this.nHeight = nHeight;
		setPreferredSize(new Dimension(10000, nHeight));
	}
	
	public int getWidth(int nPos) {
		Integer i = (Integer)vecWidth.get(nPos);
		return i.intValue();
	}
	
	public void setWidth(int nPos, int nWidth) {
		// An index past the last column throws here; a negative index throws from Vector.set.
		if (nPos >= nClm) {
			throw new ArrayIndexOutOfBoundsException("pos must be < " + nClm);
		}
		vecWidth.set(nPos, new Integer(nWidth));
		// Runs the layout again at the current bounds so the new width takes effect at once.
		setBounds(getBounds());
	}
	
	public int getHorizontalAlignment(int nPos) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		// Returns -1 for columns whose component is not a JLabel, such as a progress bar.
		if (!(c instanceof JLabel)) return -1;

		JLabel lbl = (JLabel)c;
		return lbl.getHorizontalAlignment();
	}
	
	public void setHorizontalAlignment(int nPos, int nAlign) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		if (!(c instanceof JLabel)) return;

		JLabel lbl = (JLabel)c;
		lbl.setHorizontalAlignment(nAlign);
	}
	
	public String getText(int nPos) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		if (!(c instanceof JLabel)) return null;

		JLabel lbl = (JLabel)c;
		return lbl.getText();
	}
	
	public void setText(int nPos, String text) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		// Ignored for columns that are not labels.
		if (!(c instanceof JLabel)) return;

		JLabel lbl = (JLabel)c;
		lbl.setText(text);
	}
	
	public void setText(int nPos, String text, Status nStat) {
		setText(nPos, text);
		setStatus(nPos, nStat);
	}

	public void setStatus(int nPos, Status nStat) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		if (!(c instanceof JLabel)) return;
		
		JLabel lbl = (JLabel)c;
		String icon = "";
		// Only the icon resource path changes with the status; the lookup and sizing below are
		// shared.
		switch (nStat) {
		case OK:
			icon = "/resource/stat_ok_t.gif";
			break;
		case NG:
			icon = "/resource/stat_ng_t.gif";
			break;
		case UNKNOWN:
			icon = "/resource/stat_uk_t.gif";
			break;
		}

		URL img = getClass().getResource(icon);
		Insets ins = lbl.getBorder().getBorderInsets(lbl);
		// The icon is built from the image and the height left inside the label's border, so the
		// bar height set before this call matters.
		lbl.setIcon(new SizedIcon(img, nHeight -ins.top -ins.bottom));
	}
	
	public void setType(int nPos, Type nType) {
		JComponent c = null;
		switch (nType) {
		case LABEL:
			c = new JLabel();
			break;
			
		case PROGRESS:
			c = new JProgressBar();
			break;
		}

		// Every Type value yields a component, so setObject always runs for a valid type.
		if (c != null) {
			setObject(nPos, c);
		}
	}

	public void setObject(int nPos, JComponent c) {
		JComponent co = (JComponent)vecLbl.get(nPos);
		remove(co);
		// The new component takes the same bevel border as the default labels, and its position
		// then comes from the layout pass below.
		c.setBorder(BorderFactory.createLoweredBevelBorder());
		add(c);
		vecLbl.set(nPos, c);
		
		setBounds(getBounds());
	}
	
	/**
	 * Get component object on the status bar.<p>
	 * ステータスバー上のコンポーネントを取得します。<p>
	 * @param nPos	Position of ステータスエリア (0..nColumn-1)
	 * @return		Component object
	 */
	public JComponent getObject(int nPos) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		return c;
	}

	public int getColumn() {
		return nClm;
	}
	
	public void setColumn(int nClm) {
		JComponent c = null;
		// Removes every current component first, so those that are kept can be added back in
		// column order.
		for (int i=0;i<this.nClm;i++) {
			c = (JComponent)vecLbl.get(i);
			remove(c);
		}
		
		for (int i=0;i<nClm;i++) {
			c = null;
			// New columns are created only when the index is past the vectors' current size;
			// existing ones are reused along with their widths.
			if (i + 1 > vecWidth.size()) {
				vecWidth.add(new Integer(-1));
				c = new JLabel(" ");
				c.setBorder(BorderFactory.createLoweredBevelBorder());
				vecLbl.add(c);
			}
			else {
				c = (JComponent)vecLbl.get(i);
			}
			add(c);
		}
		
		// Cuts the vectors when shrinking, so components and widths past the new count are
		// dropped, and growing later makes fresh labels.
		vecWidth.setSize(nClm);
		vecLbl.setSize(nClm);

		this.nClm = nClm;
		setBounds(getBounds());
	}
	
	//////////////////////////////////////////////////////////////////////
	// テストユース
	static int nCnt = 1;
	static StatusBar stat;
	static JProgressBar prg;
	
	/**
	 * メインメソッド
	 * @param args	引数
	 */
	public static void main(String args[]) {
		// メインウィンドウの作成
		JFrame frame = new JFrame();
	    frame.setBounds(0,0,500,100);
	    Container pane = frame.getContentPane();
	    pane.setLayout(new BorderLayout());

	    JButton btn = new JButton("test");
	    btn.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent ev) {
	    		// Cycles the column count through 2 to 5 and back to 1. Counts 2 to 4 then try out
	    		// a fixed width, a status icon and a progress bar in the newest column.
	    		nCnt++;
	    		if (nCnt > 5) nCnt = 1;
	    		stat.setColumn(nCnt);
	    		
	    		if (nCnt == 2) {
	    			stat.setWidth(1,50);
	    			stat.setText(1,"Test");
	    		}
	    		
	    		if (nCnt == 3) {
	    			stat.setStatus(2, StatusBar.Status.UNKNOWN);
	    		}
	    		
	    		if (nCnt == 4) {
	    			stat.setType(3, StatusBar.Type.PROGRESS);
	    			JProgressBar prg = (JProgressBar)stat.getObject(3);
	    			prg.setMinimum(0);
	    			prg.setMaximum(100);
	    			prg.setValue(30);
	    			prg.setString("30%");
	    			prg.setStringPainted(true);
	    		}
	    	}
	    });
	    pane.add(btn, BorderLayout.NORTH);
	    
		stat = new StatusBar();
		pane.add(stat, BorderLayout.SOUTH);
		stat.setText(0,"Ready", Status.OK);

	    frame.setVisible(true);		
	}
}
