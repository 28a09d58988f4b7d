// Stand-in for the driver app's backend, which is not to be had here: the API over HTTPS on
// 127.0.0.1:443 (web pages also over HTTP on 127.0.0.1:80) and the dispatch socket on
// 127.0.0.1:8080, all answering from one in-memory State seeded from stubs/backend-data.json.
// The TLS key is the one the build makes (target/stub-tls.p12), which the test JVM trusts. The
// app reaches it under its own host names through stubs/hosts (-Djdk.net.hosts.file).
// Passenger-side actions come in as /stub/ control calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final int HTTP_PORT = Integer.getInteger("backend.httpPort", 80);
    static final int HTTPS_PORT = Integer.getInteger("backend.httpsPort", 443);
    static final int SOCKET_PORT = Integer.getInteger("backend.socketPort", 8080);

    private static State state;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in: HTTPS on 127.0.0.1:" + HTTPS_PORT + ", HTTP on 127.0.0.1:" + HTTP_PORT + ", socket on 127.0.0.1:" + SOCKET_PORT);
        Thread.currentThread().join();
    }

    /** Starts the servers, unless they already listen (started by another test class or run). */
    public static synchronized void start() throws Exception {
        if (state != null) return;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 50);
            https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 50);
        } catch (BindException alreadyRunning) {
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        state = new State(System.getProperty("backend.data", "stubs/backend-data.json"));
        final Api api = new Api(state);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", exchange -> {
                try {
                    serve(api, exchange, server == https);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-http")));
            server.start();
        }
        final ServerSocket socketServer = new ServerSocket(SOCKET_PORT, 50, local);
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = socketServer.accept();
                    daemon(new Dispatch.Connection(state, socket), "backend-socket").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-accept").start();
    }

    private static SSLContext tls() throws Exception {
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub-tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Plain HTTP carries the web pages only: the API, with its tokens, is refused there. */
    private static void serve(Api api, HttpExchange exchange, boolean secure) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (api.outage(path)) return;
        if (!secure && !path.startsWith("/webview/")) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        byte[] reply;
        String type;
        if (path.startsWith("/webview/")) {
            String page = api.webPage(path.substring("/webview/".length()));
            if (page == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            reply = page.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            reply = api.handle(path, body, exchange.getRequestHeaders().getFirst("APP-TOKEN")).toJSONString()
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
