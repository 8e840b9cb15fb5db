/*
 * Reads currency pair rows from the configured file or URL and replaces the master pair map with
 * them. Each tab-separated row gives two currency codes, a third code, a Y/N flag and two
 * integers. The codes are resolved through the master cache, so currencies must already be loaded.
 */
package jp.co.telranex.fxutil.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class CsvCcyPairLoader extends CsvLoader {
  static final CmnLogger logger = CmnLogFactory.getLogger();

  public CsvCcyPairLoader() {
  }

  @Override
  public void init(IConfiguration config) throws Exception {
    super.init(config);

    URL url = getUrl(config);
    if (url != null) {
      HashMap<String, CcyPair> map = new HashMap<String, CcyPair>();
      BufferedReader rd = new BufferedReader(new InputStreamReader(url.openStream()));
      for (;;) {
        String buf = rd.readLine();
        if (buf == null) {
          break;
        }
        String[] line = CmnString.getStringToken(buf, "\t");
        CcyPair pair = parseCcyPair(line);
        // The key is the two codes joined: USD and JPY give "USDJPY", the first form
        // CcyPairCache.getCcyPair tries. A repeated key keeps the last row.
        map.put(pair.getCcy1().getCode() + pair.getCcy2().getCode(), pair);

        if (isDebug()) {
          logger.debug(this, "add ccy_pair [" + pair + "]");
        }
      }

      master.mapCcyPair().clear();
      master.mapCcyPair().putAll(map);
    }
  }

  protected CcyPair parseCcyPair(final String[] line) throws Exception {
    Ccy ccy1 = master.getCcy(line[0]);
    Ccy ccy2 = master.getCcy(line[1]);
    Ccy cross = master.getCcy(line[2]);
    // Only an exact "Y" sets the flag; any other value, including "y", gives false.
    boolean feed = line[3].equals("Y");
    int point = Integer.valueOf(line[4]);
    int fwd = Integer.valueOf(line[5]);
    CcyPair pair = new CcyPair(ccy1, ccy2, cross, feed, point, fwd);
    return pair;
  }
}
