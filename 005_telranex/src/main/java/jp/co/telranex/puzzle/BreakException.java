/*
 * Unchecked exception NumPuzzle throws to unwind its solver thread on a stop request or an
 * interrupt.
 */
package jp.co.telranex.puzzle;

/**
 * 例外－Break
 */
public class BreakException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
