/*
 * A fixed table of standard term labels, with parallel amount and field arrays matched by index;
 * for example, "1M" sits at index 6 with diff 1, field 2.
 */
package jp.co.telranex.fxutil;

/**
 * 標準ターム-期日の関係表
 * 
 * ターム / CcyPairに紐づかない
 */
public class TermList {
	static String[] termSign = {"SP", "ON", "TN", "1W", "2W", "3W", "1M", "2M", "3M", "6M", "9M", "1Y", "2Y", "3Y"};
	int[]	termDiff = {2,0,1,7, 14, 21, 1, 2, 3, 6, 9, 1, 2, 3};
	int[]	termField = {5,5,5,5, 5, 5, 2, 2, 2, 2, 2, 1, 1, 1};
	public TermList() {
	}
	public static String[] getDefaultTerms() {
		return termSign;
	}
}
