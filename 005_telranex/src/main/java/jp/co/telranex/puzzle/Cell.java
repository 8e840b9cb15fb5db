/*
 * Holds one grid square: its digit (0 when empty, as clear leaves it), whether it is a QUESTION or
 * ANSWER cell, and nine candidate flags for digits 1 to 9. All methods other than the constructor
 * are synchronized on the cell, so the solver thread and other callers see each update whole.
 */
package jp.co.telranex.puzzle;

/**
 * セルデータクラス
 */
public class Cell {
	
	public enum Mode {QUESTION, ANSWER};

	/** 数字 */
	int number;
	/** 編集モード(問、答) */
	Mode mode = Mode.ANSWER;
	/** 候補 */
	boolean[] available;

	/**
	 * 構築子
	 */
	public Cell() {
		super();
		mode = Mode.ANSWER;
		available = new boolean[9];
		for (int i = 0; i < 9; i++) {
			available[i] = true;
		}
	}

	/**
	 * Data Clear
	 */
	synchronized void clear() {
		number = 0;
		for (int i = 0; i < 9; i++) {
			available[i] = true;
		}
		mode = Mode.ANSWER;
	}

	/**
	 * Data Copy
	 * @param src コピー元
	 */
	synchronized void copy(Cell src) {
		number = src.getNumber();
		mode = src.getMode();
		for (int i = 0; i < 9; i++) {
			// available(i+1) takes a digit from 1 to 9, so slot i is read through its digit.
			available[i] = src.available(i+1);
		}
	}

	// ////////////////////////////////////////////////
	// available Property
	// ////////////////////////////////////////////////

	public synchronized void setAvailable(int num, boolean avail) {
		// Digits are 1-based: num 1 is slot 0, and a num outside 1..9 throws
		// ArrayIndexOutOfBoundsException.
		available[num - 1] = avail;
	}

	public synchronized boolean available(int num) {
		return available[num - 1];
	}

	// ////////////////////////////////////////////////
	// Number Property
	// ////////////////////////////////////////////////

	public synchronized void setNumber(int value) {
		number = value;
	}

	public synchronized int getNumber() {
		return number;
	}

	// ////////////////////////////////////////////////
	// Mode Property
	// ////////////////////////////////////////////////

	public synchronized void setMode(Mode value) {
		mode = value;
	}

	public synchronized Mode getMode() {
		return mode;
	}

	// ////////////////////////////////////////////////
	// Available Property
	// ////////////////////////////////////////////////

	public synchronized void setAvailable(boolean[] value) {
		available = value;
	}

	/**
	 * Returns the array the cell holds, so writes through it change this cell's candidates.
	 */
	public synchronized boolean[] getAvailable() {
		return available;
	}


}
