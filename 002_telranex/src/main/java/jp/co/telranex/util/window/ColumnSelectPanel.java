/*
 * A Swing panel for choosing a subset of column names by moving them between two lists: the left
 * list holds the unselected columns and the right list the selected ones. setColumn fills both
 * lists from the full column list and the chosen list. The centre buttons move the highlighted
 * entries from one list to the other and set the change flag. The outer buttons select or clear
 * every row of their own list. The flag stays set until setChange clears it, and getSelected hands
 * back the right-hand data itself.
 */
package jp.co.telranex.util.window;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jp.co.telranex.util.common.CmnLocale;

public class ColumnSelectPanel extends JPanel
{
	// ボタン
	JButton BTN_LALL;
	JButton BTN_LRES;
	JButton BTN_RALL;
	JButton BTN_RRES;
	JButton BTN_TOR;
	JButton BTN_TOL;
	// ラベル
	JLabel LBL1;
	JLabel LBL2;
	// リスト
	Vector<String> lData = new Vector<String>();
	Vector<String> rData = new Vector<String>();
	JList LST_LEFT = new JList(lData);
	JList LST_RIGHT = new JList(rData);
	// 全文字列リスト
	Vector<String> vecAll = new Vector<String>();
	// 変更有無
	boolean bColChg = false;
	// リソース
	ResourceBundle res;

	/**
	 * コンストラクタ
	 */
	public ColumnSelectPanel() {
		// 画面作成
		createCtrl();
	}

	/**
	 * 画面作成
	 */
	protected void createCtrl() {
		// 画面レイアウト
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Titles, button texts and labels all come from this bundle in the CmnLocale locale, so a
		// missing key fails construction with MissingResourceException.
		res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());
		// タイトル
		String text = res.getString("column.title");
		setBorder(new TitledBorder(text));
		// 各種ボタン
		text = res.getString("column.selall.text");
		BTN_LALL = new JButton(text);
		BTN_RALL = new JButton(text);
		text = res.getString("column.resall.text");
		BTN_LRES = new JButton(text);
		BTN_RRES = new JButton(text);
		text = res.getString("column.sel.text");
		BTN_TOR = new JButton(text);
		text = res.getString("column.res.text");
		BTN_TOL = new JButton(text);
		text = res.getString("column.resd.text");
		LBL1 = new JLabel(text);
		text = res.getString("column.seld.text");
		LBL2 = new JLabel(text);

