/*
 * Stand-in for the SDK's server, for the example and the tests: a JDK HttpServer on loopback that
 * answers GET /firepushkey?uid=... with the push key of that uid, issuing one key per uid, and
 * refuses a request without a uid with 400.
 */
package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushKeyServer {

    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PushKeyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/firepushkey", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uid = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("uid=")) {
                    uid = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
        }
        int status = 200;
        String body;
        if (uid == null || uid.isEmpty()) {
            status = 400;
            body = "uid required";
        } else {
            body = keys.computeIfAbsent(uid, k -> UUID.randomUUID().toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
