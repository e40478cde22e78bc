// Stand-in for the app's back-end (channel metadata and lists, soccer/news/highlight JSON, token JSON,
// stream and mail APIs), which cannot be had: a small local HTTP server over a folder of files.
// GET <path> answers the file <folder>/<path>; in text files the literal {{base}} becomes this server's
// base URL (http://127.0.0.1:<port>/). POST answers the file when one exists, else 200 {"status":"ok"}.
// Every request is recorded. Run: java backend.BackendServer <folder> <port>   (port 0 = a free one)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One recorded request; path holds the query too; header names are matched ignoring case. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers + " " + body;
        }
    }

    private final File root;
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private ExecutorService executor;

    public BackendServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue().get(0));
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new Request(method, uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()),
                headers, body));

        File file = new File(root, uri.getPath());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] data;
        if (file.isFile()) {
            data = Files.readAllBytes(file.toPath());
            type = contentType(file.getName());
            if (type.startsWith("text/") || type.contains("json") || type.contains("mpegurl")) {
                data = new String(data, StandardCharsets.UTF_8).replace("{{base}}", getBaseUrl())
                        .getBytes(StandardCharsets.UTF_8);
                type += "; charset=utf-8";
            }
        } else if ("POST".equals(method)) {
            data = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            type = "text/plain; charset=utf-8";
            data = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(status, head ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(data);
        }
        out.close();
    }

    private static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (name.endsWith(".json")) {
            type = "application/json";
        } else if (name.endsWith(".m3u8")) {
            type = "application/vnd.apple.mpegurl";
        } else if (name.endsWith(".js")) {
            type = "text/javascript";
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println(server.getBaseUrl());
    }
}
