/*
 * Applet entry point that sets app.name to StreamingApplet when it is unset or empty, then starts
 * a Toplevel on its own path and prints any failure.
 */
package jp.co.telranex.streaming;

import javax.swing.JApplet;

import jp.co.telranex.util.pooh.top.Toplevel;

public class StreamingApplet extends JApplet {

	static final String APP_NAME="app.name";
	
	public void init() {

		String app_name = System.getProperty(APP_NAME);
		if (app_name == null || app_name.length() == 0) {
			System.setProperty(APP_NAME, "StreamingApplet");
		}
        try {
        	Toplevel top = new Toplevel();
        	String path = top.getPoohPath();
        	top.run(path);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
	}

}
