/*
 * Stand-in for the HTTP rate provider, which can't be had: a small local server that answers the
 * requests of the project's HTTP feeds (ratemixer.fx.source Json, RateFeed, ForwardFeed, RateFeed2
 * and MoneyGarden) from the rates in a file, read again on every request.
 *
 *   java stubs/RateServer.java <port> <rates file>
 *
 * Rates file: one rate a line, TAB separated: PAIR TERM BID ASK [VALUE DATE yyyyMMdd], e.g.
 *   USDJPY	SP	150.123	150.126
 *   USDJPY	1M	149.500	149.560	20270114
 *
 * Paths (POST or GET):
 *   /json        {"quotes":[{"currencyPairCode":"USDJPY","bid":"..","ask":".."},..]}  (SP rates)
 *   /ratefeed    body: entries PAIR(6)+TERM(3); answer "\tBID\tASK" per entry, empty when unknown
 *   /forward     as /ratefeed, answering "\tVALUEDATE\tBID\tASK" per entry ("-" without a date)
 *   /ratefeed2   as /ratefeed, answering "BID*ASK*" per entry, 0 when unknown
 *   /moneygarden an HTML table: the SP pair codes, then 8 texts on, "BID - <last 2 digits of ASK>"
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class RateServer {

    private final Path rates;

    RateServer(Path rates) {
        this.rates = rates;
    }

    /** PAIR+TERM (term padded to 3) to {bid, ask, value date}. */
    Map<String, String[]> read() throws IOException {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rates, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\t");
            if (f.length >= 4) {
                map.put(f[0] + String.format("%-3s", f[1]), new String[] {f[2], f[3], f.length > 4 ? f[4] : "-"});
            }
        }
        return map;
    }

    String answer(String path, String request) throws IOException {
        Map<String, String[]> map = read();
        StringBuilder sb = new StringBuilder();
        if (path.equals("/json") || path.equals("/moneygarden")) {
            Map<String, String[]> spot = new LinkedHashMap<>();
            map.forEach((key, rate) -> {
                if (key.endsWith("SP ")) {
                    spot.put(key.substring(0, 6), rate);
                }
            });
            if (path.equals("/json")) {
                for (Map.Entry<String, String[]> e : spot.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"currencyPairCode\":\"").append(e.getKey())
                            .append("\",\"bid\":\"").append(e.getValue()[0])
                            .append("\",\"ask\":\"").append(e.getValue()[1]).append("\"}");
                }
                return "{\"quotes\":[" + sb + "]}";
            }
            sb.append("<html><body><table><tr>");
            spot.keySet().forEach(pair -> sb.append("<td>").append(pair).append("</td>"));
            for (int i = spot.size(); i < 8; i++) {
                sb.append("<td>-</td>");
            }
            spot.values().forEach(rate -> sb.append("<td>").append(rate[0]).append(" - ")
                    .append(rate[1].substring(rate[1].length() - 2)).append("</td>"));
            for (int i = 0; i < 8; i++) {
                sb.append("<td>-</td>");
            }
            return sb.append("</tr></table></body></html>").toString();
        }
        for (int i = 0; i + 9 <= request.length(); i += 9) {
            String[] rate = map.get(request.substring(i, i + 9));
            if (path.equals("/ratefeed2")) {
                sb.append(rate == null ? "0*0*" : rate[0] + "*" + rate[1] + "*");
            } else if (path.equals("/forward")) {
                sb.append(rate == null ? "\t0\t0\t0" : "\t" + rate[2] + "\t" + rate[0] + "\t" + rate[1]);
            } else {
                sb.append(rate == null ? "\t\t" : "\t" + rate[0] + "\t" + rate[1]);
            }
        }
        return sb.toString();
    }

    void handle(HttpExchange ex) throws IOException {
        String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] body = answer(ex.getRequestURI().getPath(), request).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        RateServer rs = new RateServer(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", rs::handle);
        server.start();
        System.out.println("rate server on http://localhost:" + args[0] + "/ from " + args[1]);
    }
}
