/*
 * Static helpers for Swing windows that share no state: placing a component over a GridBagLayout
 * cell span, centring a component over another's root window, binding Escape on a dialog to
 * EscapeAction, taking Escape off a table's look-and-feel bindings, and loading button icons as
 * class resources.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

// 各種ウィンドウユーティリティ
public class WindowUtility {

	// グリッドバッグパネルにコンポーネントを追加（セルの結合あり）
	public static void addGridBag(JPanel pnl, Component c
							, int x, int y, int w, int h) {
		// The panel must already use GridBagLayout, or this cast throws ClassCastException; fill
		// BOTH stretches the component over its whole w by h cell span.
		GridBagLayout gbl = (GridBagLayout)pnl.getLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill=GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbl.setConstraints(c, gbc);

		pnl.add(c);
	}

	// 位置の中央化
	public static void center(Component parent, Component c) {
		Rectangle rect = SwingUtilities.getRoot(parent).getBounds();
		Dimension d = c.getSize();
		// Example: a root at (100,50) sized 800x600 and c sized 200x100 give x = 100+400-100 = 400
		// and y = 50+300-50 = 300; negative results are clamped to 0, the right and bottom edges
		// are not.
		int x = (int)(rect.getX() + rect.getWidth()/2 - d.getWidth()/2);
		if (x < 0) x = 0;
		int y = (int)(rect.getY() + rect.getHeight()/2 - d.getHeight()/2);
		if (y < 0) y = 0;
		c.setLocation(x,y);
	}

	// ダイアログをエスケープで閉じるようにする
	public static void setHideOnEscape(JDialog dialog) {
		EscapeAction escAct = new EscapeAction("ESCAPE",dialog);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has focus.
		InputMap imap = dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		imap.put(escape,"ESCAPE");
		dialog.getRootPane().getActionMap().put("ESCAPE",escAct);
	}

	public static void removeTableEscape(JTable table) {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		// The look-and-feel bindings sit in the parent of the table's input map; removing Escape
		// there lets the key reach window-level bindings such as the one setHideOnEscape adds.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent().remove(escape);
	}

	public static void setButtonIcon(Object caller, JButton btn, String img1) {
		setButtonIcon(caller, btn, img1, null);
	}

	public static void setButtonIcon(Object caller, JButton btn, String img1, String img2) {
		// A name without a leading slash resolves relative to the caller class's package, so icons
		// sit beside the class that asks for them.
		URL imgUrl = caller.getClass().getResource(img1);
		ImageIcon icon = new ImageIcon(imgUrl);
		btn.setIcon(icon);
		// img2, when given, becomes the icon shown while the button is disabled.
		if (img2 != null) {
			imgUrl = caller.getClass().getResource(img2);
			icon = new ImageIcon(imgUrl);
			btn.setDisabledIcon(icon);
		}
	}

}
