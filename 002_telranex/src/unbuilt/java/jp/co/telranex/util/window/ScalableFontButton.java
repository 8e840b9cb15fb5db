/*
 * Provides a button that, when it is resized, switches to the largest font from a class-wide table
 * whose rendered text fits inside its border. The table and its lazily measured FontMetrics are
 * static, so all instances share them and setFonts replaces them for every instance.
 */
package jp.co.telranex.util.window;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

public class ScalableFontButton extends JButton
{
	static Font fonts[];
	static FontMetrics fms[];
	static int nFont = 32;
	
	public ScalableFontButton(String text)
	{
		super(text);
		
		if (fonts == null) {
			fonts = new Font[nFont];
			fms = new FontMetrics[nFont];
			// Default table of 32 bold Dialog fonts in rising sizes: the first 16 step by 8 (8 to
			// 128) and the rest by 16 (index 16 gives 8+256-128 = 136, index 31 gives 376).
			for (int i = 0; i < nFont; i++) {
				if (i < nFont / 2)
					fonts[i] = new Font("Dialog", Font.BOLD, 8 + i * 8);
				else
					fonts[i] = new Font("Dialog", Font.BOLD, 8 + i * 16 - nFont * 4);
			}
		}
	}
	
	public void setFonts(Font fonts[], FontMetrics fms[])
	{
		ScalableFontButton.fonts = fonts;
		ScalableFontButton.fms = fms;
	}
	
	/**
	 * Metrics start empty and are filled on demand in setBounds.
	 */
	public void setFonts(Font fonts[])
	{
		ScalableFontButton.fonts = fonts;
		fms = new FontMetrics[fonts.length];
		nFont = fonts.length;
	}
	
	public LineMetrics getLineMetrics()
	{
		Graphics2D g = (Graphics2D) getGraphics();
		
		if (g == null)
			return null;
		
		Font font = getFont();
		if (font == null)
			return null;
		
		return font.getLineMetrics(getText(),
				       g.getFontRenderContext());
		
	}
	
	int nW = -1;
	int nH = -1;
	
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		if (w == nW && h == nH)
			return;
		
		Graphics2D g = (Graphics2D) getGraphics();
		// Before the button is displayable there is no graphics context, so no font is chosen.
		if (g == null)
			return;
		
		
		int i = 0;
		Insets ins = getBorder().getBorderInsets(this);
		
		int nW = w - (ins.left + ins.right);
		int nH = h - (ins.top + ins.bottom);
		
		// pick the largest font whose text still fits inside the border
		for (i = fonts.length-1; i >= 0; i--) {
			
			if (fms[i] == null)
				fms[i] = g.getFontMetrics(fonts[i]);
			
			Rectangle2D rect = fms[i].getStringBounds(getText(), g);
			
			if (rect.getWidth() < nW && rect.getHeight() < nH)
				break;
		}
		
		// If even the smallest font does not fit, it is used anyway.
		if (i < 0)
			i = 0;
		
		setFont(fonts[i]);
	
		nW = w; nH = h;
		return;
	}
}
