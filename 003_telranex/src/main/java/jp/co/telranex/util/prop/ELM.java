/*
 * A tree node holding a name, an index and an optional DOM node; its child list is created on the
 * first setChild, and getPropName gives the key segment used in property lookups.
 */
package jp.co.telranex.util.prop;

import java.util.LinkedList;

import org.w3c.dom.Node;

/**
 * ノードエレメントです
 */
public class ELM
{

	public ELM parent;
	public Node me;
	public LinkedList children = null;
	public int index = 1;
	public boolean grouping;
	public String name;

	public ELM(ELM _parent, String _me, int _index) throws Exception
	{
		parent = _parent;
		name = _me;
		index = _index;
		grouping = false;
	}

	public ELM(ELM _parent, Node _me) throws Exception
	{
		parent = _parent;
		me = _me;
		grouping = false;// 統合するかの項目
		name = me.getNodeName();

	}

	public void setChild(ELM v) throws Exception
	{
		if (children == null)
		{
			children = new LinkedList();
		}
		children.add(v);
	}
	public String getPropName()
	{
		// Name menu with index 2 gives "menu.2"; index -1 gives just "menu".
		return index==-1?name:(name+"."+index);
	}

	/*
	 * ELMの名前
	 */
	public String getName()
	{
		 return name;
	}

	public LinkedList getChildren()
	{
		return children;
	}

	/*
	 * ELMの親
	 */
	public ELM getParentELM()
	{
		return (parent == null)?this:parent;
	}

	@Override
	public String toString()
	{
		return me.getNodeName();
	}
}
