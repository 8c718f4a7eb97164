package backend;

import backend.Store.Media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend, which can't be had here. It listens on 127.0.0.1 at the port
 * of the app's R.string.api_base_url (8765) and answers the JSON API (every POST under /api/,
 * see {@link Api}), the uploaded files at the URLs it hands out, the image crop service and the
 * web pages the app opens. State is kept in memory for as long as it runs. Tests start one in
 * their own JVM; {@link #main} runs one on its own.
 */
public class Server {

    public static final int PORT = 8765;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final int port;
    private final Api api;
    private HttpServer http;
    private ExecutorService executor;

    public Server(int port) {
        this.port = port;
        this.api = new Api(store, "http://127.0.0.1:" + port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new Server(port).start();
        System.out.println("[backend] listening on http://127.0.0.1:" + port + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Request r = Request.read(exchange);
                Request.parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
                send(exchange, 200, "application/json; charset=utf-8",
                        GSON.toJson(api.handle(path, r)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = new LinkedHashMap<>();
            Request.parseQuery(exchange.getRequestURI().getRawQuery(), query);
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
            } else if (path.equals("/crop/timthumb.php")) {
                serveCrop(exchange);
            } else if (path.equals("/favicon.ico")) {
                send(exchange, 200, "image/png", Pages.png(16, 16, 0x4c9a2a));
            } else if (path.startsWith("/faq/")) {
                html(exchange, Pages.faq());
            } else if (path.startsWith("/users/setupwebview/notifications")) {
                synchronized (store) {
                    html(exchange, Pages.notifications(store, query));
                }
            } else if (path.startsWith("/star/")) {
                html(exchange, Pages.star());
            } else if (path.startsWith("/photobooks/webview/")) {
                synchronized (store) {
                    html(exchange, Pages.bookPreview(store, api, id(path), query));
                }
            } else if (path.startsWith("/photobooks/type/")) {
                synchronized (store) {
                    html(exchange, Pages.bookType(store, id(path)));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** {@code /files/<id>/<name>}. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        Media m;
        synchronized (store) {
            m = parts.length == 4 && parts[2].matches("\\d+") ? store.media.get(Integer.parseInt(parts[2])) : null;
        }
        if (m == null || !m.name.equals(parts[3])) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, m.contentType, m.bytes);
    }

    /**
     * {@code /crop/timthumb.php?src=<url>&w=…[&h=…]}: the client appends src without encoding it.
     * Answers with that image as it is, or a plain placeholder for a source it does not hold.
     */
    private void serveCrop(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        String src = "";
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("src=")) {
                src = pair.substring(4);
            }
        }
        String files = "/files/";
        int at = src.indexOf(files);
        if (at >= 0) {
            String[] parts = src.substring(at + files.length()).split("/");
            Media m;
            synchronized (store) {
                m = parts.length == 2 && parts[0].matches("\\d+") ? store.media.get(Integer.parseInt(parts[0])) : null;
            }
            if (m != null && m.name.equals(parts[1])) {
                send(exchange, 200, m.contentType, m.bytes);
                return;
            }
        }
        send(exchange, 200, "image/png", Pages.png(64, 64, 0xcccccc));
    }

    private static long id(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        try {
            return Long.parseLong(last);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void html(HttpExchange exchange, String page) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
