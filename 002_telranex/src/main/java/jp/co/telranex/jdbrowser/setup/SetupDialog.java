/*
 * Modal dialog that edits one SetupParam through four tabs: general, CSV, Java and document
 * panels. Each panel follows the same cycle: setup loads values into its controls, check validates
 * them, and update writes them back. Apply checks all four panels, then updates all four, then
 * notifies the listeners added with addActionListener. OK does the same and hides the dialog,
 * while Cancel hides it without saving. Every showing reloads the panels and resets the result
 * code, which the caller reads with getResult after the modal setVisible returns.
 */
package jp.co.telranex.jdbrowser.setup;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.window.WindowUtility;

/**
 * セットアップ・ダイアログ
 */
public class SetupDialog extends JDialog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 親ウインドウ
	 */
	Window parent;

	/**
	 * セットアップ・パラメータ
	 */
	SetupParam param;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	/**
	 * 共通セットアップ・パネル
	 */
	SetupPanel pnlSetup;

	/**
	 * CSVセットアップ・パネル
	 */
	CsvSetupPanel pnlCsv;

	/**
	 * Java用セットアップ・パネル
	 */
	JavaSetupPanel pnlJava;

	/**
	 * ドキュメント用セットアップ・パネル
	 */
	DocSetupPanel pnlDoc;

	JButton BTN_OK;
	JButton BTN_APPLY;
	JButton BTN_CANCEL;

	/**
	 * 終了ボタンのコード(-1:未確定、0:OK、1:キャンセル)
	 */
	int nRes = -1;

	/**
	 * アクションリスナー
	 */
	Vector<ActionListener> vecLsn = new Vector<ActionListener>();

	/**
	 * コンストラクタ
	 * @param parent 親ウインドウ
	 * @param param セットアップ・パラメータ
	 */
	public SetupDialog(Window parent, SetupParam param) {
		// parent must be a Frame or null, or the cast throws ClassCastException; true makes the
		// dialog modal.
		super((Frame)parent, true);
		this.parent = parent;
		this.param = param;
		prop = new CmnProperty("resource.jdbrowser");

		createControls();
		// Loads the panels once here; setVisible(true) loads them again before each showing.
		setup();
	}

	/**
	 * コントロールの構築
	 */
	protected void createControls() {
		setResizable(true);

		setSize(400,400);
		String title = prop.getString("setup.title");
		setTitle(title);

		WindowUtility.setHideOnEscape(this);

		// 全オブジェクトを縦に並べる
		Box box1 = new Box(BoxLayout.Y_AXIS);

		// タブ
		JTabbedPane tp = new JTabbedPane();

		// 共通セットアップ
		String text = prop.getString("setup.tab1.text");
		pnlSetup = new SetupPanel(param);
		tp.addTab(text, pnlSetup);

		// CSV設定
		text = prop.getString("setup.tab2.text");
		pnlCsv = new CsvSetupPanel(param);
		tp.addTab(text, pnlCsv);

		// Java用設定
		text = prop.getString("setup.tab3.text");
		pnlJava = new JavaSetupPanel(param);
		tp.addTab(text, pnlJava);

		// ドキュメント用設定
		text = prop.getString("setup.tab4.text");
		pnlDoc = new DocSetupPanel(param);
		tp.addTab(text, pnlDoc);

		box1.add(tp);

		// ボタン
		Box box2 = new Box(BoxLayout.X_AXIS);
		text = prop.getString("setup.button1.text");
		BTN_OK = new JButton(text);
		BTN_OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onOk();
			}
		});
		getRootPane().setDefaultButton(BTN_OK);
		box2.add(BTN_OK);

		text = prop.getString("setup.button2.text");
		BTN_APPLY = new JButton(text);
		BTN_APPLY.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onApply();
			}
		});
		box2.add(BTN_APPLY);

		text = prop.getString("setup.button3.text");
		BTN_CANCEL = new JButton(text);
		BTN_CANCEL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onCancel();
			}
		});
		box2.add(BTN_CANCEL);

		box1.add(box2);
		getContentPane().add(box1);
	}

	/**
	 * セットアップ・パネルの作成
	 * @return 作成したセットアップ・パネル
	 */
	protected SetupPanel createSetupPanel() {
		SetupPanel pnl = new SetupPanel(param);
		return pnl;
	}

	/**
	 * OKボタンが押下された時の処理
	 */
	protected void onOk() {
		// If a check fails nothing is saved and the dialog stays open.
		if (!pnlSetup.check() || !pnlCsv.check() || !pnlJava.check() || !pnlDoc.check()) {
			return;
		}
		// The result code is set before onApply, so listeners fired from it already see 0.
		nRes = 0;
		// onApply runs the four checks again before updating, then fires "Apply", so OK also
		// notifies listeners.
		onApply();
		setVisible(false);
	}

	/**
	 * 適用ボタンが押下された時の処理
	 */
	protected void onApply() {
		if (!pnlSetup.check()) {
			return;
		}
		if (!pnlCsv.check()) {
			return;
		}
		if (!pnlJava.check()) {
			return;
		}
		if (!pnlDoc.check()) {
			return;
		}
		// Updates run only after every check has passed, in tab order, so a failing panel leaves
		// all parameters untouched.
		pnlSetup.update();
		pnlCsv.update();
		pnlJava.update();
		pnlDoc.update();
		fireActionPerformed("Apply");
	}

	/**
	 * キャンセルボタンが押下された時の処理
	 */
	protected void onCancel() {
		// No update runs, so edits stay only in the controls, and the next showing replaces them
		// with the stored values.
		nRes = 1;
		setVisible(false);
	}

	/**
	 * 終了ボタンのコードを取得
	 * @return  0:OK, 1:Cancel
	 */
	public int getResult() {
		// The code stays -1 if the dialog was hidden other than by OK or Cancel, for example by
		// the window's close control, which hides a JDialog by default.
		return nRes;
	}

	/**
	 * アクションリスナーを登録
	 * @param lsn リスナー
	 */
	public void addActionListener(ActionListener lsn) {
		vecLsn.add(lsn);
	}

	/**
	 * アクションリスナーを登録解除
	 * @param lsn リスナー
	 */
	public void removeActionListener(ActionListener lsn) {
		vecLsn.remove(lsn);
	}

	/**
	 * 登録済みのアクションリスナーへ通知
	 * @param cmd アクションコマンド
	 */
	public void fireActionPerformed(String cmd) {
		// Listeners run synchronously on the calling thread, in registration order, with this
		// dialog as the source.
		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd);
		for (int i = 0; i < vecLsn.size(); i++) {
			ActionListener lsn = (ActionListener)vecLsn.get(i);
			lsn.actionPerformed(ev);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Resetting to -1 and reloading the panels discards any edits left from an earlier
			// cancelled showing.
			nRes = -1;
			setup();
		}
		super.setVisible(visible);
	}

	/**
	 * セットアップ内容の設定
	 */
	protected void setup() {
		pnlSetup.setup();
		pnlCsv.setup();
		pnlJava.setup();
		pnlDoc.setup();
	}
}
