/*
 * Holds a 9x9 number-place grid indexed cells[x][y] and solves it by candidate elimination,
 * optionally followed by trial and error. mark places a digit and strikes it from its row, column
 * and 3x3 block. The check methods find a digit with only one possible cell in a line or block, or
 * a cell with one candidate left, and call mark. auto repeats these passes until one places
 * nothing, then validates with checkAll. start runs Resolver on a new thread that the shared stop
 * flag halts, and hint reuses the passes with bHint set so that mark records a hint instead of
 * writing.
 */
package jp.co.telranex.puzzle;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ナンプレ問題クラス
 * 
 */

public class NumPuzzle {
	/** ログ */
	CmnLogger logger = CmnLogFactory.getLogger();
	/** 本体(Cellのマトリクス) */
	Cell[][] cells;
	/** 退避用 */
	Cell[][] save;
	/** マーク数 */
	int nMark;
	/** 整合性チェック」フラグ */
	boolean bCheck;
	/** ヒントフラグ */
	boolean bHint = false;
	/** 中断要求 */
	boolean stop = true;
	/** ヒントX座標 */
	int nHintX = -1;
	/** ヒントY座標 */
	int nHintY = -1;
	/** ヒント数字 */
	int nHintNum = -1;
	/** GUIクラス */
	NumPuzzlePnl parent;
	/** スレッド */
	private Thread thr = null;
	/** エラーメッセージ */
	StringBuffer errMsg;

