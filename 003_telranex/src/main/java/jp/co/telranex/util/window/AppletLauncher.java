/*
 * Creates the named Applet through its no-argument constructor, adds it to a frame titled with the
 * class name, shows the frame, then calls init and start; closing the window runs stop and destroy
 * before ending the JVM.
 */
package jp.co.telranex.util.window;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * アプレットをウィンドウに載せて起動します(アプレットビューアの代わり)。
 * <pre>
 * java jp.co.telranex.util.window.AppletLauncher アプレットのクラス名 [幅 高さ]
 * </pre>
 */
@SuppressWarnings("removal")
public class AppletLauncher {

	public static void main(String[] args) throws Exception {
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		JFrame frame = new JFrame(args[0]);
		frame.add(applet);
		// Width and height are read only when there are three or more arguments; otherwise the
		// frame is 400 by 300.
		frame.setSize(args.length > 2 ? Integer.parseInt(args[1]) : 400, args.length > 2 ? Integer.parseInt(args[2]) : 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
	}
}
