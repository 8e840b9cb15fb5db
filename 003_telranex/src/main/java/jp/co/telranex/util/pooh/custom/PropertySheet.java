/*
 * Fills a property sheet during initialisation. It gives the two fixed buttons IDs 1000 and 1001,
 * and adds a tab for each page in the PropPageList stored under toplevel's "PropertySheet"
 * attribute. It then selects a tab if an index is stored.
 */
package jp.co.telranex.util.pooh.custom;

import java.util.Iterator;

import jp.co.telranex.util.pooh.prop.PropPageList;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;
import jp.co.telranex.util.pooh.simple.SimplePropertySheet;

/**
 * ID:			PropertySheet.java
 * 概要:
 * プロパティシート化された親クラスからの継承
 * プロパティページを含んでいるフレームを生成する場合の例
 */
public class PropertySheet extends SimplePropertySheet {
	/**
	 * クロスプラットフォームなプロパティシートの親クラスからオーバライド
	 * 生成するときに各プロパティページを登録
	 */
	public void initDialog() {
		// Any exception, such as a missing page list, ends the method silently and keeps only the
		// pages added so far.
		try {
			// ダイアログ固定ボタンの群
			setButton_id( 0, 1000);
			setButton_id( 1, 1001);

			// プロパティページのリストを操作
			PropPageList pages = (PropPageList)toplevel.getAttribute("PropertySheet");
			Iterator iterator = pages.iterator();
			while( iterator.hasNext() ) {
				SimplePropertyPage page = ((SimplePropertyPage)iterator.next());
				page.setParent( toplevel );
				page.initialPage();
				addPage( page.getTabName(), page);
			}
			// 生成時にあらかじめタブを特定の位置に選びたいとき
			Integer idx = (Integer)toplevel.getAttribute("PropertySheet.selectedIndex");
			if( idx != null ) {
				selectedIndex( idx.intValue() );
			}
		} catch( Exception ex ) {
		}
	}
	public void closed() {
	}
}
