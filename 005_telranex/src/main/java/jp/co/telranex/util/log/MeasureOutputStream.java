/*
 * Passes every byte to the wrapped stream and keeps a running count of them, starting from the
 * value given to the constructor (0 by default).
 */
package jp.co.telranex.util.log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 出力したバイト数を計測する出力ストリーム。
 */
public class MeasureOutputStream extends FilterOutputStream {

    private long length;

    public MeasureOutputStream(OutputStream out) {
        this(out, 0L);
    }

    public MeasureOutputStream(OutputStream out, long length) {
        super(out);
        this.length = length;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        length++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        length += len;
    }

    public long getLength() {
        return length;
    }
}
