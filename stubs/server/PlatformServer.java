// Stand-in for the Galtalix platform server (login checks and orders), on 127.0.0.1, for the tests
// and the start. Requests are form-encoded POSTs; answers are JSON with "code" 0, or else "msg".
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer http;
    /** channel:sdkUserId to platform userId */
    private final Map<String, String> users = new HashMap<>();
    /** order id to the extJson it came with */
    private final Map<String, String> orders = new HashMap<>();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/login/verify", exchange -> handle(exchange, true));
        http.createContext("/pay/order", exchange -> handle(exchange, false));
        http.start();
    }

    /** Starts a server on the port, or on any free one for 0. */
    public static PlatformServer start(int port) throws IOException { return new PlatformServer(port); }
    public int getPort() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public synchronized String getExtJson(String orderId) { return orders.get(orderId); }

    private synchronized void handle(HttpExchange exchange, boolean login) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject();
        try {
            String appId = form.getOrDefault("appId", "");
            if (appId.isEmpty() || appId.equals("0")) answer.put("code", 1).put("msg", "unknown appId");
            else if (login) verify(form, answer);
            else order(form, answer);
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", 2, "msg", e.toString()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void verify(Map<String, String> form, JSONObject answer) throws Exception {
        if (form.getOrDefault("token", "").isEmpty()) {
            answer.put("code", 1).put("msg", "no token");
            return;
        }
        String key = form.get("channel") + ":" + form.get("sdkUserId");
        boolean isNew = !users.containsKey(key);
        if (isNew) users.put(key, String.valueOf(100000 + users.size() + 1));
        answer.put("code", 0).put("userId", users.get(key)).put("token", UUID.randomUUID().toString())
                .put("isNew", isNew);
    }

    private void order(Map<String, String> form, JSONObject answer) throws Exception {
        if (!users.containsValue(form.get("userId"))) {
            answer.put("code", 1).put("msg", "not logged in");
            return;
        }
        String extJson = form.getOrDefault("extJson", "");
        String orderId = "GX" + (orders.size() + 1);
        orders.put(orderId, extJson);
        String extension = extJson.isEmpty() ? "" : new JSONObject(extJson).optString("extension");
        answer.put("code", 0).put("orderId", orderId).put("extension", extension).put("status", 0);
    }
}
