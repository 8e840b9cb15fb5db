/*
 * A Swing front end for a 9x9 number puzzle held in a NumPuzzle. The text fields in TXT_CELL
 * mirror the puzzle's cells: readBoard copies user entries into the puzzle, and setData repaints
 * every cell from it. Each button handler reads the board, asks the puzzle to act (solve in its
 * thread, give a hint, check or clear), then redraws. Auto toggles between starting and stopping
 * the solver, and setAuto disables the other controls while it runs. All painting goes through
 * invokeLater, so setData may be called off the event thread, and later highlight runnables queue
 * behind its reset.
 */
package jp.co.telranex.puzzle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * ナンプレ GUI パネル
 *
 * 9x9 の入力盤と、読込・自動(Auto)・補助(assist)・ヒント・チェック・クリアのボタン。
 * アプレットのコンテントペインに自分を追加する。
 */
public class NumPuzzlePnl extends JPanel {
	private static final long serialVersionUID = 1L;
	/** 問題 */
	NumPuzzle puzzle = new NumPuzzle(this);
	/** 補助(試行)を行うか */
	boolean bAssist;
	/** 盤面 [x][y] */
	JTextField[][] TXT_CELL = new JTextField[9][9];
	/**
	 * These are the controls below the board. setAuto disables all of them except BT_AUTO, which
	 * doubles as Stop during a run.
	 */
	JButton BT_LOAD = new JButton("Load");
	JButton BT_AUTO = new JButton("Auto");
	JCheckBox CB_ASSIST = new JCheckBox("Assist");
	JButton BT_HINT = new JButton("Hint");
	JButton BT_CHECK = new JButton("Check");
	JButton BT_CLEAR = new JButton("Clear");
	/**
	 * Starts as a single space rather than "" so the label keeps a line's height; auto resets it
	 * to " " as well.
	 */
	JLabel LBL_MSG = new JLabel(" ");

