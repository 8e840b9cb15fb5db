/*
 * Finds a root of a Function by a Newton-like iteration whose slope is a difference quotient over
 * a step of f(x). The tolerance and the iteration limit are static, so every caller shares them.
 */
package jp.co.telranex.util.math;

public class Newton {

	public static interface Function { double of(double x); }
		private static double MIN, MAX;public static void setMin(double min) {MIN = min;}
		public static void setMax(double max) {MAX = max;}
		private static double EPS = 0.000000001;
		private static int MAXITER = 1000;
		public static void setEps(double eps) { EPS = eps; }
		public static void setMaxIter(int maxiter) {MAXITER = maxiter;}
		// 差分近似した導関数による反復で、|f(x)| が減るまで刻みを半分にする
		public static double solve(Function f, double x) {
			int c = 0, i; double h, fx, fxx, x_, fx_;
			fx = f.of(x);
			// Stops when f(x) is exactly zero, after MAXITER+1 passes, or when a step moves x by
			// at most EPS.
			while(fx != 0 && c <= MAXITER) {
				fxx = (f.of(x + fx) - fx);
				h = (fx*fx)/(fxx);
				x_ = x;
				fx_ = fx;
				i = 0;
				do {
					x = x_ - h;
					fx = f.of(x);
					h /= 2;
					i++;
				} while(Math.abs(fx) > Math.abs(fx_));
				if(Math.abs(x -x_) <= EPS) break;
				c++;
			}
			return x;
		}
}
