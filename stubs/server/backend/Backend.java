// Stand-in for the driver app's backend, which is not to be had here: the HTTP API on
// 127.0.0.1:80 and the dispatch socket on 127.0.0.1:8080, both answering from one in-memory
// State seeded from stubs/backend-data.json. The app reaches it under its own host names through
// stubs/hosts (-Djdk.net.hosts.file). Passenger-side actions come in as /stub/ control calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class Backend {
    static final int HTTP_PORT = Integer.getInteger("backend.httpPort", 80);
    static final int SOCKET_PORT = Integer.getInteger("backend.socketPort", 8080);

    private static State state;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in: HTTP on 127.0.0.1:" + HTTP_PORT + ", socket on 127.0.0.1:" + SOCKET_PORT);
        Thread.currentThread().join();
    }

    /** Starts both servers, unless they already listen (started by another test class or run). */
    public static synchronized void start() throws IOException {
        if (state != null) return;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 50);
        } catch (BindException alreadyRunning) {
            return;
        }
        state = new State(System.getProperty("backend.data", "stubs/backend-data.json"));
        final Api api = new Api(state);
        http.createContext("/", exchange -> {
            try {
                serve(api, exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-http")));
        http.start();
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

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void serve(Api api, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (api.outage(path)) return;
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
