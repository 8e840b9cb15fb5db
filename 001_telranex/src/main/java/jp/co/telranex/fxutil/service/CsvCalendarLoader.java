/*
 * Reads holiday rows from the configured file or URL and replaces the calendar cache's contents
 * with them. Each line holds a tab-separated currency code and a yyyy-MM-dd date. Rows are
 * gathered in a local map first, and the cache is cleared and refilled only after the whole source
 * has been read, so an exception while parsing leaves the previous holidays in place.
 */
package jp.co.telranex.fxutil.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telranex.fxutil.Ccy;
import jp.co.telranex.fxutil.cache.CalendarCache;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class CsvCalendarLoader extends CsvLoader {
  static final CmnLogger logger = CmnLogFactory.getLogger();

  public CsvCalendarLoader() {
  }

  @Override
  public void init(IConfiguration config) throws Exception {
    super.init(config);

    URL url = getUrl(config);
    if (url != null) {
      HashMap<Ccy, Map<Date, Boolean>> map = new HashMap<Ccy, Map<Date, Boolean>>();
      BufferedReader rd = new BufferedReader(new InputStreamReader(url.openStream()));
      for (;;) {
        String buf = rd.readLine();
        if (buf == null) {
          break;
        }
        String[] line = CmnString.getStringToken(buf, "\t");
        Holiday hol = parseHoliday(line);
        // Rows for which master.getCcy gives null are skipped, so currencies must be loaded before
        // the calendar.
        if (hol.ccy == null) {
          continue;
        }

        Map<Date, Boolean> mapCcy = map.get(hol.ccy);
        if (mapCcy == null) {
          mapCcy = new HashMap<Date, Boolean>();
          map.put(hol.ccy, mapCcy);
        }
        // The source lists only holidays, so every flag stored here is true.
        mapCcy.put(hol.date, true);
        if (isDebug()) {
          logger.debug(this, "add holiday [" + hol.ccy + ":" + hol.date + "]");
        }
      }

      CalendarCache cache = master.getCalendarCache();
      cache.mapHoliday().clear();
      cache.mapHoliday().putAll(map);
    }
  }

  class Holiday {
    Ccy ccy;
    Date date;
  }

  protected Holiday parseHoliday(final String[] line) throws Exception {
    String code = line[0];
    String sd = line[1];
    Ccy ccy = master.getCcy(code);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date date = sdf.parse(sd);
    Holiday ret = new Holiday();
    ret.ccy = ccy;
    ret.date = date;
    return ret;
  }
}
