/*
 * Steps x from start toward end on a grid of 1/floor and returns the first point where the
 * function hits zero or changes sign, keeping the side whose value is non-negative; a result whose
 * value lies outside 0 to eps is rejected.
 */
package jp.co.telranex.util.math;

// 刻み幅ごとに符号の変化を探して方程式の解を求める

public class Serial {

    // 移動方向 正方向
    public static final int PLUS_DIRECTION = 0;
    // 移動方向 負方向
    public static final int MINUS_DIRECTION = 1;

    // start から step 刻みで関数値の符号が変わる点を探す
    public static double solve(Function function, double start, double end, double step, double floor, double eps, int direction) throws UtilMathException {
        double bk_y = 0.0;
        double bk_x = 0.0;
        double min_x = 0.0;
        double min_y = 0.0;
        double y = 0.0;
        double x = 0.0;
        double r = 0.0;
        x = start;
        for (int i = 0;; i++) {
            y = function.of(x);
            // At the first point no crossing can be seen; the smallest positive value starts here,
            // or at 1.0 with x 1.0e6 if the value is not positive.
            if (i == 0) {
                bk_y = y;
                bk_x = x;
                if (y > 0.0) {
                    min_y = y;
                    min_x = x;
                } else {
                    min_y = 1.0;
                    min_x = 1.0e6;
                }
            }
            if (y == 0.0) {
                r = x;
                break;
            }
            if ((y >= 0.0 && bk_y <= 0.0) || (y <= 0.0 && bk_y >= 0.0)) {
                // Keeps whichever of the two points has a non-negative value.
                if (y >= 0.0) {
                    r = x;
                } else {
                    r = bk_x;
                    y = bk_y;
                }
                break;
            }
            bk_y = y;
            bk_x = x;
            if (y > 0.0 && Math.abs(min_y) > Math.abs(y)) {
                min_y = y;
                min_x = x;
            }
            x += step;
            // Rounds down to a multiple of 1/floor; the 0.00001 absorbs error, e.g. floor 100
            // turns 0.29999999 into 0.30, not 0.29.
            x = Math.floor(x * floor + 0.00001) / floor;
            // End itself is never evaluated; with no crossing, the smallest positive point is
            // used.
            if (fin(x, end, direction)) {
                y = min_y;
                r = min_x;
                break;
            }
        }
        if (y > eps) {
            throw new UtilMathException(UtilMathException.SERIAL_EXCEPTION, "値が収束しませんでした。", new Exception());
        }
        if (y < 0.0) {
            throw new UtilMathException(UtilMathException.SERIAL_EXCEPTION, "値が収束しませんでした。", new Exception());
        }
        return r;
    }

    // 探索終了判定
    private static boolean fin(double x, double end, int direction) {
        if (direction == PLUS_DIRECTION) {
            return x >= end;
        } else {
            return x <= end;
        }
    }

    public interface Function {
        double of(double d) throws UtilMathException;

    }
}
