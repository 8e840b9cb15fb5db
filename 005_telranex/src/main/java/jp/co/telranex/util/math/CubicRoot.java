/*
 * Computes cube roots of doubles and ints by iterations that start at or above the root and stop
 * as soon as the estimate no longer decreases. Negative input is handled by working on its
 * absolute value and restoring the sign at the end.
 */
package jp.co.telranex.util.math;

/**
 * 立方根を求めます。
 */

public class CubicRoot {

	/**
	 * 実数の立方根を求めます。
	 *
	 * @param x 立方根を求める対象の値
	 * @return 立方根算出結果
	 */
	public static double doubleCuberoot(double x) {
		double t, s;
		int sign;
		if (x == 0) {
			return 0.0;
		}

		sign = (x > 0) ? 1 : -1;
		if (sign == -1) {
			x = -x;
		}

		// Starting from max(1, x) keeps the first estimate at or above the cube root.
		s = (double) 1.0;  // 初期値を定めます
		if (x > 1.0) {
			s = x;
		}

		/*
		 * 上から近づく反復で、値が減少しなくなった時点の値を返す。
		 */
		do {
			t = s;
			s += (x - s * s * s) / (2 * s * s + x / s);
		} while (s < t);

		// t is the last estimate before the iteration stopped shrinking.
		return sign * t;
	}

	/**
	 * 整数の立方根を求めます。
	 *
	 * @param x 立方根を求める対象の値
	 * @return 立方根算出結果
	 */
	public static int intCuberoot(int x) {
		int t, s, sign;

		if (x == 0) {
			return 0;
		}

		sign = (x > 0) ? 1 : -1;
		if (sign == -1) {
			x = -x;
		}

		// 初期値を定めます
		for (s = 1, t = x; s < t; s <<= 1, t >>= 2) {
			;
		}

		do {
			t = s;
			s = (x / (s * s) + 2 * s) / 3;
		} while (s < t);
		return sign * t;
	}
}
