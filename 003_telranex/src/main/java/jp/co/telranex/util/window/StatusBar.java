/*
 * Lays out a row of bordered cells along the bottom of a window; each cell is a label or a
 * swapped-in component such as a progress bar. Two parallel vectors hold each cell's fixed width
 * (-1 for flexible) and its component, and reshape turns them into bounds. Setters that change
 * widths, components or the column count re-apply the current bounds to trigger that layout. Label
 * cells can carry text and a status icon scaled to the bar's height, and main is a small test
 * window that cycles the column count.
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
	int nClm;
	int nHeight = 24;
	/**
	 * One Integer per column; a negative value means the column takes a share of the leftover
	 * space.
	 */
	Vector vecWidth = new Vector();
	/**
	 * Components in column order, kept the same length as vecWidth.
	 */
	Vector vecLbl = new Vector();
	
	public static final int STAT_OK = 0;
	public static final int STAT_NG = 1;
	public static final int STAT_UK = 2;
	
	public static final int TYPE_LBL = 0;
	public static final int TYPE_PROGRESS = 1;
	
	public StatusBar() {
		this(1);
	}
	public StatusBar(int nClm) {
		this.nClm = nClm;

		setLayout(null);
		// Width 10000 is only a preferred size; a BorderLayout south slot ignores it and stretches
		// the bar to the frame width.
		setPreferredSize(new Dimension(10000,24));
		for (int i = 0; i < nClm; i++) {
			vecWidth.add(new Integer(-1));
			JLabel lbl = new JLabel(" ");
			lbl.setBorder(BorderFactory.createLoweredBevelBorder());
			add(lbl);
			vecLbl.add(lbl);
		}
	}
	
	
	int nX=-1, nY=-1, nW=-1, nH=-1;
	public void reshape(int x, int y, int w, int h) {
		if (x == nX && y == nY && w == nW && h == nH) return;
		super.reshape(x,y,w,h);

		int[] tmpW = new int[nClm];
		int nAll = 0;
		int nNul = 0;
		JComponent c0 = (JComponent)vecLbl.get(0);
		c0.getBorder().getBorderInsets(c0);
		// Fixed widths are summed and flexible ones counted; for w=500 and widths {-1, 50, -1}
		// this gives nAll=50 and nNul=2.
		for (int i=0; i<nClm; i++) {
			Integer iw = (Integer)vecWidth.get(i);
			int nWidth = iw.intValue();
			if (nWidth >= 0) {
				tmpW[i] = nWidth;
				nAll += nWidth;
			} else {
				nNul ++;
			}
		}
		// columns without a fixed width share the remaining space
		if (nAll < w && nNul > 0) {
			for (int i=0; i<nClm; i++) {
				int nWidth = ((Integer)vecWidth.get(i)).intValue();
				if (nWidth < 0) {
					// Continuing the example, each flexible column gets (500-50)/2=225; if the
					// fixed widths already use all of w, flexible columns keep width 0.
					tmpW[i] = (w - nAll) / nNul;
				}
			}
		}
		int nX = 0;
		for (int i=0; i<nClm; i++) {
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
	 * Returns the configured bar height, not the current bounds height that Component.getHeight
	 * would give.
	 */
	public int getHeight() {
		return nHeight;
	}
	public void setHeight(int nHeight) {
		this.nHeight = nHeight;
		setPreferredSize(new Dimension(10000,nHeight));
	}

	public int getWidth(int nPos) {
		Integer i = (Integer)vecWidth.get(nPos);
		return i.intValue();
	}
	public void setWidth(int nPos, int nWidth) {
		// Only the upper bound is checked here; a negative position is rejected by Vector.set.
		if ( nPos >= nClm) throw new ArrayIndexOutOfBoundsException("pos must be < " + nClm);
		vecWidth.set(nPos, new Integer(nWidth));
		setBounds(getBounds());
	}

	public int getHorizontalAlignment(int nPos) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		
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
		
		if (!(c instanceof JLabel)) return;

		JLabel lbl = (JLabel)c;		
		lbl.setText(text);
	}
	public void setText(int nPos, String text, int nStat) {
		setText(nPos, text);
		setStatus(nPos, nStat);
	}	
	public void setStatus(int nPos, int nStat) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		
		if (!(c instanceof JLabel)) return;

		JLabel lbl = (JLabel)c;
		String icon = "";
		switch(nStat) {
			case STAT_OK:
				icon = "/resource/stat_ok_t.gif";
				break;
			case STAT_NG:
				icon = "/resource/stat_ng_t.gif";
				break;
			case STAT_UK:
				icon = "/resource/stat_uk_t.gif";
				break;
		}
		URL img = getClass().getResource(icon);
		
		// The icon side is the bar height minus the label's border insets; for example 24 minus
		// 2+2 for a bevel border gives 20.
		Insets ins = lbl.getBorder().getBorderInsets(lbl);
		lbl.setIcon(new SizedIcon(img, nHeight - ins.top - ins.bottom));
	}

	public void setType(int nPos, int nType) {
		JComponent c = null;
		switch (nType) {
			case TYPE_LBL:
				c = new JLabel();
				break;
			case TYPE_PROGRESS:
				c = new JProgressBar();
				break;
		}
		if (c != null) setObject(nPos, c);	
	}

	/**
	 * Once a label is swapped for another component, the text, alignment and status methods do
	 * nothing for that cell (getText returns null, alignment returns -1).
	 */
	public void setObject(int nPos, JComponent c) {
		JComponent co = (JComponent)vecLbl.get(nPos);		
		remove(co);
		c.setBorder(BorderFactory.createLoweredBevelBorder());
		add(c);
		vecLbl.set(nPos, c);

		setBounds(getBounds());
	}

	public JComponent getObject(int nPos) {
		JComponent c = (JComponent)vecLbl.get(nPos);
		return c;
	}

	public int getColumn() {
		return nClm;
	}
	public void setColumn(int nClm) {
		// Every current cell is detached first, then the first nClm are re-added, with new
		// flexible labels created when growing; shrinking truncates both vectors, so dropped cells
		// and their widths are lost.
		for (int i=0; i<this.nClm; i++) {
			JComponent c = (JComponent)vecLbl.get(i);			
			remove(c);
		}
		for (int i=0; i<nClm; i++) {
			JComponent c = null;
			if (i+1 > vecWidth.size()) {
				vecWidth.add(new Integer(-1));
				c = new JLabel(" ");
				c.setBorder(BorderFactory.createLoweredBevelBorder());
				vecLbl.add(c);
			} else {
				c = (JComponent)vecLbl.get(i);
			}
			add(c);
		}
		vecWidth.setSize(nClm);
		vecLbl.setSize(nClm);
		
		this.nClm = nClm;
		setBounds(getBounds());
	}


/*----------test-----------*/
	static int nCnt=1;
	static StatusBar stat;
	static JProgressBar prg;
	
	public static void main(String[] k) {		
		final JFrame frame = new JFrame();
		frame.setBounds(0,0,500,100);

		Container pane = frame.getContentPane();
		pane.setLayout(new BorderLayout());

		JButton btn = new JButton("test");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				nCnt ++;
				if (nCnt > 5) nCnt = 1;
				stat.setColumn(nCnt);

				if (nCnt==2) {
					stat.setWidth(1,50);
					stat.setText(1, "Test");						
				}
				if (nCnt==3) {
					stat.setStatus(2, STAT_UK);
				}
				if (nCnt==4) {
					stat.setType(3, TYPE_PROGRESS);
					JProgressBar prg =(JProgressBar)stat.getObject(3);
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
		
		stat.setText(0, "Ready", STAT_OK);

		frame.setVisible(true);
	}	

}
