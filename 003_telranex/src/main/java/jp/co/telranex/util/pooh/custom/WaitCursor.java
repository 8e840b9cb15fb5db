/*
 * Shows a wait cursor on a window. setCursor saves the current cursor first, so call it before
 * reset, which restores that cursor.
 */
package jp.co.telranex.util.pooh.custom;

import java.awt.Cursor;
import java.awt.Window;

/**
 * ID:			WaitCursor.java
 * TITLE:		ウェイトカーソル表示クラス.
 */
public class WaitCursor {

	Cursor cur = null;
	Cursor bkCur = null;
	Window comp = null;

	public WaitCursor(Window comp) {
		cur = new Cursor(Cursor.WAIT_CURSOR);
		this.comp = comp;
	}

	public void setCursor() {
		bkCur = comp.getCursor();
		comp.setCursor(cur);
	}

	public void reset() {
		comp.setCursor(bkCur);
	}
}
