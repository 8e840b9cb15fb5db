package jp.co.telranex.util.pooh.pane;

/**
 * Poohライブラリのダイアログ系親クラス共通インターフェース.
 */

public interface ChildPane {

	/**
	 * ペインを作成する。<br>
	 * 
	 * @return 正常ならtrue
	 */
	boolean createPane();
	
	/**
	 * 画面コンポーネントを閉じる。<br>
	 */
	void closed();
}
