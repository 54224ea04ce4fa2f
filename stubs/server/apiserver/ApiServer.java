// Stands in for the app's API server (the SHOApiList endpoints), which can't be had here: a small
// HTTP server on 127.0.0.1 with an in-memory store, answering in the SHOBaseResponse envelope
// ({code, message, data}); it also keeps the files that the S3 stand-in PUTs under /files/.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** Body codes read by SHOCallback / SHOErrorHandler. */
    static final int OK = 0, NO_AUTHENTICATED_USER = 10, INVALID_CREDENTIALS = 100, FACEBOOK_USER_EXISTS = 1337;

    static final Gson GSON = new GsonBuilder().create();

    /** A failed request: HTTP status plus the body code and message of the error body. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A reply whose body code is not 0 but which is still a 2xx (the Facebook merge prompt). */
    static class Envelope {
        final int code;
        final String message;
        final Object data;

        Envelope(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** One parsed request. */
    static class Req {
        String method, path, token, baseUrl;
        final Map<String, String> pv = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Store.User me;

        long id(String name) {
            return Long.parseLong(pv.get(name));
        }

        /** The logged-in user, or the error that makes the app log out. */
        Store.User me() {
            if (me == null) throw new ApiError(401, NO_AUTHENTICATED_USER, "You need to log in to continue.");
            return me;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final List<String> answered = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer(Store store) {
        this.store = store;
        new AuthUsers(store).register(this);
        new Casts(store).register(this);
        new Chat(store).register(this);
    }

    /** Adds a route; {name} matches one path segment of digits, except {type}, which matches any segment. */
    void on(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([a-z_]+)}").matcher(template);
        StringBuilder regex = new StringBuilder("/");
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start())));
            names.add(m.group(1));
            regex.append(m.group(1).equals("type") ? "([^/]+)" : "(\\d+)");
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex + "/?"), names, handler));
    }

    public static ApiServer start(int port, String dataFile) {
        try {
            ApiServer server = new ApiServer(new Store(dataFile));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.http.createContext("/", server::serve);
            server.executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.executor);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("API server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The requests answered so far, oldest first, each as "METHOD /path?query {json body}". */
    public List<String> answered() {
        synchronized (store) {
            return new ArrayList<>(answered);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : null;
        ApiServer server = start(port, data);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            byte[] bytes = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, method, path, bytes);
                return;
            }
            Req r = new Req();
            r.method = method;
            r.path = path;
            String host = ex.getRequestHeaders().getFirst("Host");
            r.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            if (bytes.length > 0) {
                try {
                    JsonElement el = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
                    if (el.isJsonObject()) r.body = el.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, -1, "The request body is not valid JSON.");
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();

            Route route = null;
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!candidate.method.equals(method)) continue;
                for (int i = 0; i < candidate.names.size(); i++) r.pv.put(candidate.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                route = candidate;
                break;
            }
            if (route == null) throw new ApiError(pathKnown ? 405 : 404, -1, "No such endpoint: " + method + " " + path);

            Object data;
            synchronized (store) {
                store.baseUrl = r.baseUrl;
                r.me = store.userForToken(r.token);
                data = route.handler.handle(r);
                String query = ex.getRequestURI().getRawQuery();
                answered.add(method + " " + path + (query != null ? "?" + query : "") + " " + r.body);
            }
            Envelope env = data instanceof Envelope ? (Envelope) data : new Envelope(OK, "OK", data == null ? Collections.emptyMap() : data);
            send(ex, 200, env);
        } catch (ApiError e) {
            send(ex, e.status, new Envelope(e.code, e.getMessage(), null));
        } catch (NumberFormatException e) {
            send(ex, 400, new Envelope(-1, "Bad number: " + e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new Envelope(-1, "Server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Envelope env) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", env.code);
        json.put("message", env.message);
        json.put("data", env.data);
        byte[] out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** PUT stores the body under the path with its content type; GET answers it (with byte ranges for players). */
    private void serveFile(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String key = URLDecoder.decode(path, "UTF-8");
        if (method.equals("PUT") || method.equals("POST")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (store) {
                store.files.put(key, new Store.StoredFile(body, type != null ? type : "application/octet-stream"));
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(key);
        }
        if (file == null || !(method.equals("GET") || method.equals("HEAD"))) {
            ex.sendResponseHeaders(file == null ? 404 : 405, -1);
            ex.close();
            return;
        }
        int from = 0, to = file.bytes.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches() && file.bytes.length > 0) {
            if (!m.group(1).isEmpty()) from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (m.group(1).isEmpty() && !m.group(2).isEmpty()) { from = Math.max(0, file.bytes.length - Integer.parseInt(m.group(2))); to = file.bytes.length - 1; }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", file.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = Math.max(0, to - from + 1);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, len == 0 ? -1 : len);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file.bytes, from, len);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.putIfAbsent(k, v);  // the app's own parameters come before the location the client appends
        }
    }
}
