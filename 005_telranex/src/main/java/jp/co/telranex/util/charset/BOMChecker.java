/*
 * Detects which byte order mark, if any, opens a file by reading its first bytes and matching them
 * against the signatures held in the nested enum. getBOM does the reading and matching, and check
 * calls it and turns a mismatch with the expected mark into a CheckFailureException. A read
 * failure is also reported as CheckFailureException, carrying the file name, so callers handle one
 * exception type.
 */
package jp.co.telranex.util.charset;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class BOMChecker {
  
  /** ロガー */
  static final CmnLogger logger = CmnLogFactory.getLogger();

  public BOMChecker() {
    
  }
  
  /**
   * Declaration order is the matching order in getBOM: the first entry whose whole signature
   * matches the file head wins. NONE has an empty signature, so it is never matched and serves
   * only as the default.
   */
  public static enum BOM {
    NONE     (new byte[] {}           ),
    UTF_8    (new byte[] {  -17,  -69,  -65}), // 0xEF,0xBB,0xBF
    UTF_16_BE(new byte[] {  -2,   -1       }), // 0xFE,0xFF
    UTF_16_LE(new byte[] {  -1,   -2       }), // 0xFF,0xFE
    UTF_32_BE(new byte[] {   0,    0,  -2,  -1}), // 0x00,0x00,0xFE,0xFF
    UTF_32_LE(new byte[] {  -1,   -2,   0,   0}), // 0xFF,0xFE,0x00,0x00
    UTF_7    (new byte[] {  43,   47, 118})  // 0x2B,0x2F,0x76
    ;
    byte[] bytes;
    BOM(byte[] bytes) {
      this.bytes = bytes;
    }
    
    /**
     * getBytes
     * @return bytes
     */
    public byte[] getBytes() {
      return this.bytes;
    }
  }
  
  public void check(String filename, BOM bom) throws CheckFailureException {
    BOM parsedBom = getBOM(filename);
    // Enum constants are singletons, so identity comparison is enough. A file without a mark
    // yields NONE, which must then be the expected value.
    if (parsedBom != bom) {
      throw new CheckFailureException("not expected BOM. expected:" + bom + " actual:" + parsedBom);
    }
  }
  
  public BOM getBOM(String filename) throws CheckFailureException {
    BOM ret = BOM.NONE;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(filename);
      BufferedInputStream bis = new BufferedInputStream(fis);
      byte[] inBuf = new byte[16];
      // A single read of up to 16 bytes. For an empty file len is -1, which skips the trace loop
      // and fails every comparison, so the result stays NONE.
      int len = bis.read(inBuf);
      if (logger.isTraceEnable(this)) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
          buf.append(Integer.toHexString(inBuf[i] & 0xFF)).append(" ");
        }
        logger.trace(this, "buf="+buf);
      }
      for (BOM bom : BOM.values()) {
        byte[] bomBytes = bom.getBytes();
        if (bomBytes.length > 0) {
          boolean unmatch = false;
          for (int i = 0; i < bomBytes.length; i++) {
            // Bytes at or past len were not read, so a file shorter than a signature counts as a
            // mismatch instead of comparing leftover zeros in the buffer.
            if (i >= len || inBuf[i] != bomBytes[i]) {
              unmatch = true;
              break;
            }
          }
          if (!unmatch) {
            ret = bom;
            break;
          }
        }
      }
      bis.close();
      return ret;
    } catch(Exception ex) {
      throw new CheckFailureException("file read error. " + filename, ex);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception ex) {
          logger.error(this, "close error. " + filename, ex);
        }
      }
    }
  }
}
