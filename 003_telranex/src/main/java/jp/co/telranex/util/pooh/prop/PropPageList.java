package jp.co.telranex.util.pooh.prop;

import java.util.LinkedList;

/**
 * A list of property pages.
 */
@SuppressWarnings("serial")
public class PropPageList extends LinkedList
{
}
