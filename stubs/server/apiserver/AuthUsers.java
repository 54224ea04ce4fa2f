// Stands in for the app's API server (which can't be had here): configuration, OAuth tokens,
// registration, password, profile, follows, blocking, reports, devices, notifications, people
// search and Facebook/Twitter friends among the registered users.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Envelope;
import apiserver.ApiServer.Req;
import apiserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static apiserver.Store.m;
import static apiserver.Store.s;

class AuthUsers {
    private final Store st;

    AuthUsers(Store st) {
        this.st = st;
    }

    void register(ApiServer srv) {
        srv.on("GET", "api/v1/configuration", r -> m("configuration", st.configuration));
        srv.on("POST", "oauth/token", this::token);
        srv.on("POST", "api/v1/users/merge", this::merge);
        srv.on("POST", "oauth/revoke", this::revoke);
        srv.on("PUT", "api/v1/users/reset_password", this::resetPassword);
        srv.on("POST", "api/v1/users/password", this::updatePassword);
        srv.on("POST", "api/v1/users", this::registerUser);
        srv.on("GET", "api/v1/users/me", r -> m("user", st.user(r.me(), r.me)));
        srv.on("PUT", "api/v1/users/me", this::updateMe);
        srv.on("GET", "api/v1/users/{user_id}", r -> {
            User u = st.user(r.id("user_id"));
            if (st.hidden(r.me(), u.id) && !r.me.blocked.contains(u.id)) throw new ApiError(404, 404, "User not found.");
            return m("user", st.user(u, r.me));
        });
        srv.on("GET", "api/v1/users/{user_id}/friends", r -> m("followed_users",
                st.users(Store.page(visible(r, st.user(r.id("user_id")).following.stream().map(st.users::get).collect(Collectors.toList())), r.query), r.me)));
        srv.on("GET", "api/v1/users/{user_id}/followers", r -> {
            long id = st.user(r.id("user_id")).id;
            return m("following_users", st.users(Store.page(visible(r, st.users.values().stream().filter(u -> u.following.contains(id)).collect(Collectors.toList())), r.query), r.me));
        });
        srv.on("POST", "api/v1/users/{user_id}/friends", this::follow);
        srv.on("DELETE", "api/v1/users/{user_id}/friends", r -> {
            User u = st.user(r.id("user_id"));
            r.me().following.remove(u.id);
            r.me.followedAt.remove(u.id);
            return m("data", "unfollowed " + u.username);
        });
        srv.on("GET", "api/v1/users/notifications", this::notifications);
        srv.on("POST", "api/v1/users/devices", this::addDevice);
        srv.on("POST", "api/v1/users/blocked_users", r -> {
            Long id = Store.l(r.body, "user_id", "blocked_user_id", "id");
            if (id == null) throw new ApiError(422, 422, "user_id is missing.");
            User u = st.user(id);
            r.me().blocked.add(u.id);
            r.me.following.remove(u.id);
            u.following.remove(r.me.id);
            return m("code", 0, "message", u.username + " blocked", "data", m("user", st.user(u, r.me)));
        });
        srv.on("DELETE", "api/v1/users/blocked_users", r -> {
            User u = st.user(Long.parseLong(r.query.getOrDefault("user_id", "0")));
            r.me().blocked.remove(u.id);
            return m("code", 0, "message", u.username + " unblocked", "data", m("user", st.user(u, r.me)));
        });
        srv.on("POST", "api/v1/users/{user_id}/reports", r -> {
            User u = st.user(r.id("user_id"));
            r.me();
            u.reports++;
            return m("code", 0, "message", "Report received", "data", m("reports", u.reports));
        });
        srv.on("POST", "api/v1/searches/users", this::searchUsers);
        srv.on("PUT", "api/v1/users/facebook_friends", r -> {
            r.me().facebookId = r.me.facebookId != null ? r.me.facebookId : s(r.body, "facebook_access_token");
            return m("facebook_friends", st.users(Store.page(visible(r, st.users.values().stream()
                    .filter(u -> u.facebookId != null && u.id != r.me.id).collect(Collectors.toList())), r.query), r.me));
        });
        srv.on("PUT", "api/v1/users/twitter_friends", r -> {
            String uid = s(r.body, "twitter_uid");
            if (uid != null) r.me().twitterId = uid;
            return m("twitter_friends", st.users(Store.page(visible(r, st.users.values().stream()
                    .filter(u -> u.twitterId != null && u.id != r.me().id).collect(Collectors.toList())), r.query), r.me));
        });
    }

