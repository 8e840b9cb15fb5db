package jp.co.telranex.util.common;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class CmnManifest {
  JarFile jf;
  
  /**
   * コンストラクタ
   * @param cls クラス
   * @throws Exception 例外
   */
  public CmnManifest(
      Class<?> cls)
  throws Exception {
    // Turns the class name into a resource path, e.g. a.b.C gives a/b/C.class.
    String fn = CmnString.replaceAll(cls.getName(), ".", "/");
    fn += ".class";
    URL url = getClass().getClassLoader().getResource(fn);
    // The cast fails unless the class was loaded from a jar; a null URL throws on openConnection.
    jf = ((JarURLConnection)url.openConnection()).getJarFile();
  }
  
  /**
   * コンストラクタ
   * @param file ファイル
   * @throws Exception 例外
   */
  public CmnManifest(
      File file)
  throws Exception {
    jf = new JarFile(file);
  }
  
  /**
   * getTitle
   * @return タイトル
   * @throws IOException 例外
   */
  public String getTitle() throws IOException {
    // getManifest returns null for a jar without a manifest, so these getters throw in that case.
    Attributes atr = jf.getManifest().getMainAttributes();
    return atr.getValue("Implementation-Title");
  }
  
  /**
   * getVersion
   * @return バージョン
   * @throws IOException 例外
   */
  public String getVersion() throws IOException {
    Attributes atr = jf.getManifest().getMainAttributes();
    return atr.getValue("Implementation-Version");
  }
  
  /**
   * getVendor
   * @return 公開元
   * @throws IOException 例外
   */
  public String getVendor() throws IOException {
    Attributes atr = jf.getManifest().getMainAttributes();
    return atr.getValue("Implementation-Vendor");
  }

  /**
   * getAttributes
   * @param key キー
   * @return attributes
   * @throws IOException IOException
   */
  public Attributes getAttributes(String key) throws IOException {
    // Per-entry attributes, or null when the manifest has no section for key.
    return jf.getManifest().getAttributes(key);
  }

  /**
   * getTitle
   * @param key キー
   * @return タイトル
   * @throws IOException 例外
   */
  public String getTitle(String key) throws IOException {
    Attributes atr = getAttributes(key);
    if (atr == null) {
      return null;
    }
    return atr.getValue("Implementation-Title");
  }
  
  /**
   * getVersion
   * @param key キー
   * @return バージョン
   * @throws IOException 例外
   */
  public String getVersion(String key) throws IOException {
    Attributes atr = getAttributes(key);
    if (atr == null) {
      return null;
    }
    return atr.getValue("Implementation-Version");
  }
  
  /**
   * getVendor
   * @param key キー
   * @return 公開元
   * @throws IOException 例外
   */
  public String getVendor(String key) throws IOException {
    Attributes atr = getAttributes(key);
    if (atr == null) {
      return null;
    }
    return atr.getValue("Implementation-Vendor");
  }
}
