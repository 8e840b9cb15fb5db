/*
 * Checks CharsetChecker and BOMChecker against files written into a JUnit temporary folder.
 * CharsetChecker takes a path and two charset names and throws CharsetConvertException on bytes it
 * cannot convert. BOMChecker reports which byte order mark, if any, starts a file.
 */
package jp.co.telranex.util.charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CharsetCheckerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aMalformedFileIsReportedAndAWellFormedOnePasses() throws Exception {
        File good = dir.newFile("good.txt");
        Files.write(good.toPath(), "日本語\nok\n".getBytes("UTF-8"));
        // These three calls pass simply by not throwing: the UTF-8 Japanese text converts to
        // MS932, UTF-16 and UTF-32.
        new CharsetChecker().check(good.getPath(), "UTF-8", "MS932");
        new CharsetChecker().check(good.getPath(), "UTF-8", "UTF-16");
        new CharsetChecker().check(good.getPath(), "UTF-8", "UTF-32");

        File bad = dir.newFile("bad.txt");
        // 0xff and 0xfe never occur in well-formed UTF-8, so the first line ("ok") is valid and
        // the second line is malformed.
        Files.write(bad.toPath(), new byte[] {'o', 'k', '\n', (byte) 0xff, (byte) 0xfe, '\n'});
        try {
            new CharsetChecker().check(bad.getPath(), "UTF-8", "UTF-8");
            fail("malformed input passed");
        } catch (CharsetConvertException ex) {
            // Only the message prefix is fixed; the line number after it is not asserted.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("convert error. line="));
        }
    }

    @Test
    public void theByteOrderMarkIsRecognised() throws Exception {
        File bom = dir.newFile("bom.txt");
        // EF BB BF is the UTF-8 byte order mark, followed here by the single byte 'a'.
        Files.write(bom.toPath(), new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'a'});
        assertEquals(BOMChecker.BOM.UTF_8, new BOMChecker().getBOM(bom.getPath()));
        File plain = dir.newFile("plain.txt");
        Files.write(plain.toPath(), "a".getBytes());
        assertEquals(BOMChecker.BOM.NONE, new BOMChecker().getBOM(plain.getPath()));
    }
}
