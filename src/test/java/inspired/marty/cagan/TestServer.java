package inspired.marty.cagan;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A server on 127.0.0.1 answering path prefixes (the longest wins) with fixed bodies, byte ranges included (416 past the end); it records each request with its range. */
public class TestServer {
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** When set, the answer waits for them: before its headers, and after half its body. */
    public volatile CountDownLatch headersGate, bodyGate;
    private final HttpServer server;

    public TestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(range == null ? uri : uri + " " + range);
            byte[] body = null;
            String match = "";
            for (Map.Entry<String, byte[]> e : bodies.entrySet()) {
                String prefix = e.getKey();
                if (exchange.getRequestURI().getPath().startsWith(prefix) && prefix.length() >= match.length()) {
                    body = e.getValue();
                    match = prefix;
                }
            }
            int code = body == null ? 404 : 200;
            if (body != null && range != null) {
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                code = from < body.length ? 206 : 416;
                body = java.util.Arrays.copyOfRange(body, Math.min(from, body.length), body.length);
            }
            if (body == null) body = new byte[0];
            await(headersGate);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                await(bodyGate);
                out.write(body, body.length / 2, body.length - body.length / 2);
            }
        });
        server.start();
    }

    private static void await(CountDownLatch gate) {
        try {
            if (gate != null) gate.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain HTTP through this server, as a proxy would be used. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
