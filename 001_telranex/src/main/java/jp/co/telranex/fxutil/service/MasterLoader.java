/*
 * Base initializer that binds to the shared MasterCache and reads the debug setting from the
 * configuration; start and stop do nothing.
 */
package jp.co.telranex.fxutil.service;

import jp.co.telranex.fxutil.MasterCache;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;

public class MasterLoader implements IInitializer {
  MasterCache master;
  boolean bDebug = false;

  public MasterLoader() {
  }

  @Override
  public void init(IConfiguration config) throws Exception {
    // master stays null until init runs, so subclasses must call super.init before using it.
    master = MasterCache.getInstance();
    bDebug = config.getBoolean("debug", false);
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  public void setDebug(boolean debug) {
    this.bDebug = debug;
  }

  public boolean isDebug() {
    return bDebug;
  }
}
