/*
 * Sizes a button's bold Dialog font so its text fills the area inside the border. The first
 * constructor builds a table of 32 fonts, which every instance shares through static fields.
 * reshape then walks that table from the largest size down, caches each metrics object as it goes,
 * and applies the first font that fits.
 */
package jp.co.telranex.util.window;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

public class ScalableFontButton extends JButton {
	static Font[] fonts;
	static FontMetrics[] fms;
	static int nFont = 32;

	public ScalableFontButton(String text) {
		super(text);
		if (fonts == null) {
			fonts = new Font[nFont];
			fms = new FontMetrics[nFont];
			for (int i=0; i<nFont; i++) {
				// The first half steps by 8 points (8 to 128) and the second half by 16 (136 to
				// 376); for example i=16 gives 8+256-128=136.
				if (i < nFont/2) {
					fonts[i] = new Font("Dialog",Font.BOLD,8 + i*8);
				} else {
					fonts[i] = new Font("Dialog",Font.BOLD,8 + i*16 - (nFont*4));
				}		
			}		
		}
	}

	public void setFonts(Font[] fonts, FontMetrics[] fms) {
		ScalableFontButton.fonts = fonts;
		ScalableFontButton.fms = fms;
	}
	public void setFonts(Font[] fonts) {
		ScalableFontButton.fonts = fonts;
		fms = new FontMetrics[fonts.length];
		nFont = fonts.length;
	}
	
	public LineMetrics getLineMetrics() {
		Graphics2D g = (Graphics2D)getGraphics();
		if (g == null) return null;
		
		Font font = getFont();
		if (font == null) return null;
		
		return font.getLineMetrics(getText(), g.getFontRenderContext());
	}

	int nW=-1,nH=-1;
	public void reshape(int x, int y, int w, int h) {
		super.reshape(x,y,w,h);
	
		if (w == this.nW && h == this.nH) return;
	
		Graphics2D g = (Graphics2D)getGraphics();
		// There is no graphics context before the button is displayed, so sizing waits until then.
		if (g == null) return;

		int i=0;
		Insets ins = getBorder().getBorderInsets(this);
		int nW = w - ins.left - ins.right;
		int nH = h - ins.top - ins.bottom;

		// pick the largest font whose text fits inside the border
		for (i=fonts.length-1; i>=0; i--) {
			if (fms[i] == null) fms[i] = g.getFontMetrics(fonts[i]);
			Rectangle2D rect = fms[i].getStringBounds(getText(), g);
			if (rect.getWidth() < nW && rect.getHeight() < nH) {
				break;
			}
		}
		
		// Even the smallest font did not fit, so fall back to index 0.
		if (i < 0) i = 0;
		
		setFont(fonts[i]);

		nW = w;
		nH = h;
	}	
}
