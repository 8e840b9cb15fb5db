package jp.co.telranex.util.pooh.simple;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * タブ形式のページを持つプロパティシートです。<br>
 * 各ページはSimplePropertyPageを継承して作成します。<br>
 * <br>
 */

public abstract class SimplePropertySheet extends SimplePanel {
	protected JTabbedPane tabbed = null;

	/**
	 * プロパティシートダイヤログ自体の生成と各タブの
	 * 追加を行います。（本メソッドはユーザ側では使用
	 * できません。）
	 *
	 * @return 生成が成功した場合は true
	 */
	public boolean createPane() {
		// The tab pane must exist before initDialog runs, because addPage adds to it. Calling
		// addPage before createPane throws.
		tabbed = new JTabbedPane();
		this.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		this.setLayout(new BorderLayout());
		initDialog();
		this.add(tabbed, BorderLayout.CENTER);
		return true;
	}

	/**
	 * 各タブの挿入を行うメソッドです。<br>
	 * プロパティシートではユーザ側でもコーディングする
	 * 事が出来ます。<br>
	 */
	public void initDialog() {
	}

	/**
	 * initDialogから呼び出され
	 * 各ページをプロパティシートに登録します。<br>
	 *
	 * @param name プロパティシートに登録しているタブの名称
	 * @param page プロパティシートに登録されるインスタンス
	 */
	public void addPage(String name, SimplePropertyPage page) {
		page.setParent(toplevel);
		tabbed.add(name, page);
	}

	/**
	 * 選択するタブを指定します。<br>
	 * @param idx 選択するタブ
	 */
	public void selectedIndex(int idx) {
		tabbed.setSelectedIndex(idx);
	}

	/**
	 * ダイヤログが閉じられる時にコールされる関数です。<br>
	 * ユーザがコーディングします。<br>
	 */
	public void closed() {
	}

	/**
	 * OKボタンが押された時に各ページにコールされるメソッドです。<br>
	 * @return 各ページのdoPropertyChangeを実行し、全てがtrue
	 *         を返した場合はtrue、そうでない場合はfalse<br>
	 */
	public boolean propertyChange() {
		int c = tabbed.getTabCount();
		boolean r = true;
		// &= does not short-circuit, so every page applies its changes even after one fails. Every
		// tab must be a SimplePropertyPage.
		for (int i = 0; i < c; i++) {
			r &= ((SimplePropertyPage) tabbed.getComponentAt(i)).
					doPropertyChange();
		}
		return r;
	}

	/**
	 * Okボタンが押された時にpropertyChangeがfalse（更新されない時）を
	 * 返すとダイヤログを閉じない。<br>
	 * @param idx 自分のButton Index
	 */
	public void doAction(int idx) {
		// Index 0 is the OK button. Other indices go straight to super.doAction without applying
		// pages, and a false result stops here.
		if (idx == 0) {
			if (!propertyChange()) {
				return;
			}
		}
		super.doAction(idx);
	}
}
