/*
 * A JList whose three constructors differ only in how the data is supplied; each installs a
 * SimpleListCellRenderer with a white background and orange selection.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/** 標準的なリストを実装するクラスです。*/
@SuppressWarnings("serial")
public class SimpleList extends JList
{

	/** コンストラクタです。*/
	public SimpleList(ListModel model)
	{
		super();
		setModel(model);
		setCellRenderer(new SimpleListCellRenderer(Color.white));
	}

	/** コンストラクタです。*/
	public SimpleList(Vector model)
	{
		super(model);
		setCellRenderer(new SimpleListCellRenderer(Color.white));
	}

	/** コンストラクタです。*/
	public SimpleList(Object[] model)
	{
		super(model);
		setCellRenderer(new SimpleListCellRenderer(Color.white));
	}
}