    private List<User> visible(Req r, List<User> list) {
        return list.stream().filter(u -> u != null && !st.hidden(r.me, u.id)).collect(Collectors.toList());
    }

    /** The fields of a request body, whether sent flat or inside a "user" object. */
    private static JsonObject fields(JsonObject body) {
        JsonObject u = Store.o(body, "user");
        return u != null ? u : body;
    }

    private Map<String, Object> tokenData(User u) {
        String access = st.issueToken(u);
        return m("token", m("access_token", access));
    }

    private Object token(Req r) {
        JsonObject f = fields(r.body);
        String grant = s(f, "grant_type");
        String fb = s(f, "facebook_access_token", "facebook_token", "fb_token", "assertion", "access_token");
        if ((grant != null && (grant.contains("facebook") || grant.equals("assertion"))) || (fb != null && s(f, "password") == null)) {
            return facebookLogin(f, fb);
        }
        String email = s(f, "email", "username", "login");
        String password = s(f, "password");
        User u = st.userByEmail(email);
        if (u == null) u = st.userByUsername(email);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new ApiError(401, ApiServer.INVALID_CREDENTIALS, "Invalid email or password.");
        }
        return tokenData(u);
    }

    /** Facebook grant: the Facebook token stands for the Facebook identity (no Facebook server here). */
    private Object facebookLogin(JsonObject f, String fbToken) {
        if (fbToken == null || fbToken.isEmpty()) throw new ApiError(401, ApiServer.INVALID_CREDENTIALS, "Facebook token is missing.");
        for (User u : st.users.values()) if (fbToken.equals(u.facebookId)) return tokenData(u);
        String email = s(f, "email", "facebook_email");
        if (email == null && fbToken.contains("@")) email = fbToken;
        User existing = st.userByEmail(email);
        if (existing != null) {
            // An e-mail account exists: ask the app to merge (body code 1337 in a 2xx reply).
            return new Envelope(ApiServer.FACEBOOK_USER_EXISTS,
                    "An account with " + email + " already exists. Log in with its password to connect Facebook.", m());
        }
        User u = st.newUser(email, null, s(f, "username"));
        u.facebookId = fbToken;
        u.firstName = valueOr(s(f, "first_name"), "");
        u.lastName = valueOr(s(f, "last_name"), "");
        return tokenData(u);
    }

    private Object merge(Req r) {
        JsonObject f = fields(r.body);
        String email = s(f, "email", "username");
        User u = st.userByEmail(email);
        if (u == null || u.password == null || !u.password.equals(s(f, "password"))) {
            throw new ApiError(401, ApiServer.INVALID_CREDENTIALS, "Invalid email or password.");
        }
        String fb = s(f, "facebook_access_token", "facebook_token", "fb_token", "assertion", "access_token");
        if (fb == null) throw new ApiError(422, 422, "Facebook token is missing.");
        u.facebookId = fb;
        return tokenData(u);
    }

    private Object revoke(Req r) {
        String t = s(r.body, "token", "access_token");
        if (t == null) t = r.token;
        boolean removed = t != null && st.tokens.remove(t) != null;
        return m("data", removed ? "revoked" : "unknown token");
    }

    private Object resetPassword(Req r) {
        String email = s(fields(r.body), "email");
        User u = st.userByEmail(email);
        if (u == null) throw new ApiError(404, 404, "No account uses " + email + ".");
        return new Envelope(ApiServer.OK, "Instructions to reset your password were sent to " + u.email + ".", m("email", u.email));
    }

    private Object updatePassword(Req r) {
        User me = r.me();
        JsonObject f = fields(r.body);
        String current = s(f, "current_password", "old_password", "password_current");
        String next = s(f, "new_password", "password", "password_new");
        if (current == null || !current.equals(me.password)) throw new ApiError(422, 422, "The current password is not correct.");
        if (next == null || next.length() < 6) throw new ApiError(422, 422, "The new password must have at least 6 characters.");
        me.password = next;
        st.tokens.values().removeIf(id -> id == me.id);
        return tokenData(me);
    }

    private Object registerUser(Req r) {
        JsonObject f = fields(r.body);
        String email = s(f, "email");
        String password = s(f, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, 422, "Please enter a valid e-mail address.");
        if (st.userByEmail(email) != null) throw new ApiError(422, 422, "This e-mail address is already registered.");
        if (password == null || password.length() < 6) throw new ApiError(422, 422, "The password must have at least 6 characters.");
        String username = s(f, "username");
        if (username != null && st.userByUsername(username) != null) throw new ApiError(422, 422, "This username is taken.");
        User u = st.newUser(email, password, username);
        u.firstName = valueOr(s(f, "first_name"), "");
        u.lastName = valueOr(s(f, "last_name"), "");
        String full = s(f, "full_name", "name");
        if (full != null && u.firstName.isEmpty()) {
            int sp = full.trim().indexOf(' ');
            u.firstName = sp < 0 ? full.trim() : full.trim().substring(0, sp);
            u.lastName = sp < 0 ? "" : full.trim().substring(sp + 1);
        }
        u.gender = s(f, "gender");
        return m("user", st.user(u, u));
    }

    private Object updateMe(Req r) {
        User me = r.me();
        JsonObject f = fields(r.body);
        String username = s(f, "username");
        if (username != null && !username.equalsIgnoreCase(me.username)) {
            if (username.isEmpty() || st.userByUsername(username) != null) throw new ApiError(422, 422, "This username is taken.");
            me.username = username;
        }
        String email = s(f, "email");
        if (email != null && !email.equalsIgnoreCase(me.email)) {
            if (st.userByEmail(email) != null) throw new ApiError(422, 422, "This e-mail address is already registered.");
            me.email = email;
        }
        me.firstName = valueOr(s(f, "first_name"), me.firstName);
        me.lastName = valueOr(s(f, "last_name"), me.lastName);
        me.website = valueOr(s(f, "website"), me.website);
        me.description = valueOr(s(f, "description"), me.description);
        me.phoneNumber = valueOr(s(f, "phone_number"), me.phoneNumber);
        me.gender = valueOr(s(f, "gender"), me.gender);
        me.imageUrl = valueOr(s(f, "image_url"), me.imageUrl);
        Boolean n = Store.b(f, "notifications_enabled");
        if (n != null) me.notificationsEnabled = n;
        Boolean a = Store.b(f, "auto_play_enabled", "auto_play");
        if (a != null) me.autoPlay = a;
        return m("user", st.user(me, me));
    }

    private Object follow(Req r) {
        User me = r.me();
        User u = st.user(r.id("user_id"));
        if (u.id == me.id) throw new ApiError(422, 422, "You can't follow yourself.");
        if (st.hidden(me, u.id)) throw new ApiError(403, 403, "You can't follow this user.");
        if (me.following.add(u.id)) {
            me.followedAt.put(u.id, Store.now());
            st.notify(u.id, me.id, "follow");
        }
        return m("data", "following " + u.username);
    }

    private Object addDevice(Req r) {
        User me = r.me();
        JsonObject d = Store.o(r.body, "device");
        if (d == null) throw new ApiError(422, 422, "device is missing.");
        String uuid = s(d, "uuid");
        for (User u : st.users.values()) u.devices.removeIf(x -> uuid != null && uuid.equals(s(x, "uuid")));
        me.devices.add(d);
        return m("data", "devices: " + me.devices.size());
    }

    private Object searchUsers(Req r) {
        User me = r.me();
        String term = searchTerm(r.body).toLowerCase(Locale.ROOT).replaceFirst("^@", "");
        List<Long> exclude = new ArrayList<>();
        if (r.query.containsKey("conversation")) {
            Store.Conversation c = st.conversations.get(Long.parseLong(r.query.get("conversation")));
            if (c != null) c.participants.values().stream().filter(p -> !p.deleted).forEach(p -> exclude.add(p.userId));
        }
        List<User> found = st.users.values().stream()
                .filter(u -> u.id != me.id && !st.hidden(me, u.id) && !exclude.contains(u.id))
                .filter(u -> (u.username + " " + u.firstName + " " + u.lastName).toLowerCase(Locale.ROOT).contains(term))
                .sorted((a, b) -> Boolean.compare(me.following.contains(b.id), me.following.contains(a.id)))
                .collect(Collectors.toList());
        return m("users", st.users(Store.page(found, r.query), me));
    }

    /** The search text of a search request, whatever its key. */
    static String searchTerm(JsonObject body) {
        String t = s(body, "term", "query", "search", "keyword", "text", "username", "tag", "q");
        if (t == null) for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            if (e.getValue().isJsonObject()) return searchTerm(e.getValue().getAsJsonObject());
        }
        return t == null ? "" : t;
    }

    private Object notifications(Req r) {
        User me = r.me();
        List<Store.Notification> mine = new ArrayList<>();
        for (int i = st.notifications.size() - 1; i >= 0; i--) {
            Store.Notification n = st.notifications.get(i);
            if (n.toUser == me.id && !st.hidden(me, n.fromUser)) mine.add(n);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Notification n : Store.page(mine, r.query)) out.add(notification(n, me));
        return m("notifications", out);
    }

    Map<String, Object> notification(Store.Notification n, User me) {
        User from = st.users.get(n.fromUser);
        Store.Podcast p = n.podcastId == null ? null : st.podcasts.get(n.podcastId);
        Store.Ad ad = n.adId == null ? null : st.ads.get(n.adId);
        Store.Bookmark bm = n.bookmarkId == null ? null : st.bookmarks.get(n.bookmarkId);
        Store.Comment c = n.commentId == null ? null : st.comments.get(n.commentId);
        String what = p != null ? "your cast \"" + p.title + "\"" : ad != null ? "\"" + ad.title + "\"" : "";
        String text;
        switch (n.type) {
            case "follow": text = "started following you"; break;
            case "like": text = "liked " + what; break;
            case "recast": text = "recast " + what; break;
            case "comment": case "ad_comment": text = "commented on " + what + (c != null ? ": " + c.content : ""); break;
            case "comment_reply": text = "replied to your comment" + (c != null ? ": " + c.content : ""); break;
            case "comment_like": text = "liked your comment"; break;
            case "mention": text = "mentioned you" + (c != null ? " in a comment: " + c.content : p != null ? " in \"" + p.title + "\"" : ""); break;
            case "podcast_bookmark_share": text = "shared a moment of \"" + (p != null ? p.title : "") + "\"" + (bm != null && !bm.shares.isEmpty() ? ": " + bm.shares.get(bm.shares.size() - 1) : ""); break;
            case "message_sent": text = "sent you a message"; break;
            case "conversation_request": text = "wants to send you a message"; break;
            case "conversation_participant": text = "added you to a group"; break;
            default: text = n.type;
        }
        Store.Message msg = null;
        if (n.messageId != null && n.conversationId != null && st.conversations.containsKey(n.conversationId)) {
            for (Store.Message x : st.conversations.get(n.conversationId).messages) if (x.id == n.messageId) msg = x;
        }
        Map<String, Object> resources = m("target_mode", p != null ? "podcast" : ad != null ? "ad" : n.conversationId != null ? "conversation" : "user",
                "owner", st.user(from, me), "podcast", p == null ? null : st.podcast(p, me), "ad", ad == null ? null : st.ad(ad, me),
                "podcast_bookmark", bm == null ? null : st.bookmark(bm), "request_id", n.requestId, "participant_id", n.participantId,
                "conversation_id", n.conversationId, "images", st.images(from != null ? from.imageUrl : null),
                "message", msg == null ? null : Chat.message(st, msg, me),
                "general_notification", m("title", from != null ? from.username : "", "message", text));
        return m("id", n.id, "notification_type", n.type, "created_at", n.createdAt,
                "message", (from != null ? from.username + " " : "") + text, "resources", resources);
    }

    static String valueOr(String v, String fallback) {
        return v != null ? v : fallback;
    }
}
