package jp.co.telranex.util.pooh.action;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import jp.co.telranex.util.pooh.menu.IMenuAction;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.top.Toplevel;

public class ActAbout
implements IMenuAction
{
	Toplevel toplevel;

	public ActAbout()
	{
	}

	@Override
	public void setParent(Toplevel _toplevel)
	{
		toplevel = _toplevel;
	}

	@Override
	public void doAction(SubMenuResource sb,ActionEvent ae,int index)
	{
		// Memory values are in bytes, sampled once when the dialog is built and never refreshed.
		Runtime rt = Runtime.getRuntime();
		
		// Each attribute is cast to String; a missing one makes StringBuilder append the text
		// "null".
		String			version = (String)toplevel.getAttribute("version"),
		url = (String)toplevel.getAttribute("url"),
		copyright = (String)toplevel.getAttribute("copyligth"),
		product = (String)toplevel.getAttribute("product");

		String 			html = new StringBuilder()
		.append("<HTML>")
		.append(product)
		.append(version)
		.append("<BR>")
		.append("<BR>")
		.append(copyright)
		.append("<BR>")
		.append("<A HREF='")
		.append(url)
		.append("'>")
		.append(url)
		.append("</A><BR>")
		.append("<HR color='gray'><BR>")
		.append("totalMemory=")
		.append(rt.totalMemory())
		.append("<BR>")
		.append("freeMemory=")
		.append(rt.freeMemory())
		.append("<BR>")
		.append("</HTML>")
		.toString();

		// This pane is never shown; it only supplies the default dialog background colour used
		// below.
		JOptionPane     pane = new JOptionPane();
		JEditorPane     lbl = new JEditorPane("text/html",html);

		lbl.setEditable(false);
		lbl.addHyperlinkListener(new HyperlinkListener()
		{
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only clicks react; hover enter and exit events are ignored.
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					JEditorPane pane = (JEditorPane) e.getSource();
					// Frame-targeted links are handed to the HTML document. Other links replace
					// the pane's content, and a failed load only prints a stack trace.
					if(e instanceof HTMLFrameHyperlinkEvent)
					{
						HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
						HTMLDocument doc = (HTMLDocument)pane.getDocument();
						doc.processHTMLFrameHyperlinkEvent(evt);
					}
					else
					{
						try
						{
							pane.setPage(e.getURL());
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
		});
		lbl.setBackground(pane.getBackground());
		// The dialog is modal, so this call blocks until the user closes it.
		JOptionPane.showMessageDialog(
			(JFrame)toplevel.getFrame(),
			lbl,
			"About...",
			JOptionPane.INFORMATION_MESSAGE
		);
	}
}
