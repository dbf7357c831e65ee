// Stand-in for the app's web services (key store, config downloads, alerts, weather API, map tiles and overlays, photo upload): a local server for runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The app asks {@code https://host/path?query}; with {@code mobilemet.server} set it asks
 * {@code <this server>/host/path?query}. Each request goes to the first route whose host matches
 * (a host of {@code *} takes any host) and whose path prefix matches segment by segment
 * ({@code *} stands for any one segment); a handler that returns null passes the request on to the
 * next route.
 */
public final class StubServer {

    /** One API family. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String[] prefix;
        final Handler handler;

        Route(String host, String prefix, Handler handler) {
            this.host = host;
            this.prefix = prefix.substring(1).split("/", -1);
            this.handler = handler;
        }

        boolean matches(Request request) {
            if (!host.equals("*") && !host.equals(request.host)) return false;
            for (int i = 0; i < prefix.length; i++) {
                if (prefix[i].isEmpty() && i == prefix.length - 1) return true;
                String segment = request.segment(i);
                if (segment == null || !(prefix[i].equals("*") || prefix[i].equals(segment))) return false;
            }
            return true;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Access keys handed out by the key store, each with its secret. */
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** The data files: system property {@code stubserver.data}, else stubs/server/data. */
    public final Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every request arrives as plain HTTP on the loopback address, with the real host folded
        // into the path, whereas the app otherwise reaches each service over HTTPS at its own
        // host; so nothing here exercises TLS or host-based routing.
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        // One line per API family, the most specific first.
        KeysApi keys = new KeysApi(this);
        route("*", "/v1/*/sharedkey", keys);
        route("alerts-v2.velocityweather.com", "/v2/", new AlertsApi(this, keys));
        route(FeedsApi.HOST, "/rss/", new FeedsApi());
        route("media.example", "/", new MediaApi());
        route("audio.example", "/", new MediaApi());
        MapTilesApi tiles = new MapTilesApi(this);
        route("*", "/v1/*/tms/", tiles);
        route("*", "/v1/*/wms/", tiles);
        route("*", "/v1/*/legend/", tiles);
        route("cdnmaps.velocityweather.com", "/styles/", tiles);
        route("*", "/v1/*/reports/", new MapDataApi(this));
        route("ugc.velocityweather.com", "/", new UploadApi());
        route("bc.mobilemet.example", "/", new ElriFenApi());
        route("*", "/v1/", new WeatherApi(this));
        route("*", "/", new ConfigApi(this));
    }

    private void route(String host, String prefix, Handler handler) {
        routes.add(new Route(host, prefix, handler));
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Records an access key and its secret (the key store hands them out). */
    public void addKey(String accessKey, String secret) {
        secrets.put(accessKey, secret);
    }

    /** Purges an access key: requests signed with it are refused with 800103 from then on. */
    public void removeKey(String accessKey) {
        secrets.remove(accessKey);
    }

    /** The secret of an access key, or null when this server never handed the key out. */
    public String secret(String accessKey) {
        return accessKey == null ? null : secrets.get(accessKey);
    }

    public Path data(String name) {
        return data.resolve(name);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(this, exchange);
            reply = null;
            for (Route route : routes) {
                if (route.matches(request) && (reply = route.handler.handle(request)) != null) break;
            }
            if (reply == null) reply = Reply.error(404, 404, "no such resource: " + request.host + request.path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, 500, String.valueOf(e));
        }
        Headers headers = exchange.getResponseHeaders();
        headers.putAll(reply.headers);
        if (reply.type != null) headers.set("Content-Type", reply.type);
        boolean empty = reply.body.length == 0 || reply.status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** One request, with the original host split off the path. */
    public static final class Request {
        public final StubServer server;
        public final String method;
        /** The host the app asked for, e.g. alerts-v2.velocityweather.com. */
        public final String host;
        /** The path on that host, starting with "/". */
        public final String path;
        /** The query as sent (still encoded), "" when there is none. */
        public final String rawQuery;
        /** The query parameters, decoded as a form ("+" is a space); the first of each name. */
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Headers headers;
        public final byte[] body;
        private final String[] segments;

        Request(StubServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
            String full = exchange.getRequestURI().getRawPath().substring(1);
            int slash = full.indexOf('/');
            host = slash < 0 ? full : full.substring(0, slash);
            path = slash < 0 ? "/" : URLDecoder.decode(full.substring(slash).replace("+", "%2B"), StandardCharsets.UTF_8);
            String raw = exchange.getRequestURI().getRawQuery();
            rawQuery = raw == null ? "" : raw;
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            segments = path.substring(1).split("/", -1);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** Path segment i (0 is the first after the host), or null. */
        public String segment(int i) {
            return i < segments.length ? segments[i] : null;
        }

        public int segments() {
            return segments.length;
        }

        public String param(String name) {
            return query.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(text());
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** A JSON answer: a JsonElement, a String of JSON, or any object Gson can write. */
        public static Reply json(int status, Object json) {
            String text = json instanceof String ? (String) json : GSON.toJson(json);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return json(200, json);
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        /** An error body the app reads: {"error_code":code,"message":...}. */
        public static Reply error(int status, long code, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("error_code", code);
            json.addProperty("message", message);
            return json(status, json);
        }

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** Runs the server until the process ends: {@code StubServer [port]} (default 8099). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port()
                + " (run the app with -Dmobilemet.server=http://127.0.0.1:" + server.port() + ")");
    }
}
