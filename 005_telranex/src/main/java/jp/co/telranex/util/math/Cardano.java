/*
 * Solves the real cubic ax^3 + bx^2 + cx + d = 0 by Cardano's method and prints the roots to
 * standard output instead of returning them. The coefficient a must be nonzero, because every
 * other coefficient is divided by it.
 */
package jp.co.telranex.util.math;

/**
 * カルダノの解法により３次方程式の解を求めます。
 */

public class Cardano {

	/**
	 * 3次方程式 ax^3 + bx^2 + cx + d = 0 の解を求め、標準出力へ表示します。
	 */
	static public void solve(double a, double b, double c, double d) {

		// After this step b holds b/(3a), the shift for which x = y - b reduces the equation to
		// y^3 - 3jy - 2k = 0, using the j and k computed next.
		b /= (3 * a);
		c /= a;
		d /= a;

		double j = b * b - c / 3;
		double k = (b * (c - 2 * b * b) - d) / 2;

		/*
		 * 判別式を用いて、場合分けを行う。
		 * 0 のとき重解を持つ。
		 * 正のとき 1 つは実数解、残り 2 つは共役な複素数解を持つ。
		 * 負のとき異なる 3 つの実数解を持つ。
		 */
		a = k * k - j * j * j;

		// Example: for x^3 - 3x + 2, j = 1 and k = -1, so the discriminant is 0, k becomes -1, and
		// the roots print as -2 and the double root 1.
		if (a == 0) { /* a is equal to zero */
			k = CubicRoot.doubleCuberoot(k);
			double c1 = 2 * k - b;
			double c2 =     -k - b;
			System.out.println("x = " + c1 + ", " + c2 + " (\u91cd\u89e3) ");
		} else if (a > 0) {
			double kk;
			if (k > 0) {
				// Choosing the sign of the square root to match k avoids cancellation when the
				// cube-root argument is formed.
				kk = CubicRoot.doubleCuberoot(k + Math.sqrt(a));
			} else {
				kk = CubicRoot.doubleCuberoot(k - Math.sqrt(a));
			}
			double jj = j / kk;
			double c1 = kk + jj - b;
			double c2 = -0.5 * (kk + jj) - b;
			double c3 = Math.abs(kk - jj) * Math.sqrt(3.0) / 2.0;
			System.out.println("x = " + c1 + "; " + c2 + " +- " + c3 + " i");
		} else {
			// j is positive here because k^2 < j^3, so sqrt(j) and the acos argument stay within
			// range.
			double cos = Math.sqrt( j );
			double theta = Math.acos( k / (j * cos) );
			double h = 2 * cos;
			double t1 = (double) (2 * Math.PI);

			double c1 = h * Math.cos(       theta / 3 ) - b;
			double c2 = h * Math.cos( (t1 + theta) / 3 ) - b;
			double c3 = h * Math.cos( (t1 * 2 + theta) / 3 ) - b;
			System.out.println("x = " + c1 + ", " + c2 + "," + c3);
		}
	}
}
