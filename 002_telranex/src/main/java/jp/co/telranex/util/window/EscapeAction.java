/*
 * Swing action whose firing hides the dialog given at construction by making it invisible, without
 * disposing it.
 */
package jp.co.telranex.util.window;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class EscapeAction extends AbstractAction
{
	JDialog dialog;

	EscapeAction(String name, JDialog dialog)
	{
		super(name);
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dialog.setVisible(false);
	}
}
