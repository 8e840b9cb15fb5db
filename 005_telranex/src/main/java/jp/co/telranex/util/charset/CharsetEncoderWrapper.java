/*
 * A CharsetEncoder that delegates each encoding step to another encoder, found by reflection the
 * same way as in the decoder wrapper. When a step reports malformed or unmappable input, it throws
 * CharsetConvertException with a snippet of the surrounding text. Only the wrapped encoder's
 * encodeLoop is driven, so its own state never reaches end of input. For that reason implFlush and
 * implReset forward the end and the reset to it directly.
 */
package jp.co.telranex.util.charset;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * CharsetEncoderWrapper
 *
 */
public class CharsetEncoderWrapper extends CharsetEncoder {

  /**
   * encoder
   */
  CharsetEncoder encoder;

  /**
   * encodeLoop
   */
  Method encodeLoop;

  /**
   * コンストラクタ
   * @param org org
   */
  public CharsetEncoderWrapper(CharsetEncoder org) {
    super(org.charset(), org.averageBytesPerChar(), org.maxBytesPerChar(), org.replacement());
    encoder = org;
    try {
      Class<?> targetClass = encoder.getClass();
      while (true) {
        try {
          encodeLoop = targetClass.getDeclaredMethod("encodeLoop", CharBuffer.class, ByteBuffer.class);
        } catch(NoSuchMethodException ex) {
          targetClass = targetClass.getSuperclass();
          if (targetClass == null) {
            throw ex;
          }
          continue;
        }
        break;
      }
      encodeLoop.setAccessible(true);
    } catch(Exception ex) {
      throw new RuntimeException("get method error.", ex);
    }
  }

  /**
   * encodeLoop
   * @param encoder encoder
   * @param in in
   * @param out out
   * @return CoderResult
   */
  protected CoderResult encodeLoop(CharsetEncoder encoder, CharBuffer in, ByteBuffer out) {
    CoderResult result;
    try {
      result = (CoderResult)encodeLoop.invoke(encoder, in, out);
    } catch(Exception ex) {
      throw new RuntimeException("invoke error.", ex);
    }
    return result;
  }

  /* (非 Javadoc)
   * @see java.nio.charset.CharsetEncoder#encodeLoop(java.nio.CharBuffer, java.nio.ByteBuffer)
   */
  @Override
  protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
    CoderResult result = encodeLoop(encoder, in, out);
    if (result.isMalformed() || result.isUnmappable()) {
      // in.length() counts the chars left from the current position, so postLen is at most 10,
      // counted from the start of the bad input.
      int postLen = 10;
      if (in.length() < postLen) {
        postLen = in.length();
      }
      int pos = in.position();
      int preLen = 10;
      if (pos-preLen < 0) {
        preLen = pos;
      }
      // The buffer is moved back because the subsequences are relative to the position and must
      // start before the bad input. Example: with pos 15, 4 chars left and error length 1, preLen
      // is 10, postLen 4 and the position 5. pre is then chars 5 to 14, target is char 15 and post
      // is chars 16 to 18.
      in.position(pos-preLen);
      CharBuffer pre = in.subSequence(
          0, 
          preLen); 
      CharBuffer target = in.subSequence(
          preLen, 
          preLen + result.length());
      CharBuffer post = in.subSequence(
          preLen + result.length(), 
          preLen+postLen);
      // The message reports the original position, captured before the buffer was moved back.
      throw new CharsetConvertException("encode error. " + result + " (" + pos + ":" + result.length() + ") \"" + pre + "["+ target + "]" + post + "\"");
    }
    return result;
  }

  /* (非 Javadoc)
   * @see java.nio.charset.CharsetEncoder#implFlush(java.nio.ByteBuffer)
   */
  @Override
  protected CoderResult implFlush(ByteBuffer out) {
    // CharsetEncoder.flush needs its encoder to have seen an end-of-input encode call, so an empty
    // final encode goes first. An overflow there is returned so the caller retries with more room.
    CoderResult result = encoder.encode(CharBuffer.allocate(0), out, true);
    if (result.isOverflow()) {
      return result;
    }
    return encoder.flush(out);
  }

  /* (非 Javadoc)
   * @see java.nio.charset.CharsetEncoder#implReset()
   */
  @Override
  protected void implReset() {
    // The wrapped encoder keeps its own state apart from the wrapper's, so the reset must reach it
    // before another encode and flush cycle.
    encoder.reset();
  }

}