	/**
	 * コンストラクタ
	 * @param applet 表示先のアプレット
	 */
	public NumPuzzlePnl(JApplet applet) {
		super(new BorderLayout());
		// This is an outer 3x3 grid of boxes with 3-pixel black gaps. Each box is an inner 3x3
		// grid with 1-pixel gray gaps, giving thick lines between boxes and thin lines between
		// cells.
		JPanel board = new JPanel(new GridLayout(3, 3, 3, 3));
		board.setBackground(Color.black);
		board.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		JPanel[] box = new JPanel[9];
		for (int i = 0; i < 9; i++) {
			box[i] = new JPanel(new GridLayout(3, 3, 1, 1));
			box[i].setBackground(Color.gray);
			board.add(box[i]);
		}
		// The boxes are filled row by row, so cell (x,y) is child (y%3)*3+x%3 of box (y/3)*3+x/3.
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				JTextField txt = new JTextField(1);
				txt.setHorizontalAlignment(JTextField.CENTER);
				txt.setFont(txt.getFont().deriveFont(18f));
				// The array is indexed [x][y], column first, the same order as puzzle.getData(x,
				// y).
				TXT_CELL[x][y] = txt;
			}
		}
		for (int b = 0; b < 9; b++) {
			for (int i = 0; i < 9; i++) {
				// Worked example: for box b = 5 and child i = 7, this adds TXT_CELL[6 + 1][3 + 2],
				// which is cell (7,5). This matches the mapping stated above.
				box[b].add(TXT_CELL[(b % 3) * 3 + i % 3][(b / 3) * 3 + i / 3]);
			}
		}
		add(board, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(BT_LOAD);
		buttons.add(BT_AUTO);
		buttons.add(CB_ASSIST);
		buttons.add(BT_HINT);
		buttons.add(BT_CHECK);
		buttons.add(BT_CLEAR);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.CENTER);
		south.add(LBL_MSG, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);

		BT_LOAD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				load();
			}
		});
		BT_AUTO.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				auto();
			}
		});
		CB_ASSIST.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				bAssist = CB_ASSIST.isSelected();
			}
		});
		BT_HINT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				hint();
			}
		});
		BT_CHECK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				check();
			}
		});
		BT_CLEAR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Clearing changes only the puzzle; setData then repaints the board from it.
				puzzle.clearAll();
				setData();
			}
		});
		// The panel adds itself to the applet, so constructing it is enough to show it.
		applet.getContentPane().add(this);
		// The first paint shows the new puzzle's contents before any file is loaded.
		setData();
	}

	/**
	 * 盤面の入力を問題に取り込む(問題のセルはそのまま)
	 */
	void readBoard() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				// Given cells are skipped, so text typed into them can never replace a question
				// value.
				if (puzzle.getMode(x, y) == Cell.Mode.QUESTION) {
					continue;
				}
				String s = TXT_CELL[x][y].getText().trim();
				// The text is trimmed, so " 5 " counts as 5. Anything other than one digit from 1
				// to 9, such as "0", "12" or "a", becomes 0, an empty cell.
				int num = s.matches("[1-9]") ? Integer.parseInt(s) : 0;
				puzzle.setData(x, y, num, Cell.Mode.ANSWER);
			}
		}
	}

	/**
	 * 問題の内容を盤面に表示する(どのスレッドからも呼べる)
	 */
	public void setData() {
		// The work runs later on the event thread. Code that queues its own runnable after calling
		// setData, as hint and check do, runs after this reset.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int x = 0; x < 9; x++) {
					for (int y = 0; y < 9; y++) {
						JTextField txt = TXT_CELL[x][y];
						int num = puzzle.getData(x, y);
						boolean question = puzzle.getMode(x, y) == Cell.Mode.QUESTION;
						txt.setText(num == 0 ? "" : String.valueOf(num));
						// Question cells become read-only, bold and black; answer cells become
						// editable, plain and blue. Every background returns to white, which
						// clears earlier yellow hints and pink errors.
						txt.setEditable(!question);
						txt.setFont(txt.getFont().deriveFont(question ? Font.BOLD : Font.PLAIN));
						txt.setForeground(question ? Color.black : Color.blue);
						txt.setBackground(Color.white);
					}
				}
			}
		});
	}

	/**
	 * 自動実行中の表示を切り替える
	 * @param value true：実行中
	 */
	public void setAuto(boolean value) {
		// BT_AUTO is deliberately left out so it stays usable as Stop.
		BT_LOAD.setEnabled(!value);
		BT_HINT.setEnabled(!value);
		BT_CHECK.setEnabled(!value);
		BT_CLEAR.setEnabled(!value);
		CB_ASSIST.setEnabled(!value);
	}

	/**
	 * 問題ファイルを読み込む
	 */
	void load() {
		// The chooser opens in the working directory.
		JFileChooser fc = new JFileChooser(".");
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			puzzle.readFile(new FileInputStream(fc.getSelectedFile()));
			LBL_MSG.setText(fc.getSelectedFile().getName());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.toString(), "Alert", JOptionPane.ERROR_MESSAGE);
		}
		// This runs whether or not loading succeeded, so the board shows whatever the puzzle holds
		// after the attempt.
		setData();
	}

	/**
	 * Auto：解く、実行中なら中断する
	 */
	void auto() {
		// isStop false means a run is in progress, so this press stops it and restores the button
		// text, the controls and the board.
		if (!puzzle.isStop()) {
			puzzle.stopThread();
			BT_AUTO.setText("Auto");
			setAuto(false);
			setData();
			return;
		}
		// The board is read before starting, so the solver also uses the user's own entries.
		readBoard();
		BT_AUTO.setText("Stop");
		setAuto(true);
		LBL_MSG.setText(" ");
		puzzle.start();
	}

	/**
	 * 次に入る数字を一つ示す
	 */
	void hint() {
		// The board is read first so the hint accounts for the user's entries. setData is queued
		// before the yellow highlight, so the white reset cannot wipe it.
		readBoard();
		int ret = puzzle.hint();
		setData();
		// A negative result from puzzle.hint means no cell could be suggested.
		if (ret < 0) {
			LBL_MSG.setText("No hint");
			return;
		}
		final int x = puzzle.getHintX();
		final int y = puzzle.getHintY();
		// Coordinates are shown 1-based. For example, a hint at x = 0, y = 8 of 4 reads "(1,9) =
		// 4".
		LBL_MSG.setText("(" + (x + 1) + "," + (y + 1) + ") = " + puzzle.getHintNum());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TXT_CELL[x][y].setBackground(Color.yellow);
			}
		});
	}

	/**
	 * 入力をチェックし、重なる数字を赤で示す
	 */
	void check() {
		// The board is read, repainted and copied before checkAll, and the pink runnable queues
		// after setData's white reset.
		readBoard();
		setData();
		puzzle.copyAll();
		final boolean bRet = puzzle.checkAll();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int x = 0; x < 9; x++) {
					for (int y = 0; y < 9; y++) {
						int num = puzzle.getData(x, y);
						// Each filled cell that isLegal rejects turns pink, along with every point
						// listed in puzzle.vecErr when the runnable runs.
						if (num != 0 && !puzzle.isLegal(x, y, num)) {
							TXT_CELL[x][y].setBackground(Color.pink);
							for (Point p : puzzle.vecErr) {
								TXT_CELL[p.x][p.y].setBackground(Color.pink);
							}
						}
					}
				}
			}
		});
		// This uses checkAll's overall result and runs on the calling thread, possibly before the
		// pink marks are painted.
		puzzle.putErrMsg(bRet);
	}
}
