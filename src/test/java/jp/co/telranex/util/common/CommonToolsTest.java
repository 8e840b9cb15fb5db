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
    }
}