	/**
	 * Default constructor
	 */
	public NumPuzzle() {
		super();
		cells = new Cell[9][9];
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				cells[i][j] = new Cell();
			}
		}
		// A second full grid of Cell objects lets copyData take and restore snapshots by copying
		// contents, so trial can roll a failed guess back.
		save = new Cell[9][9];
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				save[i][j] = new Cell();
			}
		}

	}

	/**
	 * コンストラクタ
	 * 
	 * 引数でファイル名が指定されていれば読込む。なければキー入力する
	 * 
	 * @param args エントリーパラメータ
	 */
	public NumPuzzle(String[] args) throws Exception {
		this();
		if (args.length != 0) {
			readFile(new FileInputStream(args[0]));
		} else {
			inputQuestion();
		}
	}

	/**
	 * コンストラクタ
	 * @param parent
	 */
	public NumPuzzle(NumPuzzlePnl parent) {
		this();
		this.parent = parent;
	}

	/**
	 * ファイルよりデータを読み出す
	 * @param inp 
	 * 
	 */
	public synchronized void readFile(InputStream inp) throws Exception {
		logger.trace(this, "readFile");
		int x;
		int y;
		BufferedReader br;

		clearAll();
		try {
			br = new BufferedReader(new InputStreamReader(inp));
			// Character x of line y goes to cells[x][y], and each nonzero digit becomes a QUESTION
			// cell. Rows missing from a short file stay as clearAll left them.
			for (y = 0; y < 9; y++) {
				String s = br.readLine();
				if (s == null) {
					break;
				}
				for (x = 0; x < 9; x++) {
					// A non-digit character makes valueOf throw NumberFormatException, and a line
					// under nine characters makes substring throw StringIndexOutOfBoundsException;
					// only IOException is logged here.
					int data = Integer.valueOf(s.substring(x, x + 1));
					cells[x][y].setNumber(data);
					if (data != 0) {
						cells[x][y].setMode(Cell.Mode.QUESTION);
					}
				}
			}
			br.close();
		} catch (IOException ex) {
			logger.error(this, "file load error", ex);
			throw ex;
		}
	}

	/**
	 * セルをクリアする
	 * 
	 * @param x X座標
	 * @param y Y座標
	 */
	public void clear(int x, int y) {
		cells[x][y].clear();
	}

	/**
	 * マトリクスをクリアする
	 * 
	 */
	public void clearAll() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				clear(x, y);
			}
		}
	}

	/**
	 * データを設定する
	 * @param x X座標
	 * @param y Y座標
	 * @param num 数
	 * @param mode 編集モード(QUESTION,ANSWER)
	 */
	public void setData(int x, int y, int num, Cell.Mode mode) {
		cells[x][y].setNumber(num);
		cells[x][y].setMode(mode);
	}

	/**
	 * データを取得する
	 * @param x X座標
	 * @param y Y座標
	 * @return 数
	 */
	public int getData(int x, int y) {
		return cells[x][y].getNumber();
	}

	/**
	 * 編集モードを取得する
	 * @param x X座標
	 * @param y Y座標
	 * @return 編集モード
	 */
	public Cell.Mode getMode(int x, int y) {
		return cells[x][y].getMode();
	}

	/**
	 * 候補を設定する
	 * @param x X座標
	 * @param y Y座標
	 * @param num 数
	 * @param avail 可否フラグ
	 */
	public void setAvailable(int x, int y, int num, boolean avail) {
		cells[x][y].setAvailable(num, avail);
	}

	/**
	 * メインエントリー
	 * @param args
	 */
	public static void main(String[] args) {
		CmnLogger logger = CmnLogFactory.getLogger();
		try {
			NumPuzzle obj = new NumPuzzle(args);
			obj.start();
		} catch (Exception ex) {
			logger.error(NumPuzzle.class, "start error", ex);
			// Any failure while loading, reading input or starting the worker exits with status 9.
			System.exit(9);
		}
	}

	/*****************************
	 * Test Code
	 *****************************/

	/**
	 * キー入力により問題を作成する
	 * @throws IOException 
	 */

	void inputQuestion() throws Exception {
		int x;
		int y;
		int len;
		byte[] b = new byte[1024];

		logger.trace(this, "inputQuestion");

		clearAll();
		for (y = 0; y < 9; y++) {
			for (x = 0; x < 9; x++) {
				System.out.printf("(%d,%d)= ", x, y);
				try {
					len = System.in.read(b);
				} catch (IOException ex) {
					throw ex;
				}
				// trim strips the line ending, so the input "5\n" gives 5. When read returns -1 at
				// end of input, Math.max yields an empty string and valueOf throws. Unlike
				// readFile, typed cells stay in ANSWER mode.
				int data = Integer.valueOf(new String(b, 0, Math.max(len, 0)).trim());
				cells[x][y].setNumber(data);
			}
		}
	}

	/**
	 * テーブルをタイプする
	 */
	void printTable() {
		String sDebug;
		sDebug = "|1|2|3|4|5|6|7|8|9|";
		logger.debug(this, sDebug);
		sDebug = "+-+-+-+-+-+-+-+-+-+";
		logger.debug(this, sDebug);
		for (int y = 0; y < 9; y++) {
			StringBuilder buf = new StringBuilder();
			for (int x = 0; x < 9; x++) {
				buf.append("|" + cells[x][y].getNumber());
			}
			logger.debug(this, buf + "|");
			logger.debug(this, "+-+-+-+-+-+-+-+-+-+");
		}
	}

	/**
	 * データをコピーする
	 */
	public void copyAll() {
		int num;

		// Both modes go off first, so the mark calls below write into the grid instead of
		// recording a hint, and they skip the redraw and pause.
		setHint(false);
		setCheck(false);

		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				for (int d = 1; d < 10; d++) {
					cells[x][y].setAvailable(d, true);
				}
			}
		}
		// Candidates are rebuilt from scratch: every flag is reset to true, then each nonzero
		// digit is marked again, striking it from its row, column and block.
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				num = cells[x][y].getNumber();
				if (num != 0) {
					mark(num, x, y);
				}
			}
		}
	}

	/**
	 * セルをマークする
	 * @param num 設定する数
	 * @param x X座標
	 * @param y Y座標
	 */
	void mark(int num, int x, int y) {
		// In hint mode the placement is only stored as the hint and counted, leaving the grid
		// untouched; hint watches nMark turn nonzero.
		if (isHint()) {
			setHint(x, y, num);
			nMark++;
			return;
		}

		cells[x][y].setNumber(num);
		// With the loop below, the placed cell ends with no candidate at all, not even num, so the
		// counting passes do not pick it again.
		cells[x][y].setAvailable(num, false);
		nMark++;
		for (int l = 1; l <= 9; l++) {
			if (l != num) {
				cells[x][y].setAvailable(l, false);
			}
		}
		for (int nx = 0; nx < 9; nx++) {
			if (nx != x) {
				cells[nx][y].setAvailable(num, false);
			}
		}
		for (int ny = 0; ny < 9; ny++) {
			if (ny != y) {
				cells[x][ny].setAvailable(num, false);
			}
		}

		// The block index is each coordinate divided by 3: x=7, y=4 gives block (2,1), which
		// covers columns 6-8 and rows 3-5.
		markBlock(num, (int) (x / 3), (int) (y / 3));
		// In check mode with a panel, each placement is redrawn and held for 100 ms so the solving
		// is visible. An interrupt during the pause unwinds through BreakException.
		if (isCheck() && parent != null) {
			parent.setData();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				throw new BreakException();
			}
		}
	}

	/**
	 * ブロック内をマークする
	 * @param num 数字
	 * @param bx Xブロック
	 * @param by Yブロック
	 */
	void markBlock(int num, int bx, int by) {
		for (int ny = 0; ny < 3; ny++) {
			int y = by * 3 + ny;
			for (int nx = 0; nx < 3; nx++) {
				int x = bx * 3 + nx;
				// Cells already holding num are skipped; the placed cell itself had every flag
				// cleared just before.
				if (cells[x][y].getNumber() != num) {
					cells[x][y].setAvailable(num, false);
				}
			}
		}
	}

	/**
	 * 空白セルのチェックを行う
	 * @param num 数字
	 */
	void check(int num) {
		// Applies the single-position rule for one digit across all rows, columns and blocks. Each
		// placement also updates the candidates that the later scans read.
		checkHorizontal(num);
		checkVertical(num);
		for (int bx = 0; bx < 3; bx++) {
			for (int by = 0; by < 3; by++) {
				checkBlock(num, bx, by);
			}
		}
	}

	/**
	 * 水平方向の空白セルをチェックする
	 * @param num 数字
	 */
	void checkHorizontal(int num) {
		int pos;
		int px = -1;
		int py = -1;

		for (int y = 0; y < 9; y++) {
			pos = 0;
			for (int x = 0; x < 9; x++) {
				if (cells[x][y].available(num)) {
					pos++;
					px = x;
					py = y;
				}
			}
			// Exactly one candidate cell means num must go there; px and py hold the last match,
			// which is then the only one. Once num is marked in a row, that row counts zero.
			if (pos == 1) {
				mark(num, px, py);
			}
		}
	}

	/**
	 * 垂直方向の空白セルをチェックする
	 * @param num 数字
	 */
	void checkVertical(int num) {
		int pos;
		int px = -1;
		int py = -1;

		for (int x = 0; x < 9; x++) {
			pos = 0;
			for (int y = 0; y < 9; y++) {
				if (cells[x][y].available(num)) {
					pos++;
					px = x;
					py = y;
				}
			}
			// The same single-position rule, applied per column.
			if (pos == 1) {
				mark(num, px, py);
			}
		}
	}

	/**
	 * 空白セルのブロックチェックを行う
	 * @param num 数字
	 * @param bx Xブロック
	 * @param by Yブロック
	 */
	void checkBlock(int num, int bx, int by) {
		int px = -1;
		int py = -1;
		int pos = 0;

		for (int nx = 0; nx < 3; nx++) {
			int x = bx * 3 + nx;
			for (int ny = 0; ny < 3; ny++) {
				int y = by * 3 + ny;
				if (cells[x][y].available(num)) {
					pos++;
					px = x;
					py = y;
				}
			}
		}
		// The same rule per 3x3 block, scanning columns bx*3 to bx*3+2 and rows by*3 to by*3+2.
		if (pos == 1) {
			mark(num, px, py);
		}
	}

	/**
	 * 候補が一つだけのセルをチェックする
	 */
	void checkOnly() {
		int pos;
		int pnum = -1;

		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				pos = 0;
				for (int num = 1; num < 10; num++) {
					if (cells[x][y].available(num)) {
						pos++;
						pnum = num;
					}
				}
				// A cell whose candidates have narrowed to one digit gets that digit; filled cells
				// count zero and are left alone.
				if (pos == 1) {
					mark(pnum, x, y);
				}
			}
		}
	}

	/**
	 * ヒント
	 * 
	 * @return 戦略(1:水平,2:垂直,3:ブロック,4:単独)
	 */
	public int hint() {
		// The old hint is cleared and candidates are rebuilt while hint mode is still off. Only
		// then is hint mode switched on, so the search records a placement instead of writing it.
		setHint(-1, -1, -1);
		copyAll();
		nMark = 0;
		setHint(true);
		errMsg = new StringBuffer();
		boolean bRet = checkLegal();
		if (!bRet) {
			putErrMsg(bRet);
			return -1;
		}
		// For each digit, blocks, then rows, then columns are scanned, returning at the first
		// placement: 3 for a block, 1 for a row, 2 for a column, 4 for a single candidate, and -1
		// otherwise. bHint stays true afterwards until copyAll or auto clears it.
		for (int num = 1; num < 10; num++) {
			for (int bx = 0; bx < 3; bx++) {
				for (int by = 0; by < 3; by++) {
					checkBlock(num, bx, by);
					if (nMark != 0) {
						return 3;
					}
				}
			}
			checkHorizontal(num);
			if (nMark != 0) {
				return 1;
			}
			checkVertical(num);
			if (nMark != 0) {
				return 2;
			}
		}
		checkOnly();
		if (nMark != 0) {
			return 4;
		}
		return -1;
	}

	/**
	 * 配置に間違いがないか検証する
	 * 
	 * @return true：正、false:誤り
	 */
	boolean checkLegal() {
		int data;
		boolean bRet;
		boolean bRes = true;

		// Every cell is checked and all problems are appended to errMsg, which must already exist.
		// Message coordinates are 1-based, so cells[0][0] is reported as (1,1).
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				data = cells[x][y].getNumber();
				if (data == 0) {
					bRet = isPossible(x, y);
					if (!bRet) {
						errMsg.append("(" + (x + 1) + "," + (y + 1) + ") "
								+ "にはどの数字も入りません\n");
					}
				} else {
					bRet = isLegal(x, y, data);
					if (!bRet) {
						errMsg.append("(" + (x + 1) + "," + (y + 1) + ") "
								+ "は不正な数字が入っています\n");
					}
				}
				if (!bRet) {
					bRes = false;
				}
			}
		}
		return bRes;
	}

	/**
	 * 各数字が9数字入力されているかチェックセヨ
	 * 
	 * @return true：正、false:誤り
	 */
	boolean checkNum() {
		int nNum;
		boolean bRes = true;

		for (int num = 1; num <= 9; num++) {
			nNum = 0;
			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++) {
					if (cells[x][y].getNumber() == num) {
						nNum++;
					}
				}
			}
			// A solved grid holds exactly nine of each digit; seven 5s, for example, appends that
			// 5 is two short.
			if (nNum < 9) {
				errMsg.append(num + "が" + (9 - nNum) + "個足りません\n");
				bRes = false;
			} else if (nNum > 9) {
				errMsg.append(num + "が" + (nNum - 9) + "個多すぎます\n");
				bRes = false;
			}
		}
		return bRes;
	}

	/**
	 * 全てをチェックセヨ
	 * 
	 * @return true：正、false:誤り
	 */
	public boolean checkAll() {
		boolean bRes = true;
		boolean bRet;

		errMsg = new StringBuffer();
		bRet = checkLegal();
		if (!bRet) {
			bRes = false;
		}
		// checkNum runs even when checkLegal failed, so errMsg lists every problem at once.
		bRet = checkNum();
		if (!bRet) {
			bRes = false;
		}
		return bRes;
	}

	/**
	 * 入力が全て終了したかチェックする
	 * 
	 * @return true：入力終了，false：まだ終了してない
	 */
	public boolean isInputFinished() {
		int data;
		boolean finished = true;

		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				data = cells[x][y].getNumber();
				// The break only leaves the current column's loop; the outer loop keeps going, but
				// finished cannot turn true again.
				if (data == 0) {
					finished = false;
					break;
				}
			}
		}
		return finished;
	}

	/**
	 * チェックセルに入る可能性があるかどうかチェックする(horizontal,vertical,block)
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @return true：あり(ok),false：なし
	 */
	boolean isPossible(int x, int y) {
		boolean bRet = false;
		// Relies on the candidate flags being current, as they are after copyAll or mark.
		for (int d = 1; d <= 9; d++) {
			if (cells[x][y].available(d)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	/**
	 * Boxをリンクして、エラー場所を伝達する
	 */
	Vector<Point> vecErr = new Vector<Point>();

	/**
	 * エラーボックスのリンク
	 * 
	 * @param x x座標
	 * @param y y座標
	 * @return true：あり(ok),false：エラー
	 */
	public boolean isLegal(int x, int y, int num) {
		boolean bRet = true;
		// vecErr is emptied on each call, so afterwards it lists only the cells that conflict with
		// this one.
		vecErr.clear();
		// 水平
		for (int i = 0; i < 9; i++) {
			if (cells[i][y].getNumber() == num) {
				if (x != i) {
					vecErr.add(new Point(i, y));
					bRet = false;
				}
			}
		}
		// 垂直
		for (int i = 0; i < 9; i++) {
			if (cells[x][i].getNumber() == num) {
				if (y != i) {
					vecErr.add(new Point(x, i));
					bRet = false;
				}
			}
		}
		// ブロック
		for (int ny = 0; ny < 3; ny++) {
			int ty = (int) (y / 3) * 3 + ny;
			for (int nx = 0; nx < 3; nx++) {
				int tx = (int) (x / 3) * 3 + nx;
				if (cells[tx][ty].getNumber() == num) {
					// Both coordinates must differ because block cells sharing the row or column
					// were already reported by the two loops above.
					if ((tx != x) && (ty != y)) {
						vecErr.add(new Point(tx, ty));
						bRet = false;
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * メッセージ表示
	 * 
	 */
	class MessageView implements Runnable {
		boolean bRet;

		MessageView(boolean bRet) {
			this.bRet = bRet;
		}

		/**
		 * Runs on the Swing event thread through invokeLater and reads errMsg at that moment, not
		 * when the message was queued.
		 */
		public void run() {
			if (bRet) {
				JOptionPane.showMessageDialog(parent, "完了しました", "Complete",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(parent, errMsg.toString(),
						"Alert", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * エラーメッセージを表示
	 * 
	 * @param bRet true：正，false：誤り
	 */
	void putErrMsg(boolean bRet) {
		// Without a panel, as when started from main, nothing is shown.
		if (parent == null) {
			return;
		}
		MessageView msg = new MessageView(bRet);
		SwingUtilities.invokeLater(msg);
	}

	/**
	 * 自動起動
	 * 
	 * @return true：完了，false：未完
	 */
	boolean auto() {
		logger.trace(this, "auto");
		// Each round applies the three position rules to every digit and then the single-candidate
		// rule, repeating while the round placed anything. A stop request returns true at the next
		// digit, so callers test isStop before trusting the result.
		setHint(false);
		do {
			nMark = 0;
			// 水平,垂直,ブロック
			for (int num = 1; num <= 9; num++) {
				if (isStop()) {
					return true;
				}
				check(num);
			}
			// 単独
			checkOnly();
			logger.trace(this, "mark="+nMark);
		} while (nMark != 0);
		boolean bRet = checkAll();
		logger.trace(this, "check="+bRet);
		return bRet;
	}

	/**
	 * データをコピーする
	 * 
	 * @param dst
	 * @param src
	 */
	void copyData(Cell[][] dst, Cell[][] src) {
		// Contents are copied cell by cell, so cells and save remain separate grids of distinct
		// Cell objects.
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				dst[x][y].copy(src[x][y]);
			}
		}
	}

	/**
	 * 結果が不正の場合は除外して、次を試行する
	 * @param num 数字
	 * @param x X座標
	 * @param y Y座標
	 * @return true：完了，false：未完
	 */
	boolean trial(int num, int x, int y) {
		logger.trace(this, "trial");
		// Expects save to hold the grid from before this guess; every path except success restores
		// cells from it. parent is used without a null check, and Resolver calls this only when a
		// panel exists.
		mark(num, x, y);
		boolean bRet = auto();
		if (isStop()) {
			// stop要求の場合は復帰する
			copyData(cells, save);
			parent.setData();
			throw new BreakException();
		}
		parent.setData();
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// stop要求の場合は復帰する
			copyData(cells, save);
			parent.setData();
			throw new BreakException();
		}
		if (bRet) {
			return true;
		}
		// A guess that leaves the grid illegal is struck from the saved candidates, so the
		// restored grid no longer offers it. A guess that merely stalls keeps its flag.
		boolean bRet2 = checkLegal();
		if (!bRet2) {
			save[x][y].setAvailable(num, false);
		}
		// 前回の状態をリストアする
		copyData(cells, save);
		parent.setData();
		if (isStop()) {
			throw new BreakException();
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// stop要求の場合は復帰する
			copyData(cells, save);
			parent.setData();
			throw new BreakException();
		}
		return false;
	}

	/**
	 * 試行リゾルバ
	 */
	class Resolver implements Runnable {
		/**
		 * メイン処理
		 * 
		 * Problemを読み出して、自動処理で完成させる
		 */
		public void run() {
			boolean bRet;

			int num = 0;
			int x = 0;
			int y = 0;
			boolean bTry = false;

			// Candidates are rebuilt from the grid, then plain elimination runs with check mode on
			// so each placement is shown.
			copyAll();
			logger.debug(this, "Q");
			printTable();
			try {
				setCheck(true);
				bRet = auto();
				if (isStop()) {
					return;
				}
				// If elimination stalls and the panel's assist option is on, the grid is copied
				// into save. Each candidate of each empty cell is then tried in turn until one
				// guess solves the grid.
				if (!bRet && parent != null && parent.bAssist) {
					bTry = true;
					setCheck(false);
					copyData(save, cells);
					// まず見つける
					for (x = 0; x < 9; x++) {
						for (y = 0; y < 9; y++) {
							if (save[x][y].getNumber() == 0) {
								for (num = 1; num < 10; num++) {
									if (save[x][y].available(num)) {
										bRet = trial(num, x, y);
										if (bRet) {
											break;
										}
									}
								}
								if (!bRet) {
									continue;
								}
							}
							if (bRet) {
								break;
							}
						}
						if (bRet) {
							break;
						}
					}
					// 前回の状態をリストアする
					copyData(cells, save);
					parent.setData();
				}
				// Every loop broke without advancing, so x, y and num still name the winning
				// guess. The snapshot is restored and that guess is replayed with check mode on,
				// so the user sees the solution built.
				if (bRet && bTry) {
					// マッチしたデータを確保する，マーク済みとしてscanする
					copyData(cells, save);
					parent.setData();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						setStop(true);
						return;
					}
					if (isStop()) {
						return;
					}
					setCheck(true);
					mark(num, x, y);
					auto();
					if (isStop()) {
						return;
					}
				}

				logger.debug(this, "A");
				printTable();
				if (parent != null) {
					parent.BT_AUTO.setText("Auto");
					parent.setAuto(false);
					parent.setData();
				}
				putErrMsg(bRet);
			} catch (BreakException ex) {
				// 割り込みは無視
			}
			// Leaves stop true so that start can launch another Resolver; the early returns above
			// fire only once stop is already true or was just set.
			setStop(true);
		}
	}

	/****************************
	 * Setter/Getter
	 ****************************/

	/**
	 * チェックモードを返す
	 * @return true：チェックモード
	 */
	public synchronized boolean isCheck() {
		return bCheck;
	}

	/**
	 *  チェックモードを設定する
	 * @param bCheck true：チェックモード
	 */
	public synchronized void setCheck(boolean bCheck) {
		this.bCheck = bCheck;
	}

	/**
	 *  ヒントモードを返す
	 * @return true：ヒントモード
	 */
	public synchronized boolean isHint() {
		return bHint;
	}

	/**
	 *  ヒントモードを設定する
	 * @param bHint true：ヒントモード
	 */
	public synchronized void setHint(boolean bHint) {
		this.bHint = bHint;
	}

	/**
	 * ヒント数字を設定する
	 * @param x X座標
	 * @param y Y座標
	 * @param num 数字
	 */
	public synchronized void setHint(int x, int y, int num) {
		this.nHintX = x;
		this.nHintY = y;
		this.nHintNum = num;
	}

	/**
	 * ヒントのX座標を取得する
	 * @return X座標
	 */
	public synchronized int getHintX() {
		return nHintX;
	}

	/**
	 * ヒントのY座標を取得する
	 * @return Y座標
	 */
	public synchronized int getHintY() {
		return nHintY;
	}

	/**
	 * ヒントの数字を取得する
	 * @return 数字
	 */
	public synchronized int getHintNum() {
		return nHintNum;
	}

	/**
	 * 「中断」を設定する
	 * @param 中断要求
	 */
	public synchronized void setStop(boolean value) {
		this.stop = value;
	}

	/**
	 * 「中断」を返す
	 * @return 中断要求
	 */
	public synchronized boolean isStop() {
		return stop;
	}

	/**
	 * エラーメッセージを返す
	 * @return エラーメッセージ
	 */
	public String getErrMsg() {
		// errMsg is first created by hint or checkAll, so one of them must have run before this.
		return errMsg.toString();
	}

	/**
	 * スレッドを実行する（公開用）
	 */
	public void start() {
		// The stop flag doubles as the idle marker: a new Resolver starts only while stop is true.
		if (isStop()) {
			setStop(false);
			thr = new Thread(new Resolver());
			thr.start();
		}
	}

	/**
	 * スレッドを停止する（公開用）
	 */
	public void stopThread() {
		if (thr != null) {
			// The worker polls isStop between passes and after its pauses, so the wait lasts until
			// it reaches such a check or finishes.
			setStop(true);
			waitThread();
		}
	}

	/**
	 * スレッドが停止するまで待つ
	 */
	void waitThread() {
		try {
			thr.join();
		} catch (InterruptedException ex) {
		}
	}
}
