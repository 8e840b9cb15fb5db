/*
 * Runs the currency, currency pair and calendar loaders in that order, each on its own child
 * configuration, and skips any child that is absent.
 */
package jp.co.telranex.fxutil.service;

import jp.co.telranex.util.config.IConfiguration;

/**
 * マスタデータをCSVファイルからロードします。
 */
public class CsvMasterLoader extends MasterLoader {
  /*
   * (非 Javadoc)
   * @see jp.co.telranex.util.daemon.IInitializer#init(jp.co.telranex.util.config.
   * IConfiguration)
   */
  @Override
  public void init(IConfiguration config) throws Exception {
    super.init(config);

    // The order matters because pair and calendar rows look up currencies in the master cache.
    // Each child loader gets this loader's debug flag.
    IConfiguration c = config.getChild("ccy");
    if (c != null) {
      CsvCcyLoader loader = new CsvCcyLoader();
      loader.setDebug(isDebug());
      loader.init(c);
    }
    c = config.getChild("ccypair");
    if (c != null) {
      CsvCcyPairLoader loader = new CsvCcyPairLoader();
      loader.setDebug(isDebug());
      loader.init(c);
    }
    c = config.getChild("calendar");
    if (c != null) {
      CsvCalendarLoader loader = new CsvCalendarLoader();
      loader.setDebug(isDebug());
      loader.init(c);
    }
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }
}
