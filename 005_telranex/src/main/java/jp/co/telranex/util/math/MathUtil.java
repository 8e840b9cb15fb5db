/*
 * Static helpers that round half up, or truncate, a double at p decimal places by scaling with
 * powers of ten.
 */
package jp.co.telranex.util.math;

/**
 * 数値演算に関しての共通処理クラス
 *
 */
public class MathUtil {

    /**
     * 指定した桁 で四捨五入
     * @param p 指定桁数
     */
    public static double round(double s1, double p) {
        double w0 = Math.pow(10.0, p+1);
        double w1 = Math.pow(10.0, 1);
        double w2 = Math.pow(10.0, p);
        double ans;

        if (s1 < 0) {
            // For example round(1.25, 1): 125 + 5 = 130, divided by 10 gives 13, and scaling back
            // gives 1.3.
            ans=Math.floor((s1 * w0 + 5) / w1 - 0.00001) / w2;
        }else{
            ans=Math.floor((s1 * w0 + 5) / w1 + 0.00001) / w2;
        }

        return ans;
    }


	/**
	 * 指定した桁 で切り捨て
	 * @param p 指定桁数
	 */
	public static double floor(double s1, double p) {
		double w0=Math.pow(10,p+1);
        double w1=Math.pow(10,1);
        double w2=Math.pow(10,p);
        double ans;

        // Math.floor goes toward negative infinity, so floor(-1.25, 1) gives -1.3.
        ans = Math.floor((s1 * w0 + 0) / w1 + 0.00001) / w2;

        return ans;
	}

}
