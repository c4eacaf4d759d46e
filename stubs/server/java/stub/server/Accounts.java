/*
 * Part of the stand-in news API backend (see NewsApiServer): users, device ids and sessions.
 */
package stub.server;

import com.google.gson.JsonObject;
import stub.server.NewsApiServer.ApiError;
import stub.server.NewsApiServer.Json;
import stub.server.NewsApiServer.Req;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Accounts {
    private static final Pattern DATA_URI = Pattern.compile("data:image/(\\w+);base64,(.+)", Pattern.DOTALL);

    /** A signed-up, social or device-only user; favours and bookmarks live here. */
    static final class User {
        final int id;
        String email, password, nickname, avatar, pushToken;
        boolean subscribe, pushEnabled = true;
        List<Integer> favors = new ArrayList<>();
        /** "post:12" / "video:301", newest first. */
        final List<String> bookmarks = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    private record Session(User user, String refresh, long expiresAt) {
    }

    private final String baseUrl;
    final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshes = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    int tokenLifetime = 3600;
    private int nextId = 1001;

    Accounts(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private User create(String key) {
        User user = new User(nextId++);
        users.put(user.id, user);
        byKey.put(key, user);
        return user;
    }

    JsonObject signup(String email, String password, boolean subscribe) {
        if (!email.contains("@")) throw new ApiError("00102001", "電郵格式不正確");
        if (byKey.containsKey("email:" + email.toLowerCase())) throw new ApiError("00102002", "此電郵已被註冊");
        User user = create("email:" + email.toLowerCase());
        user.email = email;
        user.password = password;
        user.subscribe = subscribe;
        user.nickname = email.substring(0, email.indexOf('@'));
        return issue(user, UUID.randomUUID().toString());
    }

    JsonObject login(String email, String password) {
        User user = byKey.get("email:" + email.toLowerCase());
        if (user == null || !user.password.equals(password)) throw new ApiError("00102003", "電郵或密碼錯誤");
        return issue(user, UUID.randomUUID().toString());
    }

    JsonObject social(String type, String socialToken) {
        User user = byKey.get(type + ":" + socialToken);
        if (user == null) {
            user = create(type + ":" + socialToken);
            user.nickname = type + " 用戶" + user.id;
        }
        return issue(user, UUID.randomUUID().toString());
    }

    /** A known refresh token gets a new access token; the old access token stops working. */
    JsonObject refresh(String refreshToken) {
        Session old = refreshes.get(refreshToken);
        if (old == null) throw new ApiError("00101009", "登入資訊無效，請重新登入");
        sessions.values().remove(old);
        return issue(old.user, refreshToken);
    }

    void logout(String accessToken, String refreshToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (s == null && refreshToken != null) s = refreshes.get(refreshToken);
        if (s == null) throw new ApiError(NewsApiServer.TOKEN_EXPIRED, "登入已過期，請重新登入");
        sessions.values().remove(s);
        refreshes.remove(s.refresh);
    }

    private JsonObject issue(User user, String refreshToken) {
        String access = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = System.currentTimeMillis() / 1000 + tokenLifetime;
        Session s = new Session(user, refreshToken, expiresAt);
        sessions.put(access, s);
        refreshes.put(refreshToken, s);
        return Json.obj("access_token", access, "refresh_token", refreshToken, "expires_in", expiresAt);
    }

    User byEmail(String email) {
        User user = byKey.get("email:" + email.toLowerCase());
        if (user == null) throw new ApiError("00102004", "此電郵尚未註冊");
        return user;
    }

    /** The stable pseudo user of a device token (users/device, POST init). */
    User device(String deviceToken) {
        User user = byKey.get("device:" + deviceToken);
        return user != null ? user : create("device:" + deviceToken);
    }

    /** The user of a live access token, or null. */
    User session(Req r) {
        Session s = r.token() == null ? null : sessions.get(r.token());
        return s == null || s.expiresAt <= System.currentTimeMillis() / 1000 ? null : s.user;
    }

    /** The user of the Authorization header; the request fails without a live token. */
    User signedIn(Req r) {
        if (r.token() == null) throw new ApiError("00101007", "請先登入");
        User user = session(r);
        if (user == null) throw new ApiError(NewsApiServer.TOKEN_EXPIRED, "登入已過期，請重新登入");
        return user;
    }

    /** Signed-in user when a token is sent; else the path's user id, or "0" = the device's user. */
    User user(Req r) {
        if (r.token() != null) return signedIn(r);
        String id = r.path().length > 0 ? r.p(0) : "0";
        if (!id.equals("0")) {
            User user = id.matches("\\d{1,9}") ? users.get(Integer.parseInt(id)) : null;
            if (user == null) throw new ApiError("00102005", "找不到用戶");
            return user;
        }
        return device(r.need("device_token"));
    }

    JsonObject profile(User user) {
        return Json.obj("user_id", String.valueOf(user.id), "nickname", user.nickname, "avatar", user.avatar);
    }

    void changePassword(User user, String oldPassword, String newPassword) {
        if (user.password == null || !user.password.equals(oldPassword)) throw new ApiError("00102006", "舊密碼不正確");
        user.password = newPassword;
    }

    /** Stores a "data:image/...;base64,..." avatar and points the profile at its URL. */
    void setAvatar(User user, String dataUri) {
        Matcher m = DATA_URI.matcher(dataUri.trim());
        byte[] bytes;
        try {
            bytes = m.matches() ? Base64.getMimeDecoder().decode(m.group(2)) : null;
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) throw new ApiError("00102007", "頭像格式不正確");
        String name = user.id + "-" + (avatars.size() + 1) + (m.group(1).equals("png") ? ".png" : ".jpg");
        avatars.put(name, bytes);
        user.avatar = baseUrl + "avatars/" + name;
    }
}
