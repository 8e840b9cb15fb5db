package jp.co.telranex.util.calc;

import java.math.BigDecimal;

/**
 * 演算子
 */
public class Operator {
	public static final int TYPE_PLUS=1;
	public static final int TYPE_MINUS=2;
	public static final int TYPE_MULTIPLY=3;
	public static final int TYPE_DIVIDE=4;

	String ope;

	int type;

	/**
	 * コンストラクタ
	 *
	 * @param kind 演算子種類
	 */
	public Operator(int kind) {
		// ope stays null here, so getSymbol returns null.
		type=kind;
	}

	/**
	 * コンストラクタ
	 *
	 * @param symbol 演算子
	 */
	public Operator(String symbol) throws SyntaxException {
		ope=symbol;
		if (symbol.equals("+"))
			type=TYPE_PLUS;
		else if (symbol.equals("-"))
			type=TYPE_MINUS;
		else if (symbol.equals("*"))
			type=TYPE_MULTIPLY;
		else if (symbol.equals("/"))
			type=TYPE_DIVIDE;
		else
			throw new SyntaxException("symbol not recognize.["+symbol+"]");
	}

	/**
	 * 演算処理
	 *
	 * @param left 左辺
	 * @param right 右辺
	 * @return 結果
	 */
	public BigDecimal calc(BigDecimal left,BigDecimal right) {
		BigDecimal ret=null;
		switch (type) {
			case TYPE_PLUS:
				ret=left.add(right);
				break;
			case TYPE_MINUS:
				ret=left.subtract(right);
				break;
			case TYPE_MULTIPLY:
				ret=left.multiply(right);
				break;
			case TYPE_DIVIDE:
				// The result has the left scale plus 9 digits, rounding half down: 1/3 gives
				// 0.333333333, and 10.0/4 gives 2.5000000000. A zero divisor throws
				// ArithmeticException.
				ret=left.divide(right,left.scale()+9,BigDecimal.ROUND_HALF_DOWN);
				break;
		}
		return ret;
	}

	/**
	 * 演算子取得
	 *
	 * @return 演算子
	 */
	public String getSymbol() {
		return ope;
	}

	/**
	 * 優先順位取得.<br />
	 * 1:加減,2:乗除
	 *
	 * @return 優先順位
	 */
	public int getLevel() {
		// -1 for a type outside the four operators.
		int nRet=-1;
		switch (type) {
			case TYPE_MINUS:
			case TYPE_PLUS:		//1:+-
				nRet=1;
				break;
			case TYPE_MULTIPLY:
			case TYPE_DIVIDE:	//2:*/
				nRet=2;
				break;
		}
		return nRet;
	}

	/**
	 * 比較:優先順位
	 *
	 * @param cmp 比較対象
	 * @return 比較値
	 */
	public int compareTo(Operator cmp) {
		// Compares precedence only; a positive result means this operator binds tighter.
		return getLevel()-cmp.getLevel();
	}

	/**
	 * ハッシュコード:優先順位
	 *
	 * @return HashCode(優先順位)
	 */
	@Override
	public int hashCode() {
		// Kept consistent with equals: + and - share 1, * and / share 2.
		return getLevel();
	}

	/**
	 * 比較:優先順位
	 *
	 * @param cmp 比較対象
	 * @return 比較値
	 */
	@Override
	public boolean equals(Object cmp) {
		if ( !(cmp instanceof Operator) )
			return false;
		// + equals -, and * equals /.
		return getLevel()==((Operator)cmp).getLevel();
	}
}
