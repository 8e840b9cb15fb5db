/*
 * Panel that shows a MenuResource's menu bar on a white background; its close hooks do nothing.
 */
package jp.co.telranex.visualpooh;

import java.awt.Color;
import java.awt.event.WindowEvent;

import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.simple.SimplePanel;

public class MenuTest extends SimplePanel {

/**
	コンストラクタ
 */
	public MenuTest(){

	}

	/**
	 * 子のパネルを生成します。
	 * @return 常にtrue
	 */
	public boolean createPane(){
		try {

			setBackground(Color.white);

		} catch(Exception e){
			e.printStackTrace();
		}

		return true;
	}


	public void initPanel(MenuResource res){
		// The bar's listeners are switched off before it is installed here.
		res.getMenuBar().setListenerEnabled(false);
		setMenuBar(res.getMenuBar());
	}

	public void closed(){
		
	}

	public void doSystemBtnClose(WindowEvent e){

	}

}
