/*
 * Contract for a menu item's action: it receives its Toplevel parent, then runs with the item's
 * resource, the triggering event and an int flag.
 */
package jp.co.telranex.util.pooh.menu;

import java.awt.event.ActionEvent;

import jp.co.telranex.util.pooh.top.Toplevel;

public interface IMenuAction {
	public abstract void doAction(SubMenuResource resource,
			ActionEvent actionEvent, int flag);

	public abstract void setParent(Toplevel toplevel);
}
