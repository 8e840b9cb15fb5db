/*
 * Holds the Vector of row objects that a source fills during execute and a report reads; a new
 * bean starts with an empty list.
 */
package jp.co.telranex.report.source;

import java.util.Vector;

public class GenericBean
{
	Vector<Object> list;
	
	public GenericBean() {
		super();
		list = new Vector<Object>();
	}
	
	public void setList(Vector<Object> value) {
		list = value;
	}
	
	public Vector<Object> getList() {
		return list;
	}
}
