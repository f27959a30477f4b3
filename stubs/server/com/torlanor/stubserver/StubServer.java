// Stand-in for the app's REST server (used by tests and the start command): an in-memory HTTP server
// that serves every endpoint of com.torlanor.app.data.api.ApiService the app calls.
package com.torlanor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: binds 127.0.0.1, routes requests to {@link AccountApi} and {@link MarketApi}, checks
 * bearer tokens, parses query strings, forms, JSON bodies and multipart uploads, and serves uploaded
 * files under /uploads. All state lives in one {@link Store}; handlers run while holding its lock.
 *
 * Settings (system properties, or the start overload): stub.clientId (default "torlanor-android"),
 * stub.clientSecret (default "torlanor-secret"), stub.dataDir (default "stubs/server-data"),
 * stub.tokenTtl (seconds an access token lives, default 7200).
 */
public final class StubServer {
    public static final String DEFAULT_CLIENT_ID = "torlanor-android";
    public static final String DEFAULT_CLIENT_SECRET = "torlanor-secret";
    public static final String DEFAULT_DATA_DIR = "stubs/server-data";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        AccountApi.register(this, store);
        MarketApi.register(this, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port (0 = any free port) with the settings from system properties. */
    public static StubServer start(int port) {
        return start(port, findDataDir(System.getProperty("stub.dataDir", DEFAULT_DATA_DIR)),
                System.getProperty("stub.clientId", DEFAULT_CLIENT_ID),
                System.getProperty("stub.clientSecret", DEFAULT_CLIENT_SECRET));
    }

    /** Starts with an explicit reference-data directory and OAuth client pair. */
    public static StubServer start(int port, File dataDir, String clientId, String clientSecret) {
        try {
            long ttl = Long.parseLong(System.getProperty("stub.tokenTtl", "7200"));
            return new StubServer(port, new Store(dataDir, clientId, clientSecret, ttl));
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the stub server: " + e.getMessage(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The server's state, for test set-up and checks. Lock it (synchronized) while touching it. */
    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        StubServer server = start(port);
        System.out.println("Stub server listening on " + server.url());
        Thread.currentThread().join();
    }

    /** A relative path is looked up from the working directory and then from its parents. */
    private static File findDataDir(String path) {
        File f = new File(path);
        if (f.isAbsolute() || f.isDirectory()) return f;
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, path);
            if (candidate.isDirectory()) return candidate;
        }
        return f;
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req req) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.open = open;
            this.handler = handler;
        }
    }

    /** Adds a route that needs a bearer token. "{name}" in the path matches one segment. */
    void route(String method, String path, Handler handler) { add(method, path, false, handler); }

    /** Adds a route anyone may call. */
    void open(String method, String path, Handler handler) { add(method, path, true, handler); }

    private void add(String method, String path, boolean open, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer("^");
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        regex.append("/?$");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, open, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            resp = dispatch(ex);
        } catch (ApiError e) {
            resp = Resp.error(e.status, e.messages);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.error(500, Collections.singletonList("Internal error: " + e));
        }
        send(ex, resp);
    }

    private Resp dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        if (method.equals("GET") && path.startsWith("/uploads/")) {
            synchronized (store) {
                return store.serveUpload(path);
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Req req = new Req(ex, readAll(ex.getRequestBody()));
            for (int i = 0; i < route.names.size(); i++) {
                req.pathParams.put(route.names.get(i), decode(m.group(i + 1)));
            }
            synchronized (store) {
                if (!route.open) req.user = store.authenticate(req.header("Authorization"));
                Object result = route.handler.handle(req);
                return result instanceof Resp ? (Resp) result : Resp.ok((JsonElement) result);
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found");
    }

    private static void send(HttpExchange ex, Resp resp) throws IOException {
        byte[] bytes = resp.bytes != null ? resp.bytes
                : GSON.toJson(resp.json == null ? new JsonObject() : resp.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        if (resp.status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"torlanor\"");
        ex.sendResponseHeaders(resp.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- requests and responses

    /** One request: path parameters, query, form fields, JSON body and multipart parts, and the caller. */
    static final class Req {
        final String method;
        final Headers headers;
        final byte[] body;
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final Map<String, Part> parts;
        Store.User user;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod().toUpperCase();
            this.headers = ex.getRequestHeaders();
            this.body = body;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            String type = contentType();
            this.form = type.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(new String(body, StandardCharsets.UTF_8)) : Collections.<String, List<String>>emptyMap();
            // The boundary is case-sensitive: read it from the header as sent.
            this.parts = type.startsWith("multipart/") ? parseMultipart(header("Content-Type"), body) : Collections.<String, Part>emptyMap();
        }

        String header(String name) { return headers.getFirst(name); }

        String contentType() {
            String t = header("Content-Type");
            return t == null ? "" : t.toLowerCase();
        }

        String path(String name) { return pathParams.get(name); }

        /** A query or form value; blank values count as absent. */
        String param(String name) {
            List<String> values = params(name);
            for (String v : values) if (v != null && !v.trim().isEmpty()) return v.trim();
            return null;
        }

        List<String> params(String name) {
            List<String> values = new ArrayList<>();
            if (query.containsKey(name)) values.addAll(query.get(name));
            if (form.containsKey(name)) values.addAll(form.get(name));
            return values;
        }

        Double doubleParam(String name) {
            String v = param(name);
            if (v == null) return null;
            try {
                double d = Double.parseDouble(v);
                return Double.isNaN(d) ? null : d;
            } catch (NumberFormatException e) {
                throw new ApiError(422, name + " is not a number");
            }
        }

        int intParam(String name, int dflt) {
            Double d = doubleParam(name);
            return d == null ? dflt : d.intValue();
        }

        /** The JSON body; an empty body is {}. */
        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (!e.isJsonObject()) throw new ApiError(422, "Request body must be a JSON object");
                        json = e.getAsJsonObject();
                    } catch (RuntimeException e) {
                        if (e instanceof ApiError) throw e;
                        throw new ApiError(422, "Malformed JSON body");
                    }
                }
            }
            return json;
        }

        /** The JSON body, unwrapped when the client put it under the given key ({"user": {...}}). */
        JsonObject json(String wrapper) {
            JsonObject j = json();
            return j.has(wrapper) && j.get(wrapper).isJsonObject() ? j.getAsJsonObject(wrapper) : j;
        }
    }

    /** One multipart/form-data part. */
    static final class Part {
        String name;
        String fileName;
        String contentType = "application/octet-stream";
        byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8).trim(); }
    }

    static final class Resp {
        int status = 200;
        JsonElement json;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";

        static Resp ok(JsonElement json) { return status(200, json); }

        static Resp status(int status, JsonElement json) {
            Resp r = new Resp();
            r.status = status;
            r.json = json;
            return r;
        }

        static Resp bytes(byte[] data, String contentType) {
            Resp r = new Resp();
            r.bytes = data;
            r.contentType = contentType;
            return r;
        }

        static Resp error(int status, List<String> messages) {
            JsonObject o = new JsonObject();
            JsonArray errors = new JsonArray();
            for (String m : messages) errors.add(m);
            o.add("errors", errors);
            return status(status, o);
        }
    }

    /** Thrown by handlers; becomes {"errors": [...]} with the status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final List<String> messages;

        ApiError(int status, String... messages) {
            super(String.join(". ", messages));
            this.status = status;
            this.messages = Arrays.asList(messages);
        }

        ApiError(int status, List<String> messages) {
            super(String.join(". ", messages));
            this.status = status;
            this.messages = messages;
        }
    }

    // ---------------------------------------------------------------- parsing

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses a=1&b[]=2&b[]=3 into a multimap (used for query strings and url-encoded forms). */
    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    /** Splits a multipart/form-data body on its boundary and reads each part's Content-Disposition. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentType);
        if (!bm.find()) throw new ApiError(422, "Multipart body without boundary");
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) break;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            Part part = new Part();
            String headerText = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-type")) part.contentType = value;
                if (name.equals("content-disposition")) {
                    part.name = dispositionValue(value, "name");
                    part.fileName = dispositionValue(value, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            if (part.name != null) parts.put(part.name, part);
            pos = next;
        }
        return parts;
    }

    private static String dispositionValue(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=(?:\"([^\"]*)\"|([^;]*))", Pattern.CASE_INSENSITIVE).matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
