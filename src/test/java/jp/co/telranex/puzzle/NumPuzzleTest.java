/*
 * Runs the puzzle solver end to end, through the file constructor, start and waitThread. One test
 * checks a known puzzle's rows against ANSWER. Another checks that a contradictory puzzle reports
 * an error at (9,1). A third checks that a log format asking for the caller names NumPuzzle's
 * method. The puzzle files are found relative to the working directory.
 */
package jp.co.telranex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.LogCapture;
import jp.co.telranex.util.log.LogLoader;

import org.junit.Test;

public class NumPuzzleTest {

    /**
     * Each string is one row, top to bottom, with its nine digits from left to right; the first
     * test builds rows the same way.
     */
    static final String[] ANSWER = {
        "534678912", "672195348", "198342567", "859761423", "426853791",
        "713924856", "961537284", "287419635", "345286179" };

    /** Runs the solver thread as main does and waits for it. */
    static NumPuzzle solve(String file) throws Exception {
        NumPuzzle puzzle = new NumPuzzle(new String[] {file});
        puzzle.start();
        // The test waits for the solver thread so the assertions see the finished board.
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

    @Test
    public void aLogFormatAskingForTheCallerPrintsTheCallingMethod() throws Exception {
        // This configures the puzzle package's logger to stop passing records to parent handlers.
        // It sends FINER and above to a ConsoleHandler using the given formatter.
        File xml = LogCapture.config("<loggers><logger name=\"jp.co.telranex.puzzle\" useParentHandlers=\"false\">"
                + "<level value=\"FINER\"/><handler class=\"java.util.logging.ConsoleHandler\"><level value=\"ALL\"/>"
                + "<formatter class=\"jp.co.telranex.util.log.FormattableFormatter\">"
                + "<param name=\"format\" value=\"%7$s|%8$s %9$s%n\"/></formatter></handler></logger></loggers>");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // System.err is replaced before the configuration is loaded, because a ConsoleHandler
        // fixes the error stream when it is created.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            new LogLoader().init(new DOMConfiguration(xml));
            solve("005_telranex/conf/puzzle/question.txt");
        } finally {
            System.setErr(stderr);
            // Restores the stream and reloads the default logger.xml configuration, so later tests
            // log normally.
            new LogLoader().init();
        }
        // CmnLogRecord's caller search is what turns the calling frame into the class NumPuzzle
        // and the method text "printTable(".
        assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("jp.co.telranex.puzzle.NumPuzzle|printTable("));
    }
}
