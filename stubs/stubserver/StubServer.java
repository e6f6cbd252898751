/*
 * Stand-in for the utility's servers (api-prod.example, billing-prod.example, payments.example ...):
 * a small in-memory HTTP server on 127.0.0.1 that the app reaches through the "scm.server" setting
 * (network.ServerOverride). It answers from its own state and the request.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The stand-in server: start() binds 127.0.0.1 on a free port and registers every Endpoints class
 * of this package; url() is the value of the app's "scm.server" setting.
 */
public final class StubServer implements AutoCloseable {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path variables when the route matches, else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals("*") && !this.method.equalsIgnoreCase(method)) return null;
            if (segments.length != path.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Object> shared = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Endpoints> endpointSets = new ArrayList<>();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server with every Endpoints class of this package registered. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        for (Endpoints endpoints : findEndpoints()) {
            server.endpointSets.add(endpoints);
            endpoints.register(server);
        }
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** The base address, e.g. http://127.0.0.1:41234: the value for the app's "scm.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /**
     * Adds a route. [method] is GET, POST, PUT, DELETE or "*"; [pattern] is the path as the app
     * sends it (the host left out, case ignored), where a segment such as {userId} matches any one
     * segment and is read with request.path("userId").
     */
    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** This server's instance of an endpoint set, to read or change its state from a test. */
    public <T extends Endpoints> T endpoints(Class<T> type) {
        for (Endpoints e : endpointSets) {
            if (type.isInstance(e)) return type.cast(e);
        }
        throw new IllegalArgumentException(type + " is not registered");
    }

    /** State that several endpoint sets share, created on first use under [key]. */
    @SuppressWarnings("unchecked")
    public <T> T shared(String key, Supplier<T> init) {
        return (T) shared.computeIfAbsent(key, k -> init.get());
    }

    /** Starts a session for [userId]; the token is what the app sends back as its Authorization. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** Ends the session of [token]. */
    public void revokeToken(String token) {
        tokens.remove(stripBearer(token));
    }

    /** The user whose session token the request carries, or null. */
    public String userOf(Request request) {
        String auth = request.header("Authorization");
        return auth == null ? null : tokens.get(stripBearer(auth));
    }

    private static String stripBearer(String token) {
        String t = token.trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String[] path = split(request.path);
            Reply found = null;
            for (Route route : routes) {
                Map<String, String> vars = route.match(request.method, path);
                if (vars != null) {
                    request.pathVars.putAll(vars);
                    found = route.handler.handle(request);
                    break;
                }
            }
            reply = found != null ? found : Reply.error(404, "No endpoint for " + request.method + " " + request.path);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** Every class of this package named *Endpoints that implements Endpoints, one instance each. */
    private static List<Endpoints> findEndpoints() throws IOException {
        List<String> names = new ArrayList<>();
        ClassLoader loader = StubServer.class.getClassLoader();
        Enumeration<URL> places = loader.getResources("stubserver");
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                File[] files;
                try {
                    files = new File(place.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                if (files == null) continue;
                for (File f : files) names.add(f.getName());
            } else if ("jar".equals(place.getProtocol())) {
                String jar = place.getPath().substring("file:".length(), place.getPath().indexOf('!'));
                try (JarFile file = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                    Enumeration<JarEntry> entries = file.entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (n.startsWith("stubserver/") && n.indexOf('/', 11) < 0) names.add(n.substring(11));
                    }
                }
            }
        }
        List<Endpoints> found = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith("Endpoints.class")) continue;
            String className = "stubserver." + name.substring(0, name.length() - ".class".length());
            try {
                Class<?> type = Class.forName(className, true, loader);
                if (Endpoints.class.isAssignableFrom(type) && !type.isInterface()) {
                    found.add((Endpoints) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("Cannot create " + className, e);
            }
        }
        return found;
    }

    /** Runs a server until the process ends: java stubserver.StubServer */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        /** The path without host and query, e.g. /configurationapi/api/1/Configuration/Feature. */
        public final String path;
        public final String originalHost;
        public final String body;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, String> pathVars = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private JSONObject json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = exchange.getRequestURI();
            path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
            parsePairs(uri.getRawQuery(), query);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            originalHost = header("X-Original-Host");
            body = read(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parsePairs(body, form);
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** A {name} segment of the route's pattern. */
        public String path(String name) {
            return pathVars.get(name);
        }

        /** The body as a JSON object; an empty object when the body is empty or not an object. */
        public JSONObject json() {
            if (json == null) {
                try {
                    json = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
                } catch (JSONException e) {
                    json = new JSONObject();
                }
            }
            return json;
        }

        /** A parameter from the query, the form fields or the JSON body, in that order; else null. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JSONObject j = json();
            return j.has(name) && !j.isNull(name) ? j.opt(name).toString() : null;
        }

        private static void parsePairs(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                return s;
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final String contentType;
        /** Extra response headers (Content-Disposition of a file, ...). */
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** A binary body (an image) sent in place of [body] when set. */
        public byte[] bytes;

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        /** A file download: [body] with its content type, named [fileName] in Content-Disposition. */
        public static Reply file(String fileName, String body, String contentType) {
            Reply reply = new Reply(200, body, contentType);
            reply.headers.put("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            return reply;
        }

        /**
         * A success in the app's envelope, {"status":{"error":false,"code":200,"message":""},"data":data},
         * which ApiErrorHandler.parseResponse unwraps; [data] is a JSONObject, JSONArray, String,
         * number or boolean.
         */
        public static Reply ok(Object data) {
            JSONObject envelope = new JSONObject();
            try {
                envelope.put("status", status(false, 200, ""));
                envelope.put("data", data == null ? JSONObject.NULL : data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json(200, envelope);
        }

        /**
         * A refusal: HTTP [httpCode] with {"status":{"error":true,"code":httpCode,"message":message}};
         * the app shows the message (ApiErrorHandler.getErrorMessage reads status.message).
         */
        public static Reply error(int httpCode, String message) {
            JSONObject envelope = new JSONObject();
            try {
                envelope.put("status", status(true, httpCode, message));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json(httpCode, envelope);
        }

        /** A JSON body as is (for the APIs that do not use the envelope). */
        public static Reply json(int httpCode, Object body) {
            return new Reply(httpCode, String.valueOf(body), "application/json; charset=utf-8");
        }

        private static JSONObject status(boolean error, int code, String message) throws JSONException {
            JSONObject status = new JSONObject();
            status.put("error", error);
            status.put("code", code);
            status.put("message", message == null ? "" : message);
            return status;
        }
    }

    /** A JSON array of the given objects. */
    public static JSONArray array(Iterable<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) array.put(item);
        return array;
    }
}
