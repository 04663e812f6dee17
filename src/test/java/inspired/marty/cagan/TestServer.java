/*
 * A local HTTP server for tests. It serves fixed byte bodies by the longest matching path prefix,
 * supports open-ended Range requests, keeps a request log, can hold a response back with optional
 * latches, and can route the JVM's HTTP or HTTPS traffic through itself. The handler runs on
 * HttpServer threads while tests change bodies, requests and the gates from their own thread,
 * which is why the collections are concurrent and the gates volatile. stop undoes the proxy
 * settings and closes both listeners. tunnelHttps must run before the HTTPS calls it is meant to
 * catch.
 */
package inspired.marty.cagan;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** A server on 127.0.0.1 answering path prefixes (the longest wins) with fixed bodies, byte ranges included (416 past the end); it records each request with its range. */
public class TestServer {
    /**
     * Maps a path prefix to its body; tests may change it between requests.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Each request as its URI, followed by the Range header after a space when present; tunnelled
     * connections add their CONNECT line.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** When set, the answer waits for them: before its headers, and after half its body. */
    public volatile CountDownLatch headersGate, bodyGate;
    private final HttpServer server;
    private ServerSocket tunnel;

    public TestServer() throws Exception {
        // Port 0 lets the system choose a free port; url and port read it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Logged before any matching, so 404 and 416 answers are counted too.
            requests.add(range == null ? uri : uri + " " + range);
            byte[] body = null;
            String match = "";
            for (Map.Entry<String, byte[]> e : bodies.entrySet()) {
                String prefix = e.getKey();
                // Matching uses only the path, so query strings and absolute proxy URIs still
                // match. The longest matching prefix wins, e.g. /bad.apk over /.
                if (exchange.getRequestURI().getPath().startsWith(prefix) && prefix.length() >= match.length()) {
                    body = e.getValue();
                    match = prefix;
                }
            }
            int code = body == null ? 404 : 200;
            if (body != null && range != null) {
                // Expects an open-ended range: the digits of bytes=20000- give the start 20000.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                // A start inside the body gives 206 with the rest of it. A start at or past the
                // end gives 416 with an empty body, e.g. bytes=50000- on 50000 bytes.
                code = from < body.length ? 206 : 416;
                body = java.util.Arrays.copyOfRange(body, Math.min(from, body.length), body.length);
            }
            if (body == null) body = new byte[0];
            await(headersGate);
            // An empty body is sent with length -1, which HttpServer treats as no body; 0 would
            // mean chunked.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first half is flushed before waiting on bodyGate, so the client can report
                // progress while the rest is held back.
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
            // Waits at most 5 s and carries on either way, so a gate that is never released does
            // not hang a test.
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
        // Only plain HTTP is affected; the handler then sees absolute request URIs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /**
     * Sends the JVM's HTTPS through a tunnel that records each CONNECT, ends TLS with a new
     * certificate for host that the JVM trusts, and hands the requests on to this server.
     */
    public void tunnelHttps(String host) throws Exception {
        // The temp file only reserves a unique name; after it is deleted, keytool creates the
        // keystore there.
        File store = File.createTempFile("tls", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host)
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as trust store, so the JVM's HTTPS clients accept the
        // self-signed certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Applies to HttpsURLConnections created after this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // A loopback listener on a free port that acts as the HTTPS proxy.
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Runs until stop closes the tunnel; accept then throws and the thread ends.
                while (true) {
                    Socket client = tunnel.accept();
                    InputStream in = client.getInputStream();
                    StringBuilder head = new StringBuilder();
                    while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
                    // The CONNECT head is read one byte at a time up to the blank line and logged
                    // up to the protocol, e.g. CONNECT host:443.
                    requests.add(head.substring(0, head.indexOf(" HTTP/")));
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes("US-ASCII"));
                    // After the 200 reply the client starts TLS on the same socket, and the tunnel
                    // answers it in server mode with the generated key.
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, 443, true);
                    secure.setUseClientMode(false);
                    // Decrypted traffic goes over a new plain connection to the HTTP server and is
                    // piped both ways on separate threads, so the loop returns to accept the next
                    // CONNECT.
                    Socket plain = new Socket(InetAddress.getLoopbackAddress(), port());
                    pipe(secure.getInputStream(), plain.getOutputStream());
                    pipe(plain.getInputStream(), secure.getOutputStream());
                }
            } catch (Exception closed) {
            }
        }).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /**
     * Copies until end of stream or an error, on its own thread.
     */
    private static void pipe(InputStream from, OutputStream to) {
        new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (Exception closed) {
            }
        }).start();
    }

    public void stop() {
        // Clears all four proxy properties so later tests connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        try {
            if (tunnel != null) tunnel.close();
        } catch (java.io.IOException e) {
        }
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
