/*
 * Stand-in for the app's news API backend (the server behind app.network.ApiService, normally
 * https://api.example/news/v1/) and for the region lookup https://ipcountry.example (GET /ipcountry).
 * Plain JDK HTTP server on 127.0.0.1; state lives in memory and starts fresh from
 * /stub-server/seed.json (classpath) on every start.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's news API routes on the loopback address, answering each request through the
 * first registered route whose method and whole path match, where each "{}" segment becomes a path
 * group handed to the handler. Query and form parameters are merged, with form values replacing
 * query values, and within one string the first occurrence of a repeated key is kept. Paths under
 * images/ and avatars/ are answered with raw bytes before routing and fall through to routing, and
 * so to 404, when nothing is found. An ApiError becomes an error object with its own status, and
 * any other runtime exception becomes a 500 error object. Each started server is recorded by its
 * base URL, so tests can look it up with at().
 */
public final class NewsApiServer {
    static final String TOKEN_EXPIRED = "00101008";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, NewsApiServer> RUNNING = new java.util.concurrent.ConcurrentHashMap<>();

    private final HttpServer http;
    private final String baseUrl;
    private final String country;
    private final Accounts accounts;
    private final Content content;
    private final List<Route> routes = new ArrayList<>();

    public static NewsApiServer start(int port) {
        return start(port, System.getProperty("stub.country", "TW"));
    }

    public static NewsApiServer start(int port, String country) {
        try {
            return new NewsApiServer(port, country);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        NewsApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : System.getProperty("stub.country", "TW"));
        System.out.println(server.baseUrl());
    }

