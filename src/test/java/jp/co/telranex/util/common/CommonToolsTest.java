package jp.co.telranex.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonToolsTest {

    @Test
    public void dumpShowsOffsetBytesAndPrintableCharacters() throws Exception {
        String dump = new DumpTool().dump("Hello, world\n\u0001\u0002abc".getBytes("ISO-8859-1"));
        String[] lines = dump.split("\n");
        assertEquals("0000: 48 65 6C 6C 6F 2C 20 77   6F 72 6C 64 0A 01 02 61  Hello, world...a", lines[0]);
        assertEquals("0010: 62 63", lines[1].substring(0, 11));
    }

    @Test
    public void japaneseEraFormatFollowsTheEraBoundaries() throws Exception {
        assertEquals("昭和64年1月7日", new CmnDate("19890107").format("gggY年M月d日"));
        assertEquals("平成01年1月8日", new CmnDate("19890108").format("gggY年M月d日"));
        assertEquals("平成31年4月30日", new CmnDate("20190430").format("gggY年M月d日"));
        assertEquals("令和08年12月12日", new CmnDate("20261212").format("gggY年M月d日"));
        java.text.AttributedCharacterIterator text = new WarekiFormat("gggY年M月d日")
                .formatToCharacterIterator(new CmnDate("20200315").getTime());
        StringBuilder chars = new StringBuilder();
        for (char c = text.first(); c != java.text.CharacterIterator.DONE; c = text.next()) {
            chars.append(c);
        }
        assertEquals("令和02年3月15日", chars.toString());
    }

    @Test(timeout = 20000)
    public void childProcessWritingMuchToStderrRunsToItsEnd() throws Exception {
        assertEquals(0, CmnRuntime.execChild(null, "dd if=/dev/zero bs=1024 count=200 of=/dev/stderr"));
    }
}
