/*
 * Builds Ccy objects from tab-separated rows of code, name, city and an integer, read from the
 * configured file or URL. The loaded currencies then replace the contents of the master currency
 * map. The new map is built in full before the master map is cleared and refilled, so a failed
 * read or parse leaves the old currencies in place.
 */
package jp.co.telranex.fxutil.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class CsvCcyLoader extends CsvLoader {
  static final CmnLogger logger = CmnLogFactory.getLogger();

  public CsvCcyLoader() {
  }

  @Override
  public void init(IConfiguration config) throws Exception {
    super.init(config);

    URL url = getUrl(config);
    if (url != null) {
      HashMap<String, Ccy> map = new HashMap<String, Ccy>();
      BufferedReader rd = new BufferedReader(new InputStreamReader(url.openStream()));
      for (;;) {
        String buf = rd.readLine();
        if (buf == null) {
          break;
        }
        String[] line = CmnString.getStringToken(buf, "\t");
        Ccy ccy = parseCcy(line);
        // Keyed by code, so a repeated code keeps the last row read.
        map.put(ccy.getCode(), ccy);

        if (isDebug()) {
          logger.debug(this, "add ccy [" + ccy + "]");
        }
      }

      master.mapCcy().clear();
      master.mapCcy().putAll(map);
    }
  }

  protected Ccy parseCcy(final String[] line) throws Exception {
    String code = line[0];
    String name = line[1];
    String city = line[2];
    // Integer.valueOf throws NumberFormatException on a non-numeric fourth column, which aborts
    // the whole load.
    int point = Integer.valueOf(line[3]);
    Ccy ccy = new Ccy(code, name, city, point);
    return ccy;
  }
}
