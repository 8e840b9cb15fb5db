package jp.co.telranex.util.math;

/**
 * 二分法の求根アルゴリズムを実装しています。
 */
public class Bisection {

	/**
	 * インターフェイス定義
	 */
	public interface Function {
		double of(double x) throws UtilMathException;
	}

	/**
	 *
	 * 2つの数字の符号が同じかどうかの判定
	 *
	 * @param a 数値1
	 * @param b 数値2
	 * @return true もしくは false
	 *
	 */
	private static boolean isSameSign(double a, double b) {

		boolean r1 = false;

		if (a > 0) {
			r1 = true;
		} else {
			r1 = false;
		}

		boolean r2 = false;
		if (b > 0) {
			r2 = true;
		} else {
			r2 = false;
		}

		return (r1 == r2);
	}

	/** 例外によるエラー処理 */
	public static final int EXCEPTION_THROW = 1;

	/** X値によるエラー処理 */
	public static final int MIN_X_RETURN = 0;

	/**
	 * 求根を行います。
	 *
	 * @param obj    Function インタフェイス
	 * @param a      区間開始値
	 * @param b      区間終了値
	 * @param step   区間を拡げる幅
	 * @param permit 許容誤差
	 * @param mode   区間拡大モード
	 * @param error  エラー処理
	 * @param eps    最小値として許容する上限
	 * @return 解
	 * @throws UtilMathException
	 */
	public static double solve(Function obj, double a, double b,
			double step, double permit, int mode, int error, double eps)
			throws UtilMathException {
		double c, fa, fb, fc;
		boolean ok = true;            // 符号の異なる区間が見つかったかどうか
		double minF = 0;
		double minX = 0;

		// 許容誤差が負の場合は 0 とする。
		if (permit < 0) {
			permit = 0;
		}

		// 区間の順序が逆の場合は整順にする。
		if (b < a) {
			c = a;
			a = b;
			b = c;
		}

		// 区間の両端で関数値が 0 ならば、それは解になる。
		fa = obj.of(a);
		if (fa == 0) {
			return a;
		}

		fb = obj.of(b);
		if (fb == 0) {
			return b;
		}

		// The seed is the larger endpoint value, not the one closer to zero, while the search loop
		// compares by absolute value.
		if (fa > fb) {
			minF = fa;
			minX = a;
		} else {
			minF = fb;
			minX = b;
		}

		// 区間の両端の関数で同符号の場合、符号の異なる区間を見つけて更に絞り込む。
		if (isSameSign(fa, fb)) {
			// Mode 1 moves the lower end up by step; any other mode moves the upper end down,
			// until the signs differ or the ends cross.
			if (mode == 1) {
				a += step;
			} else {
				b -= step;
			}

			for (;;) {

				if (mode == 1) {
					fa = obj.of(a);
					if (Math.abs(fa) < Math.abs(minF)) {
						minF = fa;
						minX = a;
					}
				} else {
					fb = obj.of(b);
					if (Math.abs(fb) < Math.abs(minF)) {
						minF = fb;
						minX = b;
					}
				}

				// The scan stops once the ends meet or cross; the step must be positive or this
				// loop never ends.
				if (b <= a) {
					ok = false;
					break;
				} else {
					if (isSameSign(fa, fb)) {
						if (mode == 1) {
							a = a + step;
						} else {
							b = b - step;
						}
					} else {
						ok = true;
						break;
					}
				}
			}       /* of for */

			if (!ok) {
				// エラー処理
				if (error == Bisection.EXCEPTION_THROW) {
					throw new UtilMathException(
							1002,
							"\u533a\u9593\u306e\u4e21\u7aef\u3067\u95a2\u6570\u5024\u304c\u540c\u8ca0\u53f7\u3067\u3059\u3002" + a + ":" + b,
							new Exception());
				} else {
					// 最小値チェック
					if (minF < 0) {
						throw new UtilMathException(
								1002,
								"\u533a\u9593\u306e\u4e21\u7aef\u3067\u95a2\u6570\u5024\u304c\u540c\u8ca0\u53f7\u3067\u3059\u3002" + a + ":" + b,
								new Exception());
					}
					if (minF > eps) {
						throw new UtilMathException(
								1002,
								"\u533a\u9593\u306e\u4e21\u7aef\u3067\u95a2\u6570\u5024\u304c\u540c\u8ca0\u53f7\u3067\u3059\u3002" + a + ":" + b,
								new Exception());
					}

					return minX;
				}
			}       /* of if */
		}

		for (;;) {
			c = (a + b) / 2;

			// 対象区間が許容誤差の範囲内になれば、中央値を返す。
			if (((c - a) <= permit) || ((b - c) <= permit)) {
				return c;
			}

			// 中央値で関数値が 0 ならば、中央値は解である。
			fc = obj.of(c);
			if (fc == 0) {
				return c;
			}

			// 区間の両端と、中央値で新たに区間を設定する。
			if (isSameSign(fc, fa)) {
				a = c;
				fa = fc;
			} else {
				b = c;
				fb = fc;
			}
		}
	}
}