		// 左側ボタン
		JPanel pnl1 = new JPanel();
		pnl1.setLayout(new BoxLayout(pnl1, BoxLayout.Y_AXIS));
		BTN_LALL.setMargin(new Insets(1, 1, 1, 1));
		BTN_LRES.setMargin(new Insets(1, 1, 1, 1));
		BTN_LALL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Selects every row from index 0 to the last one, lData.size() - 1.
				LST_LEFT.setSelectionInterval(0, lData.size() - 1);
			}
		});
		BTN_LRES.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LST_LEFT.removeSelectionInterval(0, lData.size() - 1);
			}
		});
		pnl1.add(BTN_LALL);
		pnl1.add(BTN_LRES);
		add(pnl1);
		// 左側リスト
		JPanel pnl2 = new JPanel();
		pnl2.setLayout(new BoxLayout(pnl2, BoxLayout.Y_AXIS));
		pnl2.add(LBL1);
		JScrollPane sp1 = new JScrollPane(LST_LEFT);
		sp1.setPreferredSize(new Dimension(300, 250));
		pnl2.add(sp1);
		add(pnl2);
		// 中央ボタン
		JPanel pnl3 = new JPanel();
		pnl3.setLayout(new BoxLayout(pnl3, BoxLayout.Y_AXIS));
		BTN_TOR.setMargin(new Insets(1, 1, 1, 1));
		BTN_TOL.setMargin(new Insets(1, 1, 1, 1));
		BTN_TOR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String sel;
				int nSel[] = LST_LEFT.getSelectedIndices();
				// Walks the selected indices from highest to lowest, so removing one entry never
				// shifts the positions still to be processed; with rows 1 and 3 selected, row 3
				// goes first, then row 1, and they land on the right in that reversed order.
				for (int i = nSel.length - 1; i >= 0; i--) {
					sel = (String) lData.get(nSel[i]);
					rData.add(sel);
					lData.remove(nSel[i]);
				}
				// 選択解除
				LST_LEFT.removeSelectionInterval(0, lData.size() - 1);
				LST_RIGHT.removeSelectionInterval(0, rData.size() - 1);
				// リスト再セット
				LST_LEFT.setListData(lData);
				LST_RIGHT.setListData(rData);
				// 変更有り
				bColChg = true;
			}
		});
		BTN_TOL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String sel;
				int nSel[] = LST_RIGHT.getSelectedIndices();
				// Same reversed walk as the move to the right, so removals from rData keep the
				// remaining indices valid.
				for (int i = nSel.length - 1; i >= 0; i--) {
					sel = (String) rData.get(nSel[i]);
					lData.add(sel);
					rData.remove(nSel[i]);
				}
				// 選択解除
				LST_LEFT.removeSelectionInterval(0, lData.size() - 1);
				LST_RIGHT.removeSelectionInterval(0, rData.size() - 1);
				// リスト再セット
				LST_LEFT.setListData(lData);
				LST_RIGHT.setListData(rData);
				// 変更有り
				bColChg = true;
			}
		});
		pnl3.add(BTN_TOR);
		pnl3.add(BTN_TOL);
		add(pnl3);
		// 右側リスト
		JPanel pnl4 = new JPanel();
		pnl4.setLayout(new BoxLayout(pnl4, BoxLayout.Y_AXIS));
		pnl4.add(LBL2);
		JScrollPane sp2 = new JScrollPane(LST_RIGHT);
		sp2.setPreferredSize(new Dimension(300, 250));
		pnl4.add(sp2);
		add(pnl4);
		// 右側ボタン
		JPanel pnl5 = new JPanel();
		pnl5.setLayout(new BoxLayout(pnl5, BoxLayout.Y_AXIS));
		BTN_RALL.setMargin(new Insets(1, 1, 1, 1));
		BTN_RRES.setMargin(new Insets(1, 1, 1, 1));
		BTN_RALL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LST_RIGHT.setSelectionInterval(0, rData.size() - 1);
			}
		});
		BTN_RRES.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LST_RIGHT.removeSelectionInterval(0, rData.size() - 1);
			}
		});
		pnl5.add(BTN_RALL);
		pnl5.add(BTN_RRES);
		add(pnl5);
	}

	/**
	 * 列情報を設定
	 *
	 * @param all  全列
	 * @param sel  選択してある列
	 */
	public void setColumn(List<String> all, List<String> sel) {
		// All three vectors are emptied first, so each call replaces the earlier columns rather
		// than adding to them.
		vecAll.clear();
		lData.clear();
		rData.clear();
		vecAll.addAll(all);
		rData.addAll(sel);
		// 左側リストデータ生成
		for (int i = 0; i < all.size(); i++) {
			String col = vecAll.get(i);
			if (!rData.contains(col)) {
				lData.add(col);
			}
		}
		// リストにセット
		LST_LEFT.setListData(lData);
		LST_RIGHT.setListData(rData);
	}

	/**
	 * 選択列を取得
	 *
	 * @return Vector
	 */
	public List<String> getSelected() {
		// Returns the live right-hand vector, so later moves in the panel change the list the
		// caller already holds.
		return rData;
	}

	/**
	 * 変更フラグセット
	 *
	 * @param var boolean
	 */
	public void setChange(boolean var) {
		bColChg = var;
	}

	/**
	 * 変更有無
	 *
	 * @return boolean
	 */
	public boolean isChange() {
		return bColChg;
	}

}
