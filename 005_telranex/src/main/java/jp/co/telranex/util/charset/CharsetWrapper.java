/*
 * A Charset that takes the name and aliases of another charset and hands out decoders and encoders
 * wrapped to raise CharsetConvertException on malformed or unmappable input. Readers and writers
 * built on it therefore fail on the first bad sequence instead of substituting replacement
 * characters. contains is delegated unchanged.
 */
package jp.co.telranex.util.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * CharsetWrapper<br>
 * キャラクタセットラッパークラス
 */
public class CharsetWrapper extends Charset {

  /** ロガー */
  static final CmnLogger logger = CmnLogFactory.getLogger();

  /** charset */
  Charset charset;

  /** エンコーダー */
  CharsetEncoder encoder;

  /** デコーダー */
  CharsetDecoder decoder;

  /**
   * コンストラクタ
   * @param canonicalName canonicalName
   * @param aliases aliases
   */
  public CharsetWrapper(String canonicalName, String[] aliases) {
    super(canonicalName, aliases);
    // With only a name and aliases there is no charset to delegate to, so ISO-8859-1 supplies the
    // coders and the contains check.
    charset = Charset.forName("ISO-8859-1");
  }
  
  /**
   * コンストラクタ
   * @param charset charset
   */
  public CharsetWrapper(Charset charset) {
    super(charset.name(), charset.aliases().toArray(new String[0]));
    this.charset = charset;
  }
  
  /* (非 Javadoc)
   * @see java.nio.charset.Charset#contains(java.nio.charset.Charset)
   */
  @Override
  public boolean contains(Charset cs) {
    return charset.contains(cs);
  }

  /* (非 Javadoc)
   * @see java.nio.charset.Charset#newDecoder()
   */
  @Override
  public CharsetDecoder newDecoder() {
    logger.debug(this, "newDecoder " + name());
    // The inner decoder is set to REPORT and then wrapped. The field keeps only the most recently
    // created decoder, since each call replaces it.
    decoder = charset.newDecoder()
                 .onMalformedInput(CodingErrorAction.REPORT)
                 .onUnmappableCharacter(CodingErrorAction.REPORT);
    decoder = new CharsetDecoderWrapper(decoder);
    return decoder;
  }

  /* (非 Javadoc)
   * @see java.nio.charset.Charset#newEncoder()
   */
  @Override
  public CharsetEncoder newEncoder() {
    logger.debug(this, "newEncoder " + name());
    // Same pattern as newDecoder. The wrapper copies the inner encoder's replacement bytes in its
    // own constructor.
    encoder = charset.newEncoder()
                 .onMalformedInput(CodingErrorAction.REPORT)
                 .onUnmappableCharacter(CodingErrorAction.REPORT);
    encoder = new CharsetEncoderWrapper(encoder);
    return encoder;
  }

}
