/*
 * Base for the CSV loaders. It holds the master cache reference and a debug flag, and resolves the
 * data source from the configuration.
 */
package jp.co.telranex.fxutil.service;

import java.io.File;
import java.net.URL;

import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.config.IConfiguration;

public class CsvLoader {
  MasterCache master = MasterCache.getInstance();
  boolean bDebug = false;

  public CsvLoader() {
  }

  public void init(final IConfiguration config) throws Exception {
    // Only the exact string "true" turns debug on. Any other value leaves the current flag as it
    // is, so a flag set earlier through setDebug survives.
    String debug = config.getAttributes().get("debug", "false");
    if (debug != null && debug.equals("true")) {
      this.bDebug = true;
    }
  }

  public void setDebug(boolean debug) {
    this.bDebug = debug;
  }

  public boolean isDebug() {
    return bDebug;
  }

  protected URL getUrl(final IConfiguration config) throws Exception {
    URL url = null;
    String file = null;
    try {
      file = config.getAttributes().get("File");
    } catch (Exception ex) {
    }
    // A File attribute takes precedence over URL. If neither yields a URL, null is returned and
    // the subclass skips loading.
    if (file != null) {
      url = new File(file).toURI().toURL();
    } else {
      try {
        url = new URL(config.getAttributes().get("URL"));
      } catch (Exception ex) {
      }
    }
    return url;
  }
}
