/*
 * A CharsetDecoder that delegates each decoding step to another decoder and throws
 * CharsetConvertException as soon as that step reports malformed or unmappable input. Because
 * decodeLoop is protected, the constructor looks it up by reflection in the wrapped decoder's
 * class hierarchy and makes it accessible. The two decodeLoop overloads then call it through that
 * handle.
 */
package jp.co.telranex.util.charset;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * CharsetDecoderWrapper
 * 
 */
public class CharsetDecoderWrapper extends CharsetDecoder {

  /**
   * decoder
   */
  CharsetDecoder decoder;
  
  /**
   * decodeLoop
   */
  Method decodeLoop;
  
  /**
   * コンストラクタ
   * @param org org
   */
  public CharsetDecoderWrapper(CharsetDecoder org) {
    super(org.charset(), org.averageCharsPerByte(), org.maxCharsPerByte());
    decoder = org;
    try {
      Class<?> targetClass = decoder.getClass();
      // The search walks from the concrete class toward Object, since the implementation may be
      // inherited. Reaching a null superclass rethrows, and the constructor wraps that in a
      // RuntimeException.
      while (true) {
        try {
          decodeLoop = targetClass.getDeclaredMethod("decodeLoop", ByteBuffer.class, CharBuffer.class);
        } catch(NoSuchMethodException ex) {
          targetClass = targetClass.getSuperclass();
          if (targetClass == null) {
            throw ex;
          }
          continue;
        }
        break;
      }
      decodeLoop.setAccessible(true);
    } catch(Exception ex) {
      throw new RuntimeException("get method error.", ex);
    }
  }

  /**
   * decodeLoop
   * @param decoder decoder
   * @param in in
   * @param out out
   * @return CoderResult
   */
  protected CoderResult decodeLoop(CharsetDecoder decoder, ByteBuffer in, CharBuffer out) {
    CoderResult result;
    try {
      // Method.invoke dispatches virtually, so the wrapped decoder's own implementation runs even
      // when the method was found on a superclass. An exception thrown inside arrives wrapped and
      // is wrapped once more here.
      result = (CoderResult)decodeLoop.invoke(decoder, in, out);
    } catch(Exception ex) {
      throw new RuntimeException("invoke error.", ex);
    }
    return result;
  }
  
  /* (非 Javadoc)
   * @see java.nio.charset.CharsetDecoder#decodeLoop(java.nio.ByteBuffer, java.nio.CharBuffer)
   */
  @Override
  protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
    CoderResult result = decodeLoop(decoder, in, out);
    if (result.isMalformed() || result.isUnmappable()) {
      // The position is within the current input buffer, not the file. For example, a one-byte
      // malformed sequence at index 5 gives a message ending "MALFORMED[1] (5:1)".
      int pos = in.position();
      throw new CharsetConvertException("decode error. " + result + " (" + pos + ":" + result.length() + ")");
    }
    return result;
  }

}
