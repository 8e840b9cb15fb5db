/*
 * Fits a polynomial of a requested degree to sample points by least squares. calc builds the
 * normal equations in the 1-based work arrays that createWork allocates. It solves them by
 * Gaussian elimination with partial pivoting, then back substitution, and returns the coefficients
 * as BigDecimal values. The arrays and resultVector are instance fields overwritten by each call,
 * so one instance should not serve overlapping calls.
 */
package jp.co.telranex.util.math;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * 最小二乗法で近似多項式を求める
 */
public class Lsm {
	double matrix[][];
	double rhs[];
	double solution[];
	Vector<BigDecimal> resultVector = new Vector<BigDecimal>();

	public void createWork(int order) {
		matrix = new double[order + 1][order + 1];
		rhs = new double[order + 1];
		solution = new double[order + 1];
	}

	public Vector calc(

			int order, // 近似する多項式の次数
			Vector sample_x, // 標本値
			Vector sample_y // 標本値対応値
	) {

		// The degree is capped at one less than the sample count; for example 3 samples with order
		// 5 give m = 2 and nn = 3 unknowns.
		int m = order;
		if (m >= sample_x.size()) {
			m = sample_x.size() - 1;
		}
		int nn = m + 1;

		// 添字は 1..nn を使用する
		createWork(nn);

		for (int i = 1; i <= nn; i++) {

			for (int j = 1; j <= nn; j++) {
				matrix[i][j] = 0;

				for (int k = 0; k < sample_x.size(); k++) {
					// Every element of sample_x and sample_y must be a BigDecimal, and sample_y
					// needs at least as many entries as sample_x.
					double x = ((BigDecimal) sample_x.get(k)).doubleValue();
					// Row i and column j pair the powers m-i+1 and m-j+1, so index 1 is the x^m
					// term and index nn the constant term.
					matrix[i][j] = matrix[i][j]
							+ Math.pow(x, m - i + 1) * Math.pow(x, m - j + 1);
				}

			}

			rhs[i] = 0;
			for (int k = 0; k < sample_x.size(); k++) {
				double x = ((BigDecimal) sample_x.get(k)).doubleValue();
				double y = ((BigDecimal) sample_y.get(k)).doubleValue();
				rhs[i] += Math.pow(x, m - i + 1) * y;
			}
		}

		// === 三角行列への変換 ===
		for (int k = 1; k <= nn - 1; k++) {
			// The row with the largest absolute value in column k, at or below the diagonal, is
			// swapped up together with its rhs entry.
			double w = Math.abs(matrix[k][k]);
			int iw = k;
			for (int i = k + 1; i <= nn; i++) {
				if (w < Math.abs(matrix[i][k])) {
					iw = i;
					w = Math.abs(matrix[i][k]);
				}
			}

			if (iw != k) {
				for (int j = k; j <= nn; j++) {
					double aa = matrix[k][j];
					double bb = matrix[iw][j];
					matrix[k][j] = bb;
					matrix[iw][j] = aa;
				}
				double aa = rhs[k];
				double bb = rhs[iw];
				rhs[k] = bb;
				rhs[iw] = aa;
			}

			double p = matrix[k][k];

			for (int i = k + 1; i <= nn; i++) {
				double q = matrix[i][k] / p;
				// Entries left of the diagonal are not cleared; back substitution reads only the
				// diagonal and above.
				for (int j = k + 1; j <= nn; j++) {
					matrix[i][j] = matrix[i][j] - q * matrix[k][j];
				}
				rhs[i] = rhs[i] - q * rhs[k];
			}
		}

		// === 解の計算 ===
		solution[nn] = rhs[nn] / matrix[nn][nn];
		for (int i = 1; i <= nn - 1; i++) {
			int i_tmp = nn - i;
			double w = rhs[i_tmp];

			for (int j = i_tmp + 1; j <= nn; j++) {
				w = w - matrix[i_tmp][j] * solution[j];
			}
			solution[i_tmp] = w / matrix[i_tmp][i_tmp];
		}

		for (int i = 1; i <= nn; i++) {
			for (int j = 1; j <= nn; j++) {
				System.out.println("a[" + i + "][" + j + "]=" + matrix[i][j]);
			}
		}
		resultVector = new Vector<BigDecimal>();
		// solution[1] holds the x^m coefficient down to solution[nn] for the constant; index 0 is
		// included as the first element.
		for (int i = 0; i <= nn; i++) {

			resultVector
			.add(new BigDecimal(solution[i]));
		}

		return resultVector;
	}
}
