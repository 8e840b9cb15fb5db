/*
 * Applet whose init builds the puzzle panel with the applet as its owner and shows it.
 */
package jp.co.telranex.puzzle;

import javax.swing.JApplet;

/**
 * Numpuzzle GUI Applet
 */
public class NumPuzzleApplet extends JApplet {
	NumPuzzlePnl frame;
	private static final long serialVersionUID = 1L;
	@Override
	public void init() {
		frame = new NumPuzzlePnl(this);
		frame.setVisible(true);
	}
}
