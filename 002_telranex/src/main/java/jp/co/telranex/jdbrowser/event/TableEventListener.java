/*
 * Callback interface through which TableEvent objects reach listeners.
 */
package jp.co.telranex.jdbrowser.event;

import java.util.EventListener;

/**
 * Table selection listener
 */
public interface TableEventListener extends EventListener {

	public void tableChanged(TableEvent evt);
}
