/*
 * Stand-in for the in-house ad server (not rebuilt): a local HTTP server that the app reaches
 * through the JVM's HTTP proxy settings, answering by path. GET /api/ad/random?ad_unit_id=U
 * answers {"result": the ad stored for U, or null}; GET /api/ad/click?ad_unit_id=U&ad_id=I
 * counts and prints the click and answers ok.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

    private final HttpServer server;
    private final Map<String, String> adsByUnit = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ad/random", exchange -> {
            String ad = adsByUnit.get(String.valueOf(query(exchange).get("ad_unit_id")));
            respond(exchange, 200, "{\"result\": " + (ad == null ? "null" : ad) + "}");
        });
        server.createContext("/api/ad/click", exchange -> {
            Map<String, String> query = query(exchange);
            String key = query.get("ad_unit_id") + "/" + query.get("ad_id");
            clicks.merge(key, 1, Integer::sum);
            System.out.println("Ad server: click on ad " + query.get("ad_id") + " of unit " + query.get("ad_unit_id"));
            respond(exchange, 200, "{\"status\": \"ok\"}");
        });
        server.createContext("/", exchange -> respond(exchange, 404, "{}"));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Stores the ad that the unit answers with; null removes it. */
    public void putAd(String adUnitId, JSONObject ad) {
        if (ad == null) {
            adsByUnit.remove(adUnitId);
        } else {
            adsByUnit.put(adUnitId, ad.toString());
        }
    }

    /** Stores each ad of a data file: an object of ads by ad unit. */
    public void putAds(JSONObject adsByUnitId) {
        for (Iterator<String> units = adsByUnitId.keys(); units.hasNext(); ) {
            String unit = units.next();
            putAd(unit, adsByUnitId.optJSONObject(unit));
        }
    }

    public int clicks(String adUnitId, String adId) {
        return clicks.getOrDefault(adUnitId + "/" + adId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
