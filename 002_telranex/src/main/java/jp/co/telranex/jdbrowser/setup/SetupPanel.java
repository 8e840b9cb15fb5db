/*
 * Edits the settings held in a SetupParam through a form of text fields, a checkbox and a font
 * chooser laid out with SpringLayout. The caller fills the form from the param with setup(), can
 * validate it with check(), and writes it back with update(); all three work on the same fields
 * and the same param object. Integer parsing goes through getInteger, which shows an error dialog
 * naming the bad field and then rethrows, so a failed check or update reports only the first bad
 * field.
 */
package jp.co.telranex.jdbrowser.setup;

import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.window.FontChooser;

public class SetupPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared settings object: setup() reads from it and update() writes into it, so changes land
	 * in the caller's own instance.
	 */
	SetupParam param;
	CmnProperty prop;

	// 位置・サイズ
	JTextField TXT_X = new JTextField(4);
	JTextField TXT_Y = new JTextField(4);
	JTextField TXT_WIDTH = new JTextField(4);
	JTextField TXT_HEIGHT = new JTextField(4);

	// RowSet
	JTextField TXT_ROWSET = new JTextField(40);

	// デバッグモード
	JCheckBox CHK_DEBUG;

	// フォント
	FontChooser pnlFont;

	/**
	 * Builds the form only and leaves the fields empty until setup() is called. Each component is
	 * pinned by WEST and NORTH springs to its left neighbour or to a row above, so inserting a
	 * control means re-anchoring the one placed after it.
	 */
	SetupPanel(SetupParam param) {
		this.param = param;
		prop = new CmnProperty("resource.jdbrowser");
		SpringLayout layout = new SpringLayout();
		setLayout(layout);

		JLabel lbl;

		// Display position
		lbl = new JLabel("Position:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.NORTH, this);
		add(lbl);
		layout.putConstraint(SpringLayout.WEST, TXT_X, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_X, 0, SpringLayout.NORTH, lbl);
		add(TXT_X);
		lbl = new JLabel("x");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.EAST, TXT_X);
		layout.putConstraint(SpringLayout.NORTH, lbl, 0, SpringLayout.NORTH, TXT_X);
		add(lbl);
		layout.putConstraint(SpringLayout.WEST, TXT_Y, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_Y, 0, SpringLayout.NORTH, lbl);
		add(TXT_Y);

		// Display size
		lbl = new JLabel("Size:");
		layout.putConstraint(SpringLayout.WEST, lbl, 10, SpringLayout.EAST, TXT_Y);
		layout.putConstraint(SpringLayout.NORTH, lbl, 0, SpringLayout.NORTH, TXT_X);
		add(lbl);
		layout.putConstraint(SpringLayout.WEST, TXT_WIDTH, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_WIDTH, 0, SpringLayout.NORTH, lbl);
		add(TXT_WIDTH);
		lbl = new JLabel("x");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.EAST, TXT_WIDTH);
		layout.putConstraint(SpringLayout.NORTH, lbl, 0, SpringLayout.NORTH, TXT_WIDTH);
		add(lbl);
		layout.putConstraint(SpringLayout.WEST, TXT_HEIGHT, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_HEIGHT, 0, SpringLayout.NORTH, lbl);
		add(TXT_HEIGHT);

		// RowSet
		lbl = new JLabel("RowSet:");
		layout.putConstraint(SpringLayout.WEST, lbl, 5, SpringLayout.WEST, this);
		// The second row starts at the panel's left edge, 5 pixels below the first-row width
		// field.
		layout.putConstraint(SpringLayout.NORTH, lbl, 5, SpringLayout.SOUTH, TXT_WIDTH);
		add(lbl);
		layout.putConstraint(SpringLayout.WEST, TXT_ROWSET, 5, SpringLayout.EAST, lbl);
		layout.putConstraint(SpringLayout.NORTH, TXT_ROWSET, 0, SpringLayout.NORTH, lbl);
		add(TXT_ROWSET);

		// debug
		CHK_DEBUG = new JCheckBox("debug");
		layout.putConstraint(SpringLayout.WEST, CHK_DEBUG, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, CHK_DEBUG, 5, SpringLayout.SOUTH, TXT_ROWSET);
		add(CHK_DEBUG);

		// Font
		pnlFont = new FontChooser();
		layout.putConstraint(SpringLayout.WEST, pnlFont, 5, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, pnlFont, 5, SpringLayout.SOUTH, CHK_DEBUG);
		add(pnlFont);
	}

	protected void setup() {
		// Position/Size
		Rectangle rect = param.getBounds();
		// Rectangle stores ints, so the double getters cast back without loss; bounds (100, 50,
		// 800, 600) fill the fields with "100", "50", "800" and "600".
		int i = (int) rect.getX();
		TXT_X.setText(String.valueOf(i));
		i = (int) rect.getY();
		TXT_Y.setText(String.valueOf(i));
		i = (int) rect.getWidth();
		TXT_WIDTH.setText(String.valueOf(i));
		i = (int) rect.getHeight();
		TXT_HEIGHT.setText(String.valueOf(i));

		// RowSet
		TXT_ROWSET.setText(param.getRowSet());

		// debug
		if (param.isDebug()) {
			CHK_DEBUG.setSelected(true);
		} else {
			CHK_DEBUG.setSelected(false);
		}

		// Font
		pnlFont.setSelectedFont(param.getFont());
	}

	/**
	 * Parses X, Y, Width and Height in that order and returns false at the first value that is not
	 * an int, after getInteger has shown its dialog; RowSet, debug and font are not checked.
	 */
	protected boolean check() {
		try {
			getInteger(TXT_X, "X");
			getInteger(TXT_Y, "Y");
			getInteger(TXT_WIDTH, "Width");
			getInteger(TXT_HEIGHT, "Height");
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * Bounds are replaced only when all four fields parse; otherwise the old bounds stay and
	 * getInteger's dialog is shown, while font, RowSet and debug are still written.
	 */
	protected void update() {
		// Font
		param.setFont(pnlFont.getSelectedFont());

		// Position/Size
		try {
			int x = getInteger(TXT_X, "X");
			int y = getInteger(TXT_Y, "Y");
			int w = getInteger(TXT_WIDTH, "Width");
			int h = getInteger(TXT_HEIGHT, "Height");
			// Negative and zero values pass through unchanged, so "-20" for X gives a rectangle
			// starting at x = -20.
			param.setBounds(new Rectangle(x, y, w, h));
		} catch (Exception ignore) {
		}

		// RowSet (an empty field means the standard RowSetFactory, as when the config has none)
		param.setRowSet(TXT_ROWSET.getText().length() > 0 ? TXT_ROWSET.getText() : null);

		// debug
		if (CHK_DEBUG.isSelected()) {
			param.setDebug(true);
		} else {
			param.setDebug(false);
		}
	}

	/**
	 * Integer.valueOf rejects blanks, surrounding spaces and values outside the int range, such as
	 * "", " 12" or "3000000000". On failure the dialog text is "[name] " followed by the
	 * setup.err1.message text and the exception, and the exception is rethrown, so the initial 0
	 * is never returned.
	 */
	protected int getInteger(JTextField txt, String name) throws Exception {
		int ret = 0;

		try {
			ret = Integer.valueOf(txt.getText()).intValue();
		} catch (Exception ex) {
			String title = prop.getString("setup.err1.title");
			String msg = prop.getString("setup.err1.message");
			JOptionPane.showMessageDialog(this, "[" + name + "] " + msg + "\n" + ex, title, JOptionPane.ERROR_MESSAGE);
			throw ex;
		}

		return ret;
	}

}
