package jp.co.telranex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumPuzzleTest {

    static final String[] ANSWER = {
        "534678912", "672195348", "198342567", "859761423", "426853791",
        "713924856", "961537284", "287419635", "345286179" };

    /** Runs the solver thread as main does and waits for it. */
    static NumPuzzle solve(String file) throws Exception {
        NumPuzzle puzzle = new NumPuzzle(new String[] {file});
        puzzle.start();
        puzzle.waitThread();
        return puzzle;
    }

    @Test
    public void aKnownPuzzleSolvesToItsKnownAnswer() throws Exception {
        NumPuzzle puzzle = solve("005_telranex/conf/puzzle/question.txt");
        for (int y = 0; y < 9; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 9; x++) {
                row.append(puzzle.getData(x, y));
            }
            assertEquals(ANSWER[y], row.toString());
        }
        assertTrue(puzzle.checkAll());
    }

    @Test
    public void aContradictoryPuzzleIsReported() throws Exception {
        NumPuzzle puzzle = solve("005_telranex/conf/puzzle/contradiction.txt");
        assertFalse(puzzle.checkAll());
        assertTrue(puzzle.getErrMsg(), puzzle.getErrMsg().contains("(9,1) は不正な数字が入っています"));
    }
}
