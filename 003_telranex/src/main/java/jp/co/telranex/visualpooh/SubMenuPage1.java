/*
 * Builds a property page for editing a submenu item's caption, mnemonic, kind and enabled flag,
 * all held in one shared SubMenuResource. initialPage stacks four row boxes, lets Row3 and Row4
 * tick their boxes from the resource's numeric type, then calls update(true) on every row to copy
 * resource values into the widgets. doPropertyChange later calls update(false) to copy widget
 * state back into the resource. Rows reach one another through the outer row fields, so a tick in
 * Row3 or Row4 re-runs the other rows' update(true) to enable or disable dependent controls.
 */
package jp.co.telranex.visualpooh;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimplePropertyPage;

public class SubMenuPage1 extends SimplePropertyPage {

	/**
	 * The rows are built during field initialisation, before the constructor stores res; their
	 * constructors never touch res, which only init and update read, so res must be set before
	 * initialPage runs.
	 */
	Row1 row1 = new Row1();
	Row2 row2 = new Row2();
	Row3 row3 = new Row3();
	Row4 row4 = new Row4();
	SubMenuResource res = null;

	public SubMenuPage1(SubMenuResource _res) {
		res = _res;
	}

	public void initialPage() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(row1);
		b.add(Box.createVerticalStrut(5));
		b.add(row2);
		b.add(Box.createVerticalStrut(5));
		b.add(row3);
		b.add(Box.createVerticalStrut(5));
		b.add(row4);
		// init must come before the update(true) calls, because Row2, Row3 and Row4 decide which
		// controls are enabled from the boxes already ticked.
		row3.init();
		row4.init();
		// all update
		row1.update(true);
		row2.update(true);
		row3.update(true);
		row4.update(true);
		// add
		add(b, BorderLayout.NORTH);
	}

	public class Row1 extends Box {
		JLabel l1 = new JLabel("Root Caption");
		JLabel l2 = new JLabel("Root Index");
		JTextField t1 = new JTextField();
		JTextField t2 = new JTextField();

		public Row1() {
			super(BoxLayout.X_AXIS);
			Box b = new Box(BoxLayout.X_AXIS);
			b.add(l1);
			b.add(Box.createHorizontalStrut(5));
			b.add(t1);
			b.add(Box.createHorizontalStrut(5));
			b.add(l2);
			b.add(Box.createHorizontalStrut(5));
			b.add(t2);
			add(b);
		}

		// データ更新処理
		public void update(boolean d) {
			// Row1 only displays the root name and index in disabled fields; update(false) writes
			// nothing back.
			if (d){
				t1.setText(res.getRoot_name());
				t2.setText(String.valueOf(res.getRoot_index()));
				t1.setEnabled(false);
				t2.setEnabled(false);
			}
		}
	}

	public class Row2 extends Box {
		JLabel l1 = new JLabel("Caption");
		JTextField t1 = new JTextField();
		JLabel l2 = new JLabel("Mnemonic");
		JTextField t2 = new JTextField();


		public Row2() {
			super(BoxLayout.X_AXIS);
			Box b = new Box(BoxLayout.X_AXIS);
			b.add(l1);
			b.add(Box.createHorizontalStrut(5));
			b.add(t1);
			b.add(Box.createHorizontalStrut(5));
			b.add(l2);
			b.add(Box.createHorizontalStrut(5));
			b.add(t2);
			add(b);
		}

		// データ更新処理
		public void update(boolean d) {
			if (d){
				// When Row3's first box is ticked, the caption and mnemonic are blanked and
				// disabled; otherwise a null or empty resource value leaves the field's current
				// text in place instead of clearing it.
				if (!row3.isSelected(0)) {
					if (res.getName() != null && res.getName().length() > 0) 	t1.setText(res.getName());
					if (res.getSzmnemonic() != null && res.getSzmnemonic().length() > 0) t2.setText(res.getSzmnemonic());
					t1.setEnabled(true);
					t2.setEnabled(true);
					l1.setEnabled(true);
					l2.setEnabled(true);
				} else {
					t1.setText("");
					t2.setText("");
					t1.setEnabled(false);
					t2.setEnabled(false);
					l1.setEnabled(false);
					l2.setEnabled(false);
				}
			} else {
				// Writes the text unconditionally, so a field blanked by Row3's first box saves an
				// empty caption and mnemonic.
				res.setName(t1.getText());
				res.setMnemonic(t2.getText());
			}
		}
	}

	public class Row3 extends Box {
		JCheckBox c1 = new JCheckBox("");
		JCheckBox c2 = new JCheckBox("");
		JCheckBox c3 = new JCheckBox("");

		public Row3() {
			super(BoxLayout.X_AXIS);
			Box b1 = new Box(BoxLayout.X_AXIS);
			b1.add(c1);
			b1.add(c2);
			b1.add(c3);
			b1.add(Box.createHorizontalGlue());
			add(b1);

			// イベント設定
			c1.addActionListener(new ActionListener(){
				// Ticking the first box refreshes this row, Row2's caption fields and Row4, since
				// all three depend on it.
				public void actionPerformed(ActionEvent e) {
					update(true);
					row2.update(true);
					row4.update(true);
				}
			});

			c2.addActionListener(new ActionListener(){
				// The second box affects only this row and Row4; c3 has no listener, and its tick
				// matters only when saved.
				public void actionPerformed(ActionEvent e) {
					update(true);
					row4.update(true);
				}
			});
		}

		public void init() {
			// At most one box is ticked from the numeric type; any other value leaves all three
			// unticked.
			switch (res.getType()) {
			case 4:
				c1.setSelected(true);
				break;
			case 6:
				c2.setSelected(true);
				break;
			default:
				break;
			}
		}

		// データ更新処理
		public void update(boolean d) {
			// Everything is enabled first, then disabled by rule. Example: with no Row4 box ticked
			// and c1 ticked, c2 and c3 end disabled and only c1 can be unticked; with Row4's third
			// box ticked, all three are disabled.
			if (d) {
				c1.setEnabled(true);
				c2.setEnabled(true);
				c3.setEnabled(true);
				if (row4.isSelected(0) || row4.isSelected(1)) {
					c1.setEnabled(false);
					c2.setEnabled(false);
				}
				if (row4.isSelected(2)) {
					c1.setEnabled(false);
					c2.setEnabled(false);
					c3.setEnabled(false);
				}
				if (isSelected(0)) {
					c2.setEnabled(false);
					c3.setEnabled(false);
				} else if (isSelected(1)) {
					c1.setEnabled(false);
				}
				// c3 is shown ticked exactly when the resource reports the item as not enabled.
				c3.setSelected(!res.getEnabled());
			} else {
				res.setEnabled(c3.isSelected() ? "false" : "true");
				// The type starts as "normal"; a ticked c1 or c2 overrides it, and if both were
				// ticked "menu" wins because it is written last.
				res.setType("normal");
				if (isSelected(0)) {
					res.setType("separator");
				}
				if (isSelected(1)) {
					res.setType("menu");
				} 
				res.setEnabled(c3.isSelected() ? "false" : "true");
				res.setEnabled(c3.isSelected() ? "false" : "true");
			}
		}

		/**
		 * Indexes 0 to 2 map to c1 to c3; any other index yields false.
		 */
		public boolean isSelected(int i) {
			switch (i) {
				case 0: return c1.isSelected();
				case 1: return c2.isSelected();
				case 2: return c3.isSelected();
			}
			return false;
		}
	}

	public class Row4 extends Box {
		JCheckBox c1 = new JCheckBox("");
		JCheckBox c2 = new JCheckBox("");
		JCheckBox c3 = new JCheckBox("");

		public Row4() {
			super(BoxLayout.X_AXIS);
			Box b1 = new Box(BoxLayout.X_AXIS);
			b1.add(c1);
			b1.add(c2);
			b1.add(c3);
			b1.add(Box.createHorizontalGlue());
			add(b1);

			// イベント設定
			c1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					update(true);
					row3.update(true);
				}
			});

			c2.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					update(true);
					row3.update(true);
				}
			});

			c3.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					update(true);
					row3.update(true);
				}
			});
		}

		public void init() {
			switch (res.getType()) {
			case 3:
				c1.setSelected(true);
				break;
			case 2:
				c2.setSelected(true);
				break;
			case 5:
				c3.setSelected(true);
				break;
			default:
				break;
			}
		}

		// データ更新処理
		public void update(boolean d) {
			if (d){
				c1.setEnabled(true);
				c2.setEnabled(true);
				c3.setEnabled(true);
				// Either of Row3's first two boxes disables this whole row; after that, a ticked
				// box disables its two siblings, which keeps the three choices exclusive without a
				// button group.
				if (row3.isSelected(0) || row3.isSelected(1)) {
					c1.setEnabled(false);
					c2.setEnabled(false);
					c3.setEnabled(false);
				}

				// 選択状況により有効／無効を設定する。
				if (isSelected(0)) {
					c2.setEnabled(false);
					c3.setEnabled(false);
				} else if (isSelected(1)) {
					c1.setEnabled(false);
					c3.setEnabled(false);
				} else if (isSelected(2)) {
					c1.setEnabled(false);
					c2.setEnabled(false);
				}
			} else {
				// Only a ticked box writes a type, so with none ticked the type Row3 stored stays
				// in place.
				if (isSelected(0)) {
					res.setType("check");
				}
				if (isSelected(1)) {
					res.setType("radio");
				}
				if (isSelected(2)) {
					res.setType("group");
				}
			}
		}

		public boolean isSelected(int i) {
			switch (i) {
				case 0: return c1.isSelected();
				case 1: return c2.isSelected();
				case 2: return c3.isSelected();
			}
			return false;
		}
	}

	public String getTabName() {
		return "\ufffd\ufffd\ufffd\ufffd";
	}

	// 属性を保存するときの処理をここに実装する
	public boolean doPropertyChange() {
		// 入力内容を反映
		row1.update(false);
		// Row4 must be saved after Row3 so that its kind overwrites the type Row3 set.
		row2.update(false);
		row3.update(false);
		row4.update(false);
		// その他の種類を初期化しておく
		try {
			// The other item kinds' settings are cleared, and the listener is set again from the
			// resource's own value using the inherited toplevel; any exception is swallowed and
			// the save still reports success.
			res.setOpen("");
			res.setAction("");
			res.setLink("");
			res.setListener(toplevel, res.getSzlistener());
		} catch (Exception e) {}
		return true;
	}
}
