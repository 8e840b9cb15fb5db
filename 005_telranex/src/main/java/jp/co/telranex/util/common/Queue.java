/*
 * FIFO over Vector: peek reads the head and get removes it. Both return null when empty, which
 * cannot be told apart from a stored null.
 */
package jp.co.telranex.util.common;

import java.util.Vector;

public class Queue extends Vector<Object> {
	private static final long serialVersionUID = 1L;
	public boolean isEmpty() {
		if (size() != 0)
			return false;
		return true;
	}
	public Object peek() {
		if (size() == 0)
			return (Object) null;
		Object obj = get(0);
		return obj;
	}
	public Object get() {
		if (size() == 0)
			return (Object) null;
		Object obj = get(0);
		remove(obj);
		return obj;
	}
}
