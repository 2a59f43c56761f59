// Stand-in for the app's REST backend, which can't be had here: a local HTTP server on a loopback port that
// stores, lists (filters[...], page, per_page), creates, updates and deletes the objects of its shipped
// data.json, checks passwords and issues tokens. Routes added with route()/openRoute() come before the generic
// REST over api/<collection> and api/<collection>/<id>.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {

    /** Answers one routed request with the whole response body (see ok() and page()); throws Failure for an error. */
    public interface Handler {
        JsonObject handle(Request request, Store store);
    }

    /** One request as a route's handler sees it. */
    public static final class Request {
        public final String method;
        /** Without leading or trailing slashes, e.g. "api/units/5f0c...". */
        public final String path;
        /** Values of the route pattern's {name} segments. */
        public final Map<String, String> pathParams;
        /** Decoded query parameters, each name with all its values, e.g. "filters[property_id][]" -> [...]. */
        public final Map<String, List<String>> query;
        /** JSON body, or the fields of a form or multipart body; empty when there is none. */
        public final JsonObject body;
        /** The user of the request's token, or null without a valid token. */
        public final JsonObject user;
        /** The app's "platform" header, "android/<system release>/<app version>", or null. */
        public final String platform;

        Request(String method, String path, Map<String, String> pathParams, Map<String, List<String>> query,
                JsonObject body, JsonObject user, String platform) {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.body = body;
            this.user = user;
            this.platform = platform;
        }

        /** The first value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** An error answer: HTTP status, a readable message and a short key. */
    public static final class Failure extends RuntimeException {
        public final int status;
        public final String key;

        public Failure(int status, String message, String key) {
            super(message);
            this.status = status;
            this.key = key;
        }
    }

    private record Route(String method, String[] pattern, Handler handler, boolean open) {}

    private record Session(String userId, long expiresAt) {}

    private record Upload(String contentType, byte[] bytes) {}

    /** Collections that sign-up lists before anyone is signed in. */
    private static final Set<String> OPEN_COLLECTIONS = Set.of("properties", "units");
    private static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;
    private static final Pattern FILTER = Pattern.compile("filters\\[([^\\]]+)\\](\\[\\])?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Refresh token -> the auth token issued with it. */
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    private BackendStandIn(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::exchange);
        openRoute("POST", "api/login", (req, st) -> {
            String email = text(req.body, "email");
            String password = text(req.body, "password");
            if (email == null || password == null) {
                throw new Failure(422, "The email and password fields are required.", "validation_error");
            }
            for (JsonObject user : st.list("users")) {
                if (email.trim().equalsIgnoreCase(text(user, "email")) && password.equals(text(user, "password"))) {
                    return AuthRoutes.withAppUpdate(ok("Login successful.", withNewTokens(user)), st, req);
                }
            }
            throw new Failure(401, "These credentials do not match our records.", "invalid_credentials");
        });
        openRoute("POST", "api/token/refresh", (req, st) -> {
            String refresh = text(req.body, "refresh_token");
            String auth = refresh == null ? null : refreshTokens.remove(refresh);
            Session old = auth == null ? null : sessions.remove(auth);
            JsonObject user = old == null ? null : st.get("users", old.userId());
            if (user == null) throw new Failure(401, "The refresh token is invalid or has expired.", "invalid_refresh_token");
            return ok("Token refreshed.", withNewTokens(user));
        });
        VisitorRoutes.install(this);
        StaffHomeRoutes.register(this);
        ReservationRoutes.register(this);
        CommunityRoutes.register(this);
        ChatRoutes.register(this);
        PackageRoutes.register(this);
        WorkOrderRoutes.register(this);
        PaymentRoutes.register(this);
        DoorRoutes.register(this);
        ActivityRoutes.register(this);
        ValetRoutes.register(this);
        ConciergeRoutes.register(this);
        MindbodyRoutes.register(this);
        EventRoutes.register(this);
        FormRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1 with a free port, holding a fresh copy of the shipped data. */
    public static BackendStandIn start() {
        try (InputStream data = BackendStandIn.class.getResourceAsStream("data.json")) {
            if (data == null) throw new IllegalStateException("backend/data.json is not on the class path");
            BackendStandIn backend = new BackendStandIn(Store.load(data));
            AuthRoutes.register(backend);
            HomeRoutes.register(backend);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/", the app's base URL for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Serves the bytes at GET uploads/<name>, as if they had been uploaded. */
    void addUpload(String name, String contentType, byte[] bytes) {
        uploads.put(name, new Upload(contentType, bytes));
    }

    /** Adds a route that needs a valid token. The pattern's {name} segments match any one path segment. */
    public BackendStandIn route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), trim(pathPattern).split("/"), handler, false));
        return this;
    }

    /** Adds a route that is served without a token. */
    public BackendStandIn openRoute(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), trim(pathPattern).split("/"), handler, true));
        return this;
    }

    /** The success envelope {"msg": msg, "data": data}. */
    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        body.add("data", data);
        return body;
    }

    /** The objects that pass every filters[field] and filters[field][] parameter of the query. */
    public static List<JsonObject> filter(List<JsonObject> items, Map<String, List<String>> query) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : items) {
            boolean all = true;
            for (Map.Entry<String, List<String>> q : query.entrySet()) {
                Matcher m = FILTER.matcher(q.getKey());
                if (!m.matches()) continue;
                boolean any = false;
                for (String value : q.getValue()) any |= matches(item.get(m.group(1)), value);
                all &= any;
            }
            if (all) kept.add(item);
        }
        return kept;
    }

    /** {"count": all items, "results": the page asked by page (from 1) and per_page (all when absent)}. */
    public static JsonObject page(List<JsonObject> items, Map<String, List<String>> query) {
        long perPage = number(query, "per_page", 0);
        long from = perPage > 0 ? Math.min(items.size(), (Math.max(1, number(query, "page", 1)) - 1) * perPage) : 0;
        long to = perPage > 0 ? Math.min(items.size(), from + perPage) : items.size();
        JsonArray results = new JsonArray();
        for (JsonObject item : items.subList((int) from, (int) to)) results.add(item);
        JsonObject data = new JsonObject();
        data.addProperty("count", items.size());
        data.add("results", results);
        return data;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = trim(ex.getRequestURI().getPath());
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (method.equals("GET") && path.startsWith("uploads/")) {
                Upload upload = uploads.get(path.substring("uploads/".length()));
                if (upload == null) throw new Failure(404, "No such file.", "not_found");
                ex.getResponseHeaders().set("Content-Type", upload.contentType());
                send(ex, 200, upload.bytes());
                return;
            }
            String[] segments = path.split("/");
            Route route = null;
            Map<String, String> params = null;
            for (Route r : routes) {
                params = r.method().equals(method) ? match(r.pattern(), segments) : null;
                if (params != null) {
                    route = r;
                    break;
                }
            }
            boolean open = route != null ? route.open()
                    : method.equals("GET") && segments.length > 1 && segments[0].equals("api")
                    && OPEN_COLLECTIONS.contains(segments[1]);
            if (!open && user == null) throw new Failure(401, "Unauthenticated.", "unauthenticated");
            JsonObject body = readBody(ex);
            JsonObject reply = route != null
                    ? route.handler().handle(new Request(method, path, params, query, body, user, ex.getRequestHeaders().getFirst("platform")), store)
                    : rest(method, segments, query, body);
            sendJson(ex, 200, reply);
        } catch (Failure f) {
            sendJson(ex, f.status, error(f.getMessage(), f.key));
        } catch (RuntimeException e) {
            sendJson(ex, 500, error("Server error: " + e, "server_error"));
        }
    }

    private JsonObject rest(String method, String[] segments, Map<String, List<String>> query, JsonObject body) {
        if (segments.length < 2 || segments.length > 3 || !segments[0].equals("api")) {
            throw new Failure(404, "Not found.", "not_found");
        }
        String collection = segments[1];
        String id = segments.length == 3 ? segments[2] : null;
        body.remove("_id");
        if (id == null && method.equals("GET")) return ok("Success", page(filter(store.list(collection), query), query));
        if (id == null && method.equals("POST")) return ok("Created.", store.put(collection, body));
        if (id == null) throw new Failure(405, "Method not allowed.", "method_not_allowed");
        JsonObject item = method.equals("DELETE") ? store.delete(collection, id) : store.get(collection, id);
        if (item == null) throw new Failure(404, "Not found.", "not_found");
        switch (method) {
            case "GET":
                return ok("Success", item);
            case "DELETE":
                return ok("Deleted.", item);
            case "PUT":
            case "PATCH":
                for (Map.Entry<String, JsonElement> field : body.entrySet()) item.add(field.getKey(), field.getValue());
                return ok("Updated.", store.put(collection, item));
            default:
                throw new Failure(405, "Method not allowed.", "method_not_allowed");
        }
    }

    private JsonObject withNewTokens(JsonObject user) {
        String auth = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(auth, new Session(text(user, "_id"), expiresAt));
        refreshTokens.put(refresh, auth);
        JsonObject reply = user.deepCopy();
        reply.addProperty("auth_token", auth);
        reply.addProperty("auth_token_expires_at", expiresAt);
        reply.addProperty("refresh_token", refresh);
        return reply;
    }

    /** The user of "Bearer <token>" or a bare token, or null. */
    private JsonObject userOf(String authorization) {
        if (authorization == null) return null;
        String token = authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Session session = sessions.get(token);
        if (session == null || session.expiresAt() < System.currentTimeMillis()) return null;
        return store.get("users", session.userId());
    }

    private JsonObject readBody(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject body = new JsonObject();
        if (bytes.length == 0) return body;
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> field : parseQuery(new String(bytes, StandardCharsets.UTF_8)).entrySet()) {
                for (String value : field.getValue()) addField(body, field.getKey(), new JsonPrimitive(value));
            }
        } else if (type.toLowerCase().startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
            if (!boundary.find()) throw new Failure(400, "The multipart body has no boundary.", "invalid_body");
            readMultipart(bytes, boundary.group(1), body);
        } else {
            try {
                JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                if (json.isJsonObject()) return json.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new Failure(400, "The request body is not valid JSON.", "invalid_body");
            }
        }
        return body;
    }

    /** Text parts become fields; file parts are kept for GET uploads/<name> and become {"url": "uploads/<name>"}. */
    private void readMultipart(byte[] bytes, String boundary, JsonObject body) {
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int start = all.indexOf("\r\n", at) + 2;
            int end = all.indexOf("\r\n" + delimiter, start);
            int headersEnd = all.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || headersEnd < 0 || headersEnd > end) break;
            String headers = new String(all.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(bytes, headersEnd + 4, end);
            Matcher name = PART_NAME.matcher(headers);
            Matcher file = PART_FILE.matcher(headers);
            Matcher type = PART_TYPE.matcher(headers);
            String contentType = type.find() ? type.group(1) : "application/octet-stream";
            if (name.find() && file.find()) {
                String stored = Store.newId() + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(stored, new Upload(contentType, content));
                JsonObject ref = new JsonObject();
                ref.addProperty("url", "uploads/" + stored);
                addField(body, name.group(1), ref);
            } else if (name.find(0)) {
                String text = new String(content, StandardCharsets.UTF_8);
                addField(body, name.group(1), contentType.startsWith("application/json")
                        ? JsonParser.parseString(text) : new JsonPrimitive(text));
            }
            at = end + 2;
        }
    }

    /** "name[]" always gives an array; a name met twice becomes one. */
    private static void addField(JsonObject body, String name, JsonElement value) {
        boolean list = name.endsWith("[]");
        String key = list ? name.substring(0, name.length() - 2) : name;
        JsonElement old = body.get(key);
        if (old == null && !list) {
            body.add(key, value);
            return;
        }
        JsonArray values = old == null ? new JsonArray() : old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
        if (old != null && !old.isJsonArray()) values.add(old);
        values.add(value);
        body.add(key, values);
    }

    /**
     * Loose equality of a field with a query value: numbers by value, booleans also as 1/0, a missing field as
     * false/0/empty; an array matches when an element does, an object when its _id or another *_id field does.
     */
    private static boolean matches(JsonElement field, String value) {
        if (field == null || field.isJsonNull()) {
            return value.isEmpty() || value.equals("0") || value.equalsIgnoreCase("false") || value.equals("null");
        }
        if (field.isJsonArray()) {
            for (JsonElement element : field.getAsJsonArray()) if (matches(element, value)) return true;
            return false;
        }
        if (field.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : field.getAsJsonObject().entrySet()) {
                if (e.getKey().endsWith("_id") && e.getValue().isJsonPrimitive() && matches(e.getValue(), value)) return true;
            }
            return false;
        }
        JsonPrimitive p = field.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean() ? value.equalsIgnoreCase("true") || value.equals("1")
                    : value.equalsIgnoreCase("false") || value.equals("0");
        }
        if (p.getAsString().equals(value)) return true;
        if (!p.isNumber()) return false;
        String v = value.equalsIgnoreCase("true") ? "1" : value.equalsIgnoreCase("false") ? "0" : value;
        try {
            return p.getAsBigDecimal().compareTo(new BigDecimal(v)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return params;
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static long number(Map<String, List<String>> query, String name, long fallback) {
        List<String> values = query.get(name);
        try {
            return values == null || values.isEmpty() ? fallback : Long.parseLong(values.get(0).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    /** The error envelope; "error" is an object because the app reads error.description. */
    private static JsonObject error(String msg, String key) {
        JsonObject error = new JsonObject();
        error.addProperty("key", key);
        error.addProperty("description", msg);
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        body.add("error", error);
        return body;
    }

    /** Passwords are never sent back. */
    private static JsonElement withoutPasswords(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement element : e.getAsJsonArray()) copy.add(withoutPasswords(element));
            return copy;
        }
        if (!e.isJsonObject()) return e;
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            if (!field.getKey().equals("password")) copy.add(field.getKey(), withoutPasswords(field.getValue()));
        }
        return copy;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, GSON.toJson(withoutPasswords(body)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
