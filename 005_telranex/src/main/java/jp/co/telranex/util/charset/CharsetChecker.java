/*
 * Verifies that a file or stream decodes cleanly in one charset and that every decoded line can be
 * re-encoded in another, without keeping the output. The file-based and name-based overloads
 * funnel into the stream overload. That overload wraps both charsets in CharsetWrapper, so
 * malformed or unmappable input throws CharsetConvertException instead of being replaced. That
 * exception is rethrown with the number of the line being processed.
 */
package jp.co.telranex.util.charset;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.CoderMalfunctionError;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * CharsetChecker<br>
 * 文字セットチェッカー
 */
public class CharsetChecker {

  /** ロガー */
  static final CmnLogger logger = CmnLogFactory.getLogger();

  /**
   * コンストラクタ
   */
  public CharsetChecker() {

  }

  /**
   * Charset.forName throws an unchecked exception for an unknown or illegal name, before any file
   * is opened.
   */
  public void check(String filename, String charsetNameIn, String charsetNameOut) throws IOException {
    Charset charsetIn = Charset.forName(charsetNameIn);
    Charset charsetOut = Charset.forName(charsetNameOut);
    check(filename, charsetIn, charsetOut);
  }
  
  public void check(String filename, Charset charsetIn, Charset charsetOut) throws IOException {
    FileInputStream is = null;
    try {
      is = new FileInputStream(filename);
      check(is, charsetIn, charsetOut);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch(Exception ex) {
          logger.error(this, "close error.", ex);
        }
      }
    }
  }
  
  /**
   * The finally block closes the reader, which closes the given stream too, so the caller cannot
   * reuse it afterwards.
   */
  public void check(InputStream in, Charset charsetIn, Charset charsetOut) throws IOException {
    Charset wrapCharsetIn = new CharsetWrapper(charsetIn);
    Charset wrapCharsetOut = new CharsetWrapper(charsetOut);
    InputStreamReader isr = new InputStreamReader(in, wrapCharsetIn);
    BufferedReader br = new BufferedReader(isr);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    OutputStreamWriter osr = new OutputStreamWriter(bos, wrapCharsetOut);
    PrintWriter out = new PrintWriter(osr);
    // It is incremented before each readLine, so it names the line being read or written when an
    // error surfaces. Because BufferedReader decodes ahead in blocks, a decode error may be
    // reported against an earlier line than the one holding the bad bytes.
    int lineNo = 0;
    try {
      while(true) {
        lineNo++;
        String line = br.readLine();
        if (line == null) {
          break;
        }
        out.println(line);
        // The encoded bytes only prove that the line converts, so the buffer is emptied after each
        // line to keep memory from growing with the file.
        bos.reset();
      }
      out.flush();
      out.close();
    } catch (CharsetConvertException ex) { 
      // The wrapper's exception, with its position and context, is kept as the cause.
      throw new CharsetConvertException("convert error. line=" + lineNo, ex);
    } catch (CoderMalfunctionError ex) {
      // Since Java 9 the coder wraps an exception thrown by the wrappers' loops in this error.
      throw new CharsetConvertException("convert error. line=" + lineNo, ex.getCause());
    } finally {
      try {
        br.close();
      } catch (Exception ex) {
        logger.error(this, "close error.", ex);
      }
      try {
        out.close();
      } catch (Exception ex) {
        logger.error(this, "close error.", ex);
      }
    }
  }

}