    private NewsApiServer(int port, String country) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.country = country;
        accounts = new Accounts(baseUrl);
        content = new Content(baseUrl);
        routes();
        http.createContext("/", this::handle);
        http.start();
        RUNNING.put(baseUrl, this);
    }

    /** The running server at this base URL (the app's API client keeps the first one it was pointed at). */
    public static NewsApiServer at(String baseUrl) {
        return RUNNING.get(baseUrl);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The live init config (GET init); a test may change it, e.g. force_upgrade.android.min_version. */
    public JsonObject initInfo() {
        return content.init;
    }

    /** Lifetime of access tokens issued from now on (default 3600 s); 0 or less issues expired ones. */
    public void setTokenLifetime(int seconds) {
        accounts.tokenLifetime = seconds;
    }

    /** The push setting last stored for the user with this id (PATCH users/{id}/settings). */
    public boolean pushEnabled(int userId) {
        return accounts.users.get(userId).pushEnabled;
    }

    private void routes() {
        on("POST", "auth/signup", r -> accounts.signup(r.need("email"), r.need("password"), "1".equals(r.get("is_subscribe"))));
        on("POST", "auth/login", r -> accounts.login(r.need("email"), r.need("password")));
        on("POST", "auth/refresh", r -> accounts.refresh(r.need("refresh_token")));
        on("POST", "auth/social_login", r -> accounts.social(r.need("type"), r.need("social_token")));
        on("DELETE", "auth/logout", r -> ok(() -> accounts.logout(r.token(), r.get("refresh_token"))));
        on("GET", "auth/forget_password", r -> ok(() -> accounts.byEmail(r.need("email"))));
        on("GET", "users/device", r -> Json.obj("status", 1, "user_id", accounts.device(r.need("device_token")).id));
        on("GET", "users/{}/profile", r -> accounts.profile(accounts.signedIn(r)));
        on("PUT", "users/{}/profile", r -> ok(() -> accounts.signedIn(r).nickname = r.need("nickname")));
        on("PUT", "users/{}/avatar", r -> ok(() -> accounts.setAvatar(accounts.signedIn(r), r.need("avatar"))));
        on("PATCH", "users/{}/password", r -> ok(() -> accounts.changePassword(accounts.signedIn(r), r.get("old_password"), r.need("new_password"))));
        on("PATCH", "users/{}/settings", r -> ok(() -> accounts.user(r).pushEnabled = !"0".equals(r.need("push_enabled"))));
        on("GET", "users/{}/favors", r -> content.categories(accounts.user(r).favors, false));
        on("POST", "users/{}/favors", r -> ok(() -> accounts.user(r).favors = content.favorIds(r.need("favor_ids"))));
        on("GET", "init", r -> content.init);
        on("POST", "init", r -> ok(() -> accounts.device(r.need("device_token")).pushToken = r.get("setup[push_token]")));
        on("GET", "favors", r -> content.categories(null, true));
        on("GET", "favors/background", r -> content.favorBackground);
        on("GET", "categories", r -> data(content.categories(favors(r), true)));
        on("GET", "nav/bubbles", r -> content.bubbles(favors(r)));
        on("GET", "posts", r -> data(content.withAd(content.page(content.posts(r.num("filter_id", 0)), r.num("offset", 0), 0, content::newsRow), "home".equals(r.get("from")) ? "home" : "list")));
        on("GET", "wpcat/posts", r -> data(content.withAd(content.page(content.wpPosts(r.num("id", 0), r.get("website")), r.num("offset", 0), 0, content::newsRow), "list")));
        on("GET", "posts/popularity", r -> content.popularPosts());
        on("GET", "posts/search", r -> data(content.search(r.need("keyword"), r.num("offset", 0))));
        on("GET", "posts/{}", r -> content.detail(content.post(r.p(0)), true));
        on("GET", "posts/{}/next", r -> content.detail(content.next(content.post(r.p(0)), r.num("filter_id", 0)), true));
        on("GET", "posts/{}/near_posts", r -> content.nearIds(content.post(r.p(0)), r.num("filter_id", 0)));
        on("GET", "posts/{}/comments", r -> data(content.comments(r.p(0), r.get("item_type"), r.num("offset", 0), r.num("limit", 0))));
        on("POST", "posts/{}/comments", r -> ok(() -> content.addComment(r.p(0), r.get("item_type"), r.need("message"), accounts.signedIn(r))));
        on("GET", "bookmarks/posts", r -> data(content.page(accounts.signedIn(r).bookmarks, r.num("offset", 0), r.num("limit", 0), content::bookmarkRow)));
        on("POST", "bookmarks/posts/{}", r -> ok(() -> content.bookmark(accounts.signedIn(r), r.p(0), r.get("item_type"), true)));
        on("DELETE", "bookmarks/posts/{}", r -> ok(() -> content.bookmark(accounts.signedIn(r), r.p(0), r.get("item_type"), false)));
        on("GET", "keywords/popularity", r -> content.popularKeywords());
        on("GET", "keywords/suggestions", r -> content.suggestions(r.need("keyword")));
        on("GET", "playlist", r -> content.playlists());
        on("GET", "playlist/videos", r -> data(content.videos(r.num("playlist_id", 0), r.num("filter_id", 0), r.num("offset", 0), r.num("limit", 0))));
        on("GET", "playlist/videos/{}", r -> content.videoRow(content.video(r.p(0))));
        on("GET", "ads/bottom_sticky", r -> content.ad(r.need("section")));
        on("GET", "ipcountry", r -> Json.obj("country", country));
    }

    private List<Integer> favors(Req r) {
        Accounts.User user = accounts.session(r);
        if (user == null && r.get("device_token") != null) user = accounts.device(r.get("device_token"));
        return user == null ? null : user.favors;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(Runnable action) {
        action.run();
        return Json.obj("status", true);
    }

    private void on(String method, String path, Function<Req, JsonElement> handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("images/") || path.startsWith("avatars/")) {
                byte[] bytes = path.startsWith("images/") ? resource("images/" + path.substring(7)) : accounts.avatars.get(path.substring(8));
                if (bytes != null) {
                    send(ex, 200, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), bytes);
                    return;
                }
            }
            JsonElement body;
            int status = 200;
            try {
                body = dispatch(ex, path);
            } catch (ApiError e) {
                status = e.status;
                body = Json.obj("error", Json.obj("code", e.code, "message", e.getMessage()));
            } catch (RuntimeException e) {
                status = 500;
                body = Json.obj("error", Json.obj("code", "00500000", "message", String.valueOf(e)));
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement dispatch(HttpExchange ex, String path) throws IOException {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                String[] groups = new String[m.groupCount()];
                for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return route.handler.apply(new Req(groups, params, ex.getRequestHeaders().getFirst("Authorization")));
            }
        }
        throw new ApiError(404, "00404000", "找不到 " + ex.getRequestMethod() + " /" + path);
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static byte[] resource(String name) {
        try (InputStream in = NewsApiServer.class.getResourceAsStream("/stub-server/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Route(String method, Pattern pattern, Function<Req, JsonElement> handler) {
    }

    /** One request: path groups, query and form parameters (form wins), Authorization header. */
    record Req(String[] path, Map<String, String> params, String authorization) {
        String p(int i) {
            return path[i];
        }

        String get(String name) {
            return params.get(name);
        }

        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isBlank()) throw new ApiError(400, "00100001", "缺少參數 " + name);
            return v;
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The access token of "Bearer <token>", or null when the header is absent or blank. */
        String token() {
            if (authorization == null || authorization.isBlank()) return null;
            return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        }
    }

    /** An error answer: {"error":{"code","message"}} with the given HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        ApiError(String code, String message) {
            this(400, code, message);
        }
    }

    static final class Json {
        static JsonObject obj(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                String k = (String) kv[i];
                if (v instanceof JsonElement e) o.add(k, e);
                else if (v instanceof Number n) o.addProperty(k, n);
                else if (v instanceof Boolean b) o.addProperty(k, b);
                else if (v != null) o.addProperty(k, v.toString());
            }
            return o;
        }

        static JsonArray arr(List<? extends JsonElement> items) {
            JsonArray a = new JsonArray();
            items.forEach(a::add);
            return a;
        }
    }
}
