/*
 * Part of the stand-in news API backend (see NewsApiServer): posts, videos, categories, comments,
 * bookmarks and popularity, loaded from /stub-server/seed.json with "{base}" set to the server URL.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stub.server.NewsApiServer.ApiError;
import stub.server.NewsApiServer.Json;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Content {
    static final int PAGE = 10;

    private final String baseUrl;
    final JsonObject init, favorBackground;
    private final JsonObject seed, ads, css, relatedAd;
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>(), tags = new HashMap<>(), wpCats = new HashMap<>();
    private final List<JsonObject> posts, videos;
    private final Map<Integer, Integer> views = new HashMap<>();
    private final Map<String, Integer> keywords = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private int nextCommentId = 1;

    Content(String baseUrl) {
        this.baseUrl = baseUrl;
        String text = new String(NewsApiServer.resource("seed.json"), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        seed = JsonParser.parseString(text).getAsJsonObject();
        init = seed.getAsJsonObject("init");
        favorBackground = seed.getAsJsonObject("favor_background");
        ads = seed.getAsJsonObject("ads");
        css = Json.obj("content", seed.get("css").getAsString());
        relatedAd = seed.getAsJsonObject("related_articles_ad");
        objects(seed, "categories").forEach(c -> categories.put(c.get("id").getAsInt(), c));
        objects(seed, "tags").forEach(t -> tags.put(t.get("id").getAsInt(), t));
        objects(seed, "wp_cats").forEach(w -> wpCats.put(w.get("id").getAsInt(), w));
        Comparator<JsonObject> newestFirst = Comparator.comparing(o -> o.get("time").getAsString());
        posts = objects(seed, "posts").sorted(newestFirst.reversed()).collect(Collectors.toList());
        videos = objects(seed, "videos").sorted(newestFirst.reversed()).collect(Collectors.toList());
        posts.forEach(p -> views.put(id(p), p.has("views") ? p.get("views").getAsInt() : 0));
        seed.getAsJsonObject("keywords").entrySet().forEach(e -> keywords.put(e.getKey(), e.getValue().getAsInt()));
    }

    private static Stream<JsonObject> objects(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static List<Integer> ids(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsInt).toList() : List.of();
    }

    private static JsonArray refs(List<Integer> ids, Map<Integer, JsonObject> table) {
        return Json.arr(ids.stream().map(table::get).filter(x -> x != null).map(x -> Json.obj("id", x.get("id"), "name", x.get("name"), "item_type", x.get("item_type"))).toList());
    }

    // ---- categories, favours, bubbles

    /** All categories, or only the favoured ones when favours are given (and, if allWhenNone, not empty). */
    JsonArray categories(List<Integer> favors, boolean allWhenNone) {
        boolean all = favors == null || (favors.isEmpty() && allWhenNone);
        return refs(categories.keySet().stream().filter(id -> all || favors.contains(id)).toList(), categories);
    }

    List<Integer> favorIds(String csv) {
        List<Integer> ids = new ArrayList<>();
        for (String s : csv.split(",")) {
            int id;
            try {
                id = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("00103001", "興趣編號不正確：" + s);
            }
            if (!categories.containsKey(id)) throw new ApiError("00103001", "興趣編號不正確：" + s);
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    JsonArray bubbles(List<Integer> favors) {
        boolean all = favors == null || favors.isEmpty();
        return Json.arr(objects(seed, "bubbles").filter(b -> all || favors.contains(b.get("category_id").getAsInt())).toList());
    }

    JsonObject ad(String section) {
        if (!ads.has(section)) throw new ApiError("00100002", "未知的版位：" + section);
        return ads.getAsJsonObject(section);
    }

    // ---- posts

    /** Feed order (newest first); filter 0 = all, else a category or tag id. */
    List<JsonObject> posts(int filterId) {
        return posts.stream().filter(p -> filterId == 0 || ids(p, "cats").contains(filterId) || ids(p, "tags").contains(filterId)).toList();
    }

    List<JsonObject> wpPosts(int wpId, String website) {
        JsonObject wp = wpCats.get(wpId);
        if (wp == null || (website != null && !website.isEmpty() && !website.equals(wp.get("website").getAsString()))) return List.of();
        return posts.stream().filter(p -> p.get("wp").getAsInt() == wpId).toList();
    }

    /** By id, or by post_id. */
    JsonObject post(String id) {
        return posts.stream().filter(p -> id.equals(p.get("id").getAsString()) || id.equals(p.get("post_id").getAsString()))
                .findFirst().orElseThrow(() -> new ApiError("00104001", "找不到文章 " + id));
    }

    JsonObject next(JsonObject post, int filterId) {
        List<JsonObject> list = posts(filterId).contains(post) ? posts(filterId) : posts;
        int i = list.indexOf(post);
        if (i + 1 >= list.size()) throw new ApiError("00104002", "已經是最後一篇");
        return list.get(i + 1);
    }

    /** Ids of up to five posts before and after it (itself included) in the filtered order. */
    JsonArray nearIds(JsonObject post, int filterId) {
        List<JsonObject> list = posts(filterId).contains(post) ? posts(filterId) : posts;
        int i = list.indexOf(post);
        JsonArray a = new JsonArray();
        list.subList(Math.max(0, i - 5), Math.min(list.size(), i + 6)).forEach(p -> a.add(id(p)));
        return a;
    }

    <T> JsonArray page(List<T> items, int offset, int limit, Function<T, JsonObject> row) {
        int size = limit > 0 ? limit : PAGE;
        int from = Math.min(Math.max(offset, 0), items.size());
        return Json.arr(items.subList(from, (int) Math.min(items.size(), (long) from + size)).stream().map(row).toList());
    }

    /** A feed page with the section's banner row (when enabled) after its third post. */
    JsonArray withAd(JsonArray page, String section) {
        JsonObject ad = ads.getAsJsonObject(section);
        if (page.size() < 3 || !ad.get("enabled").getAsBoolean()) return page;
        JsonArray a = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            a.add(page.get(i));
            if (i == 2) a.add(Json.obj("type", "ad", "item_type", "ad", "width", ad.get("width"), "height", ad.get("height"), "targets", ad.get("targets")));
        }
        return a;
    }

    /** NewsData / MixtureData row of a post. */
    JsonObject newsRow(JsonObject p) {
        JsonObject wp = wpCats.get(p.get("wp").getAsInt());
        return Json.obj("id", id(p), "post_id", p.get("post_id"), "type", "post", "item_type", "post", "title", p.get("title"),
                "category", refs(ids(p, "cats"), categories), "tags", refs(ids(p, "tags"), tags),
                "thumbnail", p.get("cover"), "cover", p.get("cover"), "published_time", p.get("time"),
                "universal_url", baseUrl + "p/" + p.get("post_id").getAsString(), "website", wp.get("website"), "aol_video", p.get("aol_video"));
    }

    /** NewsDetail of a post; counts a view. */
    JsonObject detail(JsonObject p, boolean countView) {
        if (countView) views.merge(id(p), 1, Integer::sum);
        JsonObject d = newsRow(p);
        JsonObject wp = wpCats.get(p.get("wp").getAsInt());
        JsonArray blocks = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("content")) {
            JsonObject b = e.isJsonPrimitive() ? Json.obj("type", "text", "properties", Json.obj("content", e.getAsString())) : e.getAsJsonObject().deepCopy();
            if (!b.has("targets")) b.add("targets", new JsonArray());
            blocks.add(b);
        }
        d.add("content", blocks);
        d.add("css", css);
        d.add("img_view", p.get("cover"));
        d.addProperty("locked", p.has("locked") && p.get("locked").getAsBoolean());
        if (p.has("lock_limit")) d.add("lock_limit", p.get("lock_limit"));
        d.add("editors", p.get("editor"));
        d.add("creator_editor", p.get("editor"));
        d.add("wp_category", wp);
        d.add("first_wp_cat", wp);
        d.add("wp_cats", Json.arr(List.of(wp)));
        d.add("related_articles_ad", relatedAd);
        if (p.has("source")) d.add("source", p.get("source"));
        d.add("author", Json.obj("name", p.get("editor"), "website", wp.get("website")));
        return d;
    }

    private static String text(JsonObject p) {
        StringBuilder sb = new StringBuilder(p.get("title").getAsString());
        p.getAsJsonArray("content").forEach(e -> {
            JsonObject props = e.isJsonObject() ? e.getAsJsonObject().getAsJsonObject("properties") : null;
            sb.append(' ').append(e.isJsonPrimitive() ? e.getAsString() : props != null && props.has("content") ? props.get("content").getAsString() : "");
        });
        return sb.toString().replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT);
    }

    /** News rows and video rows (with videoData) matching the keyword; a first-page search counts for popularity. */
    JsonArray search(String keyword, int offset) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (offset <= 0) keywords.merge(keyword.trim(), 1, Integer::sum);
        List<JsonObject> rows = new ArrayList<>();
        posts.stream().filter(p -> text(p).contains(k) || refs(ids(p, "tags"), tags).toString().toLowerCase(Locale.ROOT).contains(k)).forEach(p -> rows.add(newsRow(p)));
        videos.stream().filter(v -> (v.get("title").getAsString() + v.get("description").getAsString()).toLowerCase(Locale.ROOT).contains(k)).forEach(v -> rows.add(mixture(v)));
        return page(rows, offset, 0, r -> r);
    }

    JsonArray suggestions(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        Map<String, Integer> pool = new LinkedHashMap<>(keywords);
        Stream.concat(tags.values().stream(), categories.values().stream()).forEach(t -> pool.putIfAbsent(t.get("name").getAsString(), 0));
        return Json.arr(pool.entrySet().stream().filter(e -> e.getKey().toLowerCase(Locale.ROOT).contains(k))
                .sorted(Comparator.comparing((Map.Entry<String, Integer> e) -> !e.getKey().toLowerCase(Locale.ROOT).startsWith(k)).thenComparing(e -> -e.getValue()))
                .limit(10).map(e -> Json.obj("keyword", e.getKey(), "count", e.getValue())).toList());
    }

    JsonArray popularKeywords() {
        return Json.arr(keywords.entrySet().stream().sorted(Comparator.comparing(e -> -e.getValue())).limit(10)
                .map(e -> Json.obj("keyword", e.getKey(), "count", e.getValue())).toList());
    }

    JsonArray popularPosts() {
        return Json.arr(posts.stream().sorted(Comparator.comparing(p -> -views.get(id(p)))).limit(10)
                .map(p -> Json.obj("id", id(p), "post_id", p.get("post_id"), "title", p.get("title"), "thumbnail", p.get("cover"), "views", views.get(id(p)))).toList());
    }

    // ---- videos

    JsonObject video(String id) {
        return videos.stream().filter(v -> id.equals(v.get("id").getAsString())).findFirst()
                .orElseThrow(() -> new ApiError("00104003", "找不到影片 " + id));
    }

    /** VideoData. */
    JsonObject videoRow(JsonObject v) {
        return Json.obj("id", id(v), "item_type", "video", "title", v.get("title"), "share_title", v.get("title").getAsString() + "｜影片",
                "category", refs(ids(v, "cats"), categories), "thumbnail", v.get("thumbnail"), "video_url", v.get("url"),
                "description", v.get("description"), "playlist_id", v.get("playlist_id"), "published_time", v.get("time"),
                "universal_url", baseUrl + "v/" + id(v));
    }

    /** MixtureData row of a video. */
    private JsonObject mixture(JsonObject v) {
        return Json.obj("id", id(v), "item_type", "video", "title", v.get("title"), "category", refs(ids(v, "cats"), categories),
                "thumbnail", v.get("thumbnail"), "published_time", v.get("time"), "universal_url", baseUrl + "v/" + id(v), "videoData", videoRow(v));
    }

    /** By playlist when playlistId > 0, else by category filter (0 = all; a category's list has the home banner row). */
    JsonArray videos(int playlistId, int filterId, int offset, int limit) {
        JsonArray page = page(videos.stream().filter(v -> playlistId > 0 ? v.get("playlist_id").getAsInt() == playlistId
                : filterId == 0 || ids(v, "cats").contains(filterId)).toList(), offset, limit, this::videoRow);
        return playlistId == 0 && filterId > 0 ? withAd(page, "home") : page;
    }

    JsonObject playlists() {
        return Json.obj("playlists", Json.arr(objects(seed, "playlists").map(pl -> {
            JsonObject o = pl.deepCopy();
            o.addProperty("count", videos.stream().filter(v -> v.get("playlist_id").getAsInt() == id(pl)).count());
            return o;
        }).toList()));
    }

    // ---- bookmarks and comments

    /** The post or video that an item_type ("post" by default, or "video") and id name. */
    private JsonObject item(String id, String itemType) {
        return "video".equals(itemType) ? video(id) : post(id);
    }

    void bookmark(Accounts.User user, String id, String itemType, boolean add) {
        String type = "video".equals(itemType) ? "video" : "post";
        String key = type + ":" + id(item(id, type));
        user.bookmarks.remove(key);
        if (add) user.bookmarks.add(0, key);
    }

    JsonObject bookmarkRow(String key) {
        String[] k = key.split(":");
        return k[0].equals("video") ? mixture(video(k[1])) : newsRow(post(k[1]));
    }

    JsonArray comments(String id, String itemType, int offset, int limit) {
        String type = "video".equals(itemType) ? "video" : "post";
        return page(comments.getOrDefault(type + ":" + id(item(id, type)), List.of()), offset, limit, c -> c);
    }

    void addComment(String id, String itemType, String message, Accounts.User user) {
        String type = "video".equals(itemType) ? "video" : "post";
        int target = id(item(id, type));
        comments.computeIfAbsent(type + ":" + target, x -> new ArrayList<>()).add(0, Json.obj("id", nextCommentId++,
                "item_type", type, "post_id", target, "user_id", String.valueOf(user.id), "nickname", user.nickname,
                "avatar", user.avatar, "message", message, "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }
}
