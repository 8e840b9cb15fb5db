package jp.co.telranex.util.math;

import java.util.Random;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ゴールシークの数値解を求めます。
 *
 */
public class GoalSeeking {

	static final CmnLogger logger = CmnLogFactory.getLogger();

	public interface Function {
		double of(double x) throws UtilMathException;
	}

	/** 許容誤差 */
	public static final double EPS = 0.0001;

	/** プラス方向 */
	public static final int PLUS_DIRECTION = 0;

	/** マイナス方向 */
	public static final int MINUS_DIRECTION = 1;

	/** ランダムオブジェクト */
	public static Random rand;

	/**
	 * 近似値へ近づける反復処理
	 *
	 * @param obj
	 *            Function インタフェイス
	 * @param s
	 *            初期値
	 * @param t
	 *            要求値
	 * @param m
	 *            0：上方へ伸ばす それ以外：下方へ伸ばす
	 * @param loop 試行回数
	 * @return 近似値
	 */
	public static double solve(Function obj, double s, double t, int m, int loop)
			throws UtilMathException {

		double x0, y0, y1, p_x, m_x, p_y, m_y, ans;
		ans = 0;
		y0 = obj.of(s);
		x0 = s;
		double r = 0;
		// A fixed seed makes the random search repeat the same steps on every call for the same
		// inputs.
		rand = new Random(123);
		int i = 0;

		// Candidate x values are cut down to two decimals, so the search only explores a 0.01
		// grid.
		p_x = roundDown(s + 1.0);
		m_x = roundDown(s - 1.0);

		ans = (m == PLUS_DIRECTION) ? p_x : m_x;

		y1 = obj.of(ans);
		if (nearValue(t, s, y0, ans, y1) == 0) {
			// s が近似値だった場合
			x0 = s;
		} else {
			// ans が近似値だった場合
			x0 = ans;
			y0 = y1;
		}

		for (i = 0; i < loop; i++) {

			r = getRatio();

			// Each step tries ans ± a random amount below 1 and moves ans to the better one even
			// if it is worse than the best so far; x0 and y0 keep the best.
			p_x = roundDown(ans + r);
			m_x = roundDown(ans - r);

			p_y = obj.of(p_x);
			m_y = obj.of(m_x);

			// x1とx2のどちらが近似値か
			if (nearValue(t, p_x, p_y, m_x, m_y) == 0) {

				// x1が近似値の場合
				ans = p_x;
				if (nearValue(t, x0, y0, p_x, p_y) == 1) {

					// x0より近似の場合更新する
					x0 = p_x;
					y0 = p_y;
				}
			} else {

				// x2が近似値の場合
				ans = m_x;
				if (nearValue(t, x0, y0, m_x, m_y) == 1) {

					// x0より近似の場合更新する
					x0 = m_x;
					y0 = m_y;
				}
			}

			// 要求値に合致するかどうか
			if (fin(t, y0)) {
				break;
			}

		}
		// When not within EPS of the target, a best value farther than 0.05 from the target
		// throws; otherwise the best x is still returned.
		if (!fin(t, y0)) {
			logger.debug(GoalSeeking.class, x0 + ":" + y0);
			if (Math.abs(y0 - t) > 0.05) {
				throw new UtilMathException(
						1002,
						"\u5024\u304c\u53ce\u675f\u3057\u307e\u305b\u3093\u3067\u3057\u305f\u3002",
						new Exception());
			}
		}
		logger.debug(GoalSeeking.class, "#" + (i + 1) + "\u56de\u3067\u53ce\u675f\u3057\u307e\u3057\u305f\u3002:"
				+ x0 + ":" + y0);
		// The result is cut down to five decimals; the small offset keeps values like 1.23 stored
		// slightly below from dropping a digit.
		return (Math.floor(x0 * 1e5 + 1e-6)) / 1e5;

	}

	/**
	 * 丸めこみ。小数点第二位より下を切捨て。
	 */
	private static double roundDown(double x) {
		// Example: 2.349 becomes 2.34, and −0.001 becomes −0.01 because floor rounds toward
		// negative infinity.
		return (Math.floor(x * 1e2 + 1e-5)) / 1e2;
	}

	// 要求値との差が許容誤差以内か
	private static boolean fin(double t, double y) {
		double a1 = y + -1 * t;
		return (Math.abs(a1) <= EPS);
	}

	// 要求値に近い方を判定する（1つ目なら0、2つ目なら1）
	private static int nearValue(double t, double x1, double y1,
			double x2, double y2) {
		double a1 = y1 + -1 * t;
		double a2 = y2 + -1 * t;
		// Ties go to the second candidate.
		if (Math.abs(a1) < Math.abs(a2)) {
			return 0;
		} else {
			return 1;
		}
	}

	// 0以上1未満の乱数を返す
	private static double getRatio() {
		return rand.nextDouble();
	}

}
