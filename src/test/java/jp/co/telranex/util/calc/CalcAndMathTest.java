/*
 * Exercises BigDecimal expression evaluation in CalcExpression and the numeric helpers Bisection,
 * Newton, CubicRoot and Lsm. Each assertion stands alone, and results are compared with compareTo
 * or a tolerance rather than exact equality.
 */
package jp.co.telranex.util.calc;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import jp.co.telranex.util.math.Bisection;
import jp.co.telranex.util.math.CubicRoot;
import jp.co.telranex.util.math.Lsm;
import jp.co.telranex.util.math.Newton;

import org.junit.Test;

public class CalcAndMathTest {

    @Test
    public void expressionsKeepPrecedenceParenthesesAndMathCalls() throws Exception {
        // compareTo ignores scale, which BigDecimal.equals does not, so 7 and 7.00 both pass.
        assertEquals(0, new BigDecimal("7").compareTo(new CalcExpression("1 + 2 * 3").calc()));
        assertEquals(0, new BigDecimal("9").compareTo(new CalcExpression("(1 + 2) * 3").calc()));
        // Trace: 3 * (2 + 1) = 9, max(9, 4) = 9, and 9 / 2 = 4.5, so the division must keep its
        // fraction.
        assertEquals(0, new BigDecimal("4.5").compareTo(new CalcExpression("Math.max(3 * (2 + 1), 4) / 2").calc()));
        assertEquals(0, new BigDecimal("2").compareTo(new CalcExpression("Math.max(Math.min(1, 5), 2)").calc()));
    }

    @Test
    public void solversFindRootsAndTheFitFindsTheLine() throws Exception {
        // The root of x*x - 2 in [0, 2] is sqrt(2), about 1.41421.
        assertEquals(Math.sqrt(2), Bisection.solve(x -> x * x - 2, 0, 2, 0.1, 1e-12, 0, 1, 1e-12), 1e-9);
        assertEquals(2.0, Newton.solve(x -> x * x * x - 8, 3), 1e-9);
        assertEquals(3.0, CubicRoot.doubleCuberoot(27), 1e-12);
        assertEquals(4, CubicRoot.intCuberoot(64));
        Vector<BigDecimal> xs = new Vector<BigDecimal>();
        Vector<BigDecimal> ys = new Vector<BigDecimal>();
        for (int i = 0; i < 5; i++) {
            xs.add(BigDecimal.valueOf(i));
            ys.add(BigDecimal.valueOf(2 * i + 1));
        }
        // The points (i, 2i+1) for i = 0..4 lie exactly on y = 2x + 1, so the fit is expected to
        // give 2 at index 1 and 1 at index 2.
        Vector fit = new Lsm().calc(1, xs, ys);
        assertEquals(2.0, ((BigDecimal) fit.get(1)).doubleValue(), 1e-9);
        assertEquals(1.0, ((BigDecimal) fit.get(2)).doubleValue(), 1e-9);
    }
}
