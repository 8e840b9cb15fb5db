package jp.co.telranex.util.pooh.simple;

import javax.swing.JPanel;

import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * プロパティシートの内部タブに挿入されるインスタンスへの
 * スーパークラスです。<br>
 * プロパティシートのタブを処理する場合は
 * 本クラスを継承して使用してください。<br>
 * <br>
 */
public abstract class SimplePropertyPage extends JPanel {
	/**
	 * Null until addPage hands over the sheet's toplevel, so it cannot be used in a page
	 * constructor.
	 */
	protected Toplevel toplevel;

	/**
	 * このタブの親クラスをセットします。<br>
	 * ユーザサイドでは使用できません。<br>
	 * @param _toplevel Toplevel
	 */
	public void setParent( Toplevel _toplevel ) {
		toplevel = _toplevel;
	}

	/**
	 * このタブの初期化を行うメソッドです。<br>
	 * 初画面表示時の処理はここに追加すると良い。<br>
	 */
	public abstract void initialPage();

	/**
	 * ＯＫボタンが押下された時にコールされるメソッドです。<br>
	 * このメソッドにはこのタブで作成した全てのコンポーネントに
	 * アクセスして、該当する設定を変更する処理を追加する
	 * 事が出来ます。
	 * @return 変更が成功した場合はtrue
	 */
	public abstract boolean doPropertyChange();

	/**
	 * プロパティシートのタブに登録される名称を返します。<br>
	 * @return String
	 */
	public abstract String getTabName();
}
