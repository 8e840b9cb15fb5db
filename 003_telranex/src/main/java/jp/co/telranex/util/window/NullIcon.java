/*
 * Reports zero width and height and paints nothing, so it fills an icon slot without taking up
 * space.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 何も描かない大きさ0のアイコン。
 */
public class NullIcon implements Icon {

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return 0;
	}

	public int getIconHeight() {
		return 0;
	}
}
