/*
 * Loads an image through ImageIcon and replaces it with a copy drawn into a square ARGB buffer of
 * the requested size, stretching it without keeping the aspect ratio; a 100x50 image at size 40
 * becomes 40x40.
 */
package jp.co.telranex.util.window;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class SizedIcon extends ImageIcon {
	public SizedIcon(String file, int nSize) {
		super(file);
		set(nSize);
	}
	public SizedIcon(URL url, int nSize) {
		super(url);
		set(nSize);
	}
	public SizedIcon(Image image, int nSize) {
		super(image);
		set(nSize);
	}
	int nSize = 0;
	private void set(int nSize) {
		this.nSize = nSize;
		Image i = new BufferedImage(nSize, nSize, BufferedImage.TYPE_4BYTE_ABGR); 

		if (i != null) {
			i.getGraphics().drawImage(getImage(), 0, 0, nSize, nSize, this.getImageObserver());	
			setImage(i);
		}		
	}
}
