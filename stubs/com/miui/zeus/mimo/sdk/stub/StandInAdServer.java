// A stand-in for the ad service, which this project does not rebuild: for the tests and the example.
package com.miui.zeus.mimo.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1, on a port chosen at start, and answers
 * GET /ads?unit=U&count=N with {"ads": [...]}: N ads of unit U from stubs/ads.json, each request
 * starting at the unit's next ad; and GET /img/NAME with stubs/ad.png. Anything else is 404.
 * "{server}" in ads.json becomes this server's address. It reads stubs/ from the working folder:
 * the project root when Maven runs the tests.
 */
public final class StandInAdServer {
    public final String url;
    private final HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public StandInAdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        final JSONObject units = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ads.json")),
                StandardCharsets.UTF_8).replace("{server}", url));
        final byte[] png = Files.readAllBytes(Paths.get("stubs/ad.png"));
        server.createContext("/ads", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            String unit = query.get("unit");
            JSONArray all = units.has(unit) ? units.optJSONArray(unit) : new JSONArray();
            int first = hit(unit);
            JSONArray ads = new JSONArray();
            for (int i = 0; i < Math.min(Integer.parseInt(query.get("count")), all.length()); i++) {
                ads.put(all.opt((first + i) % all.length()));
            }
            reply(exchange, "application/json", ("{\"ads\":" + ads + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/img/", exchange -> {
            hit(exchange.getRequestURI().getPath());
            reply(exchange, "image/png", png);
        });
        server.start();
    }

    /**
     * How many requests came for an ad unit or an image path.
     */
    public int hits(String key) {
        AtomicInteger count = hits.get(key);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        server.stop(0);
    }

    private int hit(String key) {
        return hits.computeIfAbsent(key, k -> new AtomicInteger()).getAndIncrement();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
