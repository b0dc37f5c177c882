package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.util.*;

/** Base of the stand-in servers: HTTP on a free loopback port; prints each request and its answer. */
public abstract class LoopbackServer {
    private final HttpServer server;

    LoopbackServer(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String answer = answer(uri.getRawPath().split("/"), fields(uri.getRawQuery()), fields(body));
            System.out.println(getClass().getSimpleName() + ": " + decode(uri + " " + body) + " -> " + answer);
            // Every answered request gets status 200, and a length of 0 makes the JDK server send
            // the body chunked, ending when the exchange closes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    /** Does the request's work and gives the answer; path segments come still encoded. */
    abstract String answer(String[] path, Map<String, String> query, Map<String, String> form);

    /** Host and port. */
    public String address() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static String decode(String text) {
        return URLDecoder.decode(text, UTF_8);
    }

    private static Map<String, String> fields(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
        }
        return fields;
    }
}
