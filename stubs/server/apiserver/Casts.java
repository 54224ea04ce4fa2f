// Stands in for the app's API server (which can't be had here): casts (publish, update, lists,
// feed with ads, popular, tags, locations), likes/recasts/saves, listens and drop-offs, reports,
// bookmarks, links, comments, ads, tag and location search, and insights from the stored activity.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;
import apiserver.Store.Ad;
import apiserver.Store.Bookmark;
import apiserver.Store.Comment;
import apiserver.Store.Listen;
import apiserver.Store.Playable;
import apiserver.Store.Podcast;
import apiserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static apiserver.Store.m;
import static apiserver.Store.s;

class Casts {
    private static final long DAY = 86400;
    private static final int AD_EVERY = 5;  // one ad first, then after every 4 casts
    private final Store st;

    Casts(Store st) {
        this.st = st;
    }

    void register(ApiServer srv) {
        srv.on("GET", "api/v1/users/feed", this::feed);
        srv.on("POST", "api/v1/podcasts", this::publish);
        srv.on("GET", "api/v1/podcasts/popular", r -> podcasts(r, popular(r.me())));
        srv.on("PUT", "api/v1/podcasts/{podcast_id}", this::update);
        srv.on("GET", "api/v1/podcasts/{podcast_id}", r -> m("podcast", st.podcast(visible(r, r.id("podcast_id")), r.me)));
        srv.on("DELETE", "api/v1/podcasts/{podcast_id}", this::delete);
        srv.on("GET", "api/v1/users/{user_id}/podcasts", r -> podcasts(r, st.podcastsWhere(r.me(), p -> p.userId == r.id("user_id"))));
        srv.on("GET", "api/v1/users/{user_id}/podcasts/likes", r -> podcasts(r, byTime(r, p -> p.likes.get(r.id("user_id")))));
        srv.on("GET", "api/v1/users/{user_id}/podcasts/saves", r -> podcasts(r, byTime(r, p -> p.saves.get(r.id("user_id")))));
        srv.on("GET", "api/v1/users/{user_id}/podcasts/bookmarks", r -> podcasts(r, byTime(r, p -> st.bookmarks.values().stream()
                .filter(b -> b.podcastId == p.id && b.userId == r.id("user_id")).map(b -> b.createdAt).max(Long::compare).orElse(null))));
        srv.on("GET", "api/v1/tags/podcasts", r -> {
            String tag = r.query.getOrDefault("tag", r.query.getOrDefault("name", ""));
            return podcasts(r, st.podcastsWhere(r.me(), p -> st.hasTag(p.caption, tag)));
        });
        srv.on("GET", "api/v1/locations/podcasts", this::podcastsForLocation);

        toggle(srv, "recasts", p -> ((Podcast) p).recasts, "recast");
        toggle(srv, "saves", p -> ((Podcast) p).saves, null);
        toggle(srv, "likes", p -> p.likes, "like");
        srv.on("POST", "api/v1/podcasts/{podcast_id}/reports", r -> report(r, podcast(r)));
        srv.on("GET", "api/v1/podcasts/{podcast_id}/recasts/users", r -> users(r, podcast(r).recasts));
        srv.on("GET", "api/v1/podcasts/{podcast_id}/likes/users", r -> users(r, podcast(r).likes));
        srv.on("POST", "api/v1/podcasts/{podcast_id}/listens", r -> listen(r, podcast(r)));
        srv.on("POST", "api/v1/podcasts/{podcast_id}/drop_offs", r -> dropOff(r, podcast(r)));

        srv.on("GET", "api/v1/podcasts/{podcast_id}/bookmarks", r -> {
            long me = r.me().id, id = podcast(r).id;
            return m("bookmarks", st.bookmarks.values().stream().filter(b -> b.podcastId == id && b.userId == me)
                    .sorted(Comparator.comparingLong(b -> b.timestamp)).map(st::bookmark).collect(Collectors.toList()));
        });
        srv.on("POST", "api/v1/podcasts/{podcast_id}/bookmarks", this::addBookmark);
        srv.on("DELETE", "api/v1/podcasts/{podcast_id}/bookmarks/{bookmark_id}", r -> {
            Bookmark b = bookmark(r);
            st.bookmarks.remove(b.id);
            return m("data", "bookmarks left: " + st.bookmarks.values().stream().filter(x -> x.podcastId == b.podcastId && x.userId == b.userId).count());
        });
        srv.on("POST", "api/v1/podcasts/{podcast_id}/bookmarks/{bookmark_id}/shares", this::shareBookmark);

        srv.on("GET", "api/v1/ads/{ad_id}", r -> m("ad", st.ad(ad(r), r.me())));
        srv.on("GET", "api/v1/ads/{ad_id}/likes/users", r -> users(r, ad(r).likes));
        srv.on("POST", "api/v1/ads/{ad_id}/listens", r -> listen(r, ad(r)));
        srv.on("POST", "api/v1/ads/{ad_id}/drop_offs", r -> dropOff(r, ad(r)));
        srv.on("POST", "api/v1/ads/{ad_id}/views", r -> count(r, ad(r).views, "views"));
        srv.on("POST", "api/v1/ads/{ad_id}/visits", r -> count(r, ad(r).visits, "visits"));
        srv.on("POST", "api/v1/ads/{ad_id}/share", r -> count(r, ad(r).shares, "shares"));
        srv.on("POST", "api/v1/ads/{ad_id}/reports", r -> report(r, ad(r)));
        srv.on("POST", "api/v1/ads/{ad_id}/likes", r -> like(r, ad(r).likes, ad(r), true, "like"));
        srv.on("DELETE", "api/v1/ads/{ad_id}/likes", r -> like(r, ad(r).likes, ad(r), false, null));
        srv.on("POST", "api/v1/links/{link_id}/visit", r -> {
            long id = r.id("link_id");
            Store.Link l = st.links.values().stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new ApiError(404, 404, "Link not found."));
            return count(r, l.visits, "visits of " + l.url);
        });

        srv.on("GET", "api/v1/podcasts/{podcast_id}/comments", r -> comments(r, "podcast", podcast(r).id));
        srv.on("POST", "api/v1/podcasts/{podcast_id}/comments", r -> m("comment", st.comment(postComment(r, "podcast", podcast(r).id), r.me)));
        srv.on("GET", "api/v1/ads/{ad_id}/comments", r -> comments(r, "ad", ad(r).id));
        srv.on("POST", "api/v1/ads/{ad_id}/comments", r -> m("comment", st.comment(postComment(r, "ad", ad(r).id), r.me)));
        srv.on("GET", "api/v1/comments/{comment_id}/comments", r -> comments(r, "comment", st.comment(r.id("comment_id")).id));
        srv.on("POST", "api/v1/comments/{comment_id}/comments", r -> {
            Comment c = postComment(r, "comment", st.comment(r.id("comment_id")).id);
            return m("code", 0, "message", "Reply posted", "data", m("comment", st.comment(c, r.me)));
        });
        srv.on("PUT", "api/v1/comments/{comment_id}", this::updateComment);
        srv.on("DELETE", "api/v1/comments/{comment_id}", this::deleteComment);
        srv.on("POST", "api/v1/comments/{comment_id}/listens", r -> {
            Comment c = st.comment(r.id("comment_id"));
            r.me();
            c.listens++;
            return m("data", "listens: " + c.listens);
        });
        srv.on("POST", "api/v1/comments/{comment_id}/reports", r -> {
            Comment c = st.comment(r.id("comment_id"));
            c.reports.add(r.me().id);
            return m("data", "reports: " + c.reports.size());
        });
        srv.on("POST", "api/v1/comments/{comment_id}/like", r -> {
            Comment c = st.comment(r.id("comment_id"));
            if (c.likes.putIfAbsent(r.me().id, Store.now()) == null) st.notify(c.userId, r.me.id, "comment_like").commentId = c.id;
            return m("data", "likes: " + c.likes.size());
        });
        srv.on("DELETE", "api/v1/comments/{comment_id}/like", r -> {
            Comment c = st.comment(r.id("comment_id"));
            c.likes.remove(r.me().id);
            return m("data", "likes: " + c.likes.size());
        });

        srv.on("GET", "api/v1/tags/trending", r -> m("tags", trending(r.me())));
        srv.on("GET", "api/v1/tags/promoted_tags", r -> {
            r.me();
            return m("promoted_tags", st.promotedTags.stream().map(this::promoted).collect(Collectors.toList()));
        });
        srv.on("POST", "api/v1/searches/tags", this::searchTags);
        srv.on("POST", "api/v1/searches/locations", this::searchLocations);

        srv.on("GET", "api/v1/metrics/interactions", this::interactions);
        srv.on("GET", "api/v1/metrics/content", this::content);
        srv.on("GET", "api/v1/metrics/content/podcasts", r -> podcasts(r, st.podcastsWhere(r.me(), p -> p.userId == r.me.id).stream()
                .sorted((a, b) -> Integer.compare(b.listens.size(), a.listens.size())).collect(Collectors.toList())));
        srv.on("GET", "api/v1/metrics/content/ads", r -> m("ads", Store.page(myAds(r.me()), r.query).stream()
                .map(a -> m("id", a.id, "gallery", a.gallery.stream().map(g -> m("images", st.images(g))).collect(Collectors.toList()),
                        "number_of_visits", (long) a.visits.size(), "number_of_comments", st.commentCount("ad", a.id)))
                .collect(Collectors.toList())));
        srv.on("GET", "api/v1/metrics/audience", this::audience);
        srv.on("POST", "api/v1/metrics/audience/locations/search", this::audienceLocations);
    }

    // ------------------------------------------------------------------------------- helpers

    private Podcast podcast(Req r) {
        return visible(r, r.id("podcast_id"));
    }

    private Podcast visible(Req r, long id) {
        Podcast p = st.podcast(id);
        if (st.hidden(r.me(), p.userId)) throw new ApiError(404, 404, "Cast not found.");
        return p;
    }

    private Ad ad(Req r) {
        r.me();
        return st.ad(r.id("ad_id"));
    }

    private Bookmark bookmark(Req r) {
        Bookmark b = st.bookmarks.get(r.id("bookmark_id"));
        if (b == null || b.podcastId != podcast(r).id || b.userId != r.me.id) throw new ApiError(404, 404, "Bookmark not found.");
        return b;
    }

    private Object podcasts(Req r, List<Podcast> list) {
        return m("podcasts", st.podcasts(Store.page(list, r.query), r.me()));
    }

    /** Casts that the function gives a time for, newest first by that time. */
    private List<Podcast> byTime(Req r, Function<Podcast, Long> time) {
        return st.podcastsWhere(r.me(), p -> time.apply(p) != null).stream()
                .sorted((a, b) -> Long.compare(time.apply(b), time.apply(a))).collect(Collectors.toList());
    }

    private Object users(Req r, Map<Long, Long> byUser) {
        List<User> list = new ArrayList<>();
        List<Long> ids = new ArrayList<>(byUser.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            User u = st.users.get(ids.get(i));
            if (u != null && !st.hidden(r.me(), u.id)) list.add(u);
        }
        return m("users", st.users(Store.page(list, r.query), r.me));
    }

    private Object count(Req r, List<Long> list, String what) {
        list.add(r.me().id);
        return m("data", what + ": " + list.size());
    }

    private Object report(Req r, Playable p) {
        if (!p.reports.contains(r.me().id)) p.reports.add(r.me.id);
        return m("data", "reports: " + p.reports.size());
    }

    private void toggle(ApiServer srv, String what, Function<Playable, Map<Long, Long>> set, String notification) {
        srv.on("POST", "api/v1/podcasts/{podcast_id}/" + what, r -> like(r, set.apply(podcast(r)), podcast(r), true, notification));
        srv.on("DELETE", "api/v1/podcasts/{podcast_id}/" + what, r -> like(r, set.apply(podcast(r)), podcast(r), false, null));
    }

    private Object like(Req r, Map<Long, Long> set, Playable p, boolean add, String notification) {
        long me = r.me().id;
        if (add && set.putIfAbsent(me, Store.now()) == null && notification != null) {
            Store.Notification n = st.notify(p.userId, me, notification);
            if (p instanceof Podcast) n.podcastId = p.id; else n.adId = p.id;
        }
        if (!add) set.remove(me);
        return m("data", "count: " + set.size());
    }

    private Object listen(Req r, Playable p) {
        Double lat = parse(r.query.get("latitude")), lng = parse(r.query.get("longitude"));
        User me = r.me();
        if (lat != null && lng != null) {
            me.latitude = lat;
            me.longitude = lng;
        }
        p.listens.add(new Listen(me.id, Store.now(), lat != null ? lat : me.latitude, lng != null ? lng : me.longitude));
        return m("data", "listens: " + p.listens.size());
    }

    private Object dropOff(Req r, Playable p) {
        r.me();
        Long percent = Store.l(r.body, "percent", "percentage", "drop_off", "position");
        if (percent == null) throw new ApiError(422, 422, "percent is missing.");
        p.dropOffs.add(percent.intValue());
        return m("data", "drop-offs: " + p.dropOffs.size());
    }

    private static Double parse(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void notifyMentions(String text, long from, Long podcastId, Long adId, Long commentId) {
        for (User u : st.mentionsIn(text)) {
            Store.Notification n = st.notify(u.id, from, "mention");
            n.podcastId = podcastId;
            n.adId = adId;
            n.commentId = commentId;
        }
    }

    // ------------------------------------------------------------------------------- casts

    private Object publish(Req r) {
        User me = r.me();
        JsonObject body = Store.o(r.body, "podcast");
        if (body == null) body = r.body;
        JsonObject audio = Store.o(body, "audio");
        JsonObject meta = Store.o(body, "meta_data");
        if (audio == null || s(audio, "audio_url", "url") == null) throw new ApiError(422, 422, "The cast has no audio.");
        Podcast p = new Podcast();
        p.id = st.id();
        p.userId = me.id;
        p.createdAt = Store.now();
        p.audioUrl = s(audio, "audio_url", "url");
        Double len = Store.d(audio, "total_length");
        p.totalLength = len != null ? len : 0;
        Long samples = Store.l(audio, "total_samples");
        p.totalSamples = samples != null ? samples : (long) (p.totalLength * 44.1);
        if (meta != null) {
            p.title = AuthUsers.valueOr(s(meta, "title"), "");
            p.caption = AuthUsers.valueOr(s(meta, "caption"), "");
            p.imageUrl = s(meta, "image_url");
            JsonObject loc = Store.o(meta, "location");
            if (loc != null) {
                p.latitude = Store.d(loc, "latitude", "lat");
                p.longitude = Store.d(loc, "longitude", "lng");
                p.address = s(loc, "address", "name");
                if (p.address == null) p.address = nearestPlace(p.latitude, p.longitude);
            }
        }
        st.podcasts.put(p.id, p);
        notifyMentions(p.title + " " + p.caption, me.id, p.id, null, null);
        return m("podcast", st.podcast(p, me));
    }

    private Object update(Req r) {
        Podcast p = podcast(r);
        if (p.userId != r.me.id) throw new ApiError(403, 403, "Only the author can edit this cast.");
        JsonObject body = Store.o(r.body, "podcast");
        if (body == null) body = r.body;
        String oldText = p.title + " " + p.caption;
        p.title = AuthUsers.valueOr(s(body, "title"), p.title);
        p.caption = AuthUsers.valueOr(s(body, "caption"), p.caption);
        p.originalAudioUrl = AuthUsers.valueOr(s(body, "original_audio_url"), p.originalAudioUrl);
        for (User u : st.mentionsIn(p.title + " " + p.caption)) {
            if (!st.mentionsIn(oldText).contains(u)) st.notify(u.id, r.me.id, "mention").podcastId = p.id;
        }
        return m("podcast", st.podcast(p, r.me));
    }

    private Object delete(Req r) {
        Podcast p = podcast(r);
        if (p.userId != r.me.id) throw new ApiError(403, 403, "Only the author can delete this cast.");
        st.podcasts.remove(p.id);
        st.bookmarks.values().removeIf(b -> b.podcastId == p.id);
        Set<Long> gone = new LinkedHashSet<>();
        st.comments.values().stream().filter(c -> c.target.equals("podcast") && c.targetId == p.id).forEach(c -> gone.add(c.id));
        removeComments(gone);
        st.notifications.removeIf(n -> n.podcastId != null && n.podcastId == p.id);
        return m("data", "deleted cast " + p.id);
    }

    private List<Podcast> popular(User me) {
        return st.podcastsWhere(me, p -> true).stream()
                .sorted(Comparator.comparingLong((Podcast p) -> -(3L * p.recasts.size() + 2L * p.likes.size() + p.listens.size() + 2 * st.commentCount("podcast", p.id))))
                .collect(Collectors.toList());
    }

    /** Own and followed users' casts and recasts, newest first, with an ad first and after every 4 casts. */
    private Object feed(Req r) {
        User me = r.me();
        Set<Long> authors = new LinkedHashSet<>(me.following);
        authors.add(me.id);
        Map<Long, Object[]> latest = new LinkedHashMap<>();  // podcast id -> {time, recaster}
        for (Podcast p : st.podcastsWhere(me, p -> true)) {
            if (authors.contains(p.userId)) latest.put(p.id, new Object[]{p.createdAt, null});
            for (Map.Entry<Long, Long> rc : p.recasts.entrySet()) {
                if (!authors.contains(rc.getKey()) || st.hidden(me, rc.getKey())) continue;
                Object[] cur = latest.get(p.id);
                if (cur == null || (Long) cur[0] < rc.getValue()) latest.put(p.id, new Object[]{rc.getValue(), rc.getKey()});
            }
        }
        List<Map.Entry<Long, Object[]>> entries = new ArrayList<>(latest.entrySet());
        entries.sort((a, b) -> a.getValue()[0].equals(b.getValue()[0]) ? Long.compare(b.getKey(), a.getKey()) : Long.compare((Long) b.getValue()[0], (Long) a.getValue()[0]));
        List<Ad> ads = new ArrayList<>(st.ads.values());
        List<Object> items = new ArrayList<>();
        int adIndex = 0;
        for (int i = 0; i < entries.size() || (i == 0 && !ads.isEmpty()); i++) {
            if (i % (AD_EVERY - 1) == 0 && !ads.isEmpty()) {
                items.add(m("ad", st.ad(ads.get(adIndex++ % ads.size()), me), "recasted", false));
            }
            if (i >= entries.size()) break;
            Podcast p = st.podcasts.get(entries.get(i).getKey());
            Long recaster = (Long) entries.get(i).getValue()[1];
            items.add(m("podcast", st.podcast(p, me), "user", recaster == null ? null : st.user(st.users.get(recaster), me),
                    "recasted", recaster != null));
        }
        return m("feed_items", Store.page(items, r.query));
    }

    private Object podcastsForLocation(Req r) {
        String address = r.query.getOrDefault("address", r.query.getOrDefault("location", r.query.get("name")));
        Double lat = parse(r.query.get("latitude")), lng = parse(r.query.get("longitude"));
        double radius = r.query.containsKey("radius") ? Double.parseDouble(r.query.get("radius")) : 25;
        return podcasts(r, st.podcastsWhere(r.me(), p -> (address != null && p.address != null && p.address.toLowerCase(Locale.ROOT).contains(address.toLowerCase(Locale.ROOT)))
                || (address == null && lat != null && lng != null && p.latitude != null && p.longitude != null && km(lat, lng, p.latitude, p.longitude) <= radius)));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The data file's place nearest to a point (within 50 km), by its name or address. */
    private String nearestPlace(Double lat, Double lng) {
        if (lat == null || lng == null) return null;
        JsonObject best = null;
        double bestKm = 50;
        for (JsonObject l : st.locations) {
            Double la = Store.d(l, "latitude"), lo = Store.d(l, "longitude");
            if (la == null || lo == null) continue;
            double k = km(lat, lng, la, lo);
            if (k <= bestKm) {
                bestKm = k;
                best = l;
            }
        }
        return best == null ? null : s(best, "name", "address");
    }

    // ------------------------------------------------------------------------------- bookmarks

    private Object addBookmark(Req r) {
        Podcast p = podcast(r);
        Long ts = Store.l(r.body, "timestamp");
        if (ts == null || ts < 0) throw new ApiError(422, 422, "timestamp is missing.");
        Bookmark b = new Bookmark();
        b.id = st.id();
        b.podcastId = p.id;
        b.userId = r.me.id;
        b.timestamp = Math.min(ts, p.totalSamples > 0 ? p.totalSamples : ts);
        b.createdAt = Store.now();
        st.bookmarks.put(b.id, b);
        return m("bookmark", st.bookmark(b));
    }

    /** Shares a moment with the sharer's followers (a podcast_bookmark_share notification each). */
    private Object shareBookmark(Req r) {
        Bookmark b = bookmark(r);
        JsonObject share = Store.o(r.body, "share");
        String message = share == null ? "" : AuthUsers.valueOr(s(share, "message", "text", "content"), "");
        b.shares.add(message);
        int sent = 0;
        for (User u : st.users.values()) {
            if (!u.following.contains(r.me.id)) continue;
            Store.Notification n = st.notify(u.id, r.me.id, "podcast_bookmark_share");
            n.podcastId = b.podcastId;
            n.bookmarkId = b.id;
            sent++;
        }
        return m("code", 0, "message", "Shared with " + sent + " followers", "data", m("bookmark", st.bookmark(b)));
    }

    // ------------------------------------------------------------------------------- comments

    private Object comments(Req r, String target, long id) {
        User me = r.me();
        List<Comment> list = st.comments.values().stream().filter(c -> c.target.equals(target) && c.targetId == id && !st.hidden(me, c.userId))
                .sorted((a, b) -> Long.compare(b.id, a.id)).collect(Collectors.toList());
        return m("comments", Store.page(list, r.query).stream().map(c -> st.comment(c, me)).collect(Collectors.toList()));
    }

    private Comment postComment(Req r, String target, long targetId) {
        User me = r.me();
        JsonObject body = Store.o(r.body, "comment");
        if (body == null) body = r.body;
        Comment c = new Comment();
        c.content = AuthUsers.valueOr(s(body, "content", "text"), "");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().contains("audio") && e.getValue().isJsonPrimitive()) c.audioUrl = e.getValue().getAsString();
            if (e.getKey().contains("duration") && e.getValue().isJsonPrimitive()) c.duration = e.getValue().getAsLong();
        }
        // An empty audio key is a text comment: it has no audio and no duration.
        if (c.audioUrl != null && c.audioUrl.isEmpty()) c.audioUrl = null;
        if (c.audioUrl == null) c.duration = null;
        if (c.content.trim().isEmpty() && c.audioUrl == null) throw new ApiError(422, 422, "The comment is empty.");
        c.id = st.id();
        c.userId = me.id;
        c.target = target;
        c.targetId = targetId;
        c.createdAt = Store.now();
        st.comments.put(c.id, c);
        Long podcastId = null, adId = null;
        if (target.equals("podcast")) podcastId = targetId;
        if (target.equals("ad")) adId = targetId;
        if (target.equals("comment")) {
            Comment parent = st.comment(targetId);
            st.notify(parent.userId, me.id, "comment_reply").commentId = c.id;
            if (parent.target.equals("podcast")) podcastId = parent.targetId;
            if (parent.target.equals("ad")) adId = parent.targetId;
        } else {
            Store.Notification n = st.notify(target.equals("podcast") ? st.podcast(targetId).userId : st.ad(targetId).userId, me.id,
                    target.equals("podcast") ? "comment" : "ad_comment");
            n.podcastId = podcastId;
            n.adId = adId;
            n.commentId = c.id;
        }
        notifyMentions(c.content, me.id, podcastId, adId, c.id);
        return c;
    }

    private Object updateComment(Req r) {
        Comment c = st.comment(r.id("comment_id"));
        if (c.userId != r.me().id) throw new ApiError(403, 403, "Only the author can edit this comment.");
        JsonObject body = Store.o(r.body, "comment");
        if (body == null) body = r.body;
        String content = s(body, "content", "text");
        if (content == null || content.trim().isEmpty()) throw new ApiError(422, 422, "The comment is empty.");
        c.content = content;
        return m("comment", st.comment(c, r.me));
    }

    private Object deleteComment(Req r) {
        Comment c = st.comment(r.id("comment_id"));
        long owner = 0;
        Comment root = c;
        while (root.target.equals("comment") && st.comments.containsKey(root.targetId)) root = st.comments.get(root.targetId);
        if (root.target.equals("podcast") && st.podcasts.containsKey(root.targetId)) owner = st.podcasts.get(root.targetId).userId;
        if (root.target.equals("ad") && st.ads.containsKey(root.targetId)) owner = st.ads.get(root.targetId).userId;
        if (c.userId != r.me().id && owner != r.me.id) throw new ApiError(403, 403, "You can't delete this comment.");
        Set<Long> gone = new LinkedHashSet<>();
        gone.add(c.id);
        removeComments(gone);
        return m("data", "deleted comment " + c.id);
    }

    /** Removes the comments and, recursively, their replies and notifications. */
    private void removeComments(Set<Long> ids) {
        while (!ids.isEmpty()) {
            Set<Long> next = new LinkedHashSet<>();
            for (long id : ids) {
                st.comments.remove(id);
                st.comments.values().stream().filter(x -> x.target.equals("comment") && x.targetId == id).forEach(x -> next.add(x.id));
                st.notifications.removeIf(n -> n.commentId != null && n.commentId == id);
            }
            ids = next;
        }
    }

    // ------------------------------------------------------------------------------- tags, locations

    private long castsWithTag(Store.Tag t, long since, User me) {
        return st.podcastsWhere(me, p -> p.createdAt >= since && st.hasTag(p.caption, t.text)).size();
    }

    private Map<String, Object> tagJson(Store.Tag t, long count) {
        return m("id", t.id, "text", t.text, "count", count);
    }

    private List<Object> trending(User me) {
        long since = Store.now() - 7 * DAY;
        return st.tags.values().stream().map(t -> new Object[]{t, castsWithTag(t, since, me)}).filter(x -> (Long) x[1] > 0)
                .sorted((a, b) -> Long.compare((Long) b[1], (Long) a[1])).limit(20)
                .map(x -> (Object) tagJson((Store.Tag) x[0], (Long) x[1])).collect(Collectors.toList());
    }

    private Object promoted(JsonObject o) {
        Store.Tag t = st.tag(s(o, "tag"));
        return m("tag", t.text, "tag_id", t.id, "title", s(o, "title"), "caption", s(o, "caption"), "images", st.images(s(o, "image_url")),
                "duration", o.has("duration") ? o.get("duration").getAsInt() : 0);
    }

    private Object searchTags(Req r) {
        User me = r.me();
        String term = AuthUsers.searchTerm(r.body).replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        List<Object> found = st.tags.values().stream().filter(t -> t.text.toLowerCase(Locale.ROOT).contains(term))
                .map(t -> new Object[]{t, castsWithTag(t, 0, me)}).filter(x -> (Long) x[1] > 0)
                .sorted((a, b) -> Long.compare((Long) b[1], (Long) a[1]))
                .map(x -> (Object) tagJson((Store.Tag) x[0], (Long) x[1])).collect(Collectors.toList());
        return m("tags", Store.page(found, r.query));
    }

    /** Places of the data file and of published casts whose name or address holds the term. */
    private Object searchLocations(Req r) {
        r.me();
        String term = AuthUsers.searchTerm(r.body).toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject l : st.locations) {
            String name = s(l, "name"), address = AuthUsers.valueOr(s(l, "address"), name);
            if ((name + " " + address).toLowerCase(Locale.ROOT).contains(term) && seen.add(address)) {
                found.add(location(address, Store.d(l, "latitude"), Store.d(l, "longitude")));
            }
        }
        for (Podcast p : st.podcastsWhere(r.me, p -> p.address != null && p.latitude != null)) {
            if (p.address.toLowerCase(Locale.ROOT).contains(term) && seen.add(p.address)) found.add(location(p.address, p.latitude, p.longitude));
        }
        return m("locations", Store.page(found, r.query));
    }

    private static Map<String, Object> location(String address, Double lat, Double lng) {
        return m("address", address, "latitude", lat, "longitude", lng);
    }

    // ------------------------------------------------------------------------------- insights

    private List<Ad> myAds(User me) {
        return st.ads.values().stream().filter(a -> a.userId == me.id).collect(Collectors.toList());
    }

    private List<Playable> mine(User me) {
        List<Playable> out = new ArrayList<>(st.podcastsWhere(me, p -> p.userId == me.id));
        out.addAll(myAds(me));
        return out;
    }

    /** Times of one kind of interaction with the user's casts and ads. */
    private List<Long> times(User me, String kind) {
        List<Long> out = new ArrayList<>();
        for (Playable p : mine(me)) {
            switch (kind) {
                case "Likes": out.addAll(p.likes.values()); break;
                case "Listens": p.listens.forEach(l -> out.add(l.time)); break;
                case "Recasts": if (p instanceof Podcast) out.addAll(((Podcast) p).recasts.values()); break;
                case "Saves": if (p instanceof Podcast) out.addAll(((Podcast) p).saves.values()); break;
                case "Comments":
                    String target = p instanceof Podcast ? "podcast" : "ad";
                    st.comments.values().stream().filter(c -> c.target.equals(target) && c.targetId == p.id).forEach(c -> out.add(c.createdAt));
                    break;
                default:
            }
        }
        if (kind.equals("Followers")) for (User u : st.users.values()) if (u.followedAt.containsKey(me.id)) out.add(u.followedAt.get(me.id));
        return out;
    }

    private static long between(List<Long> times, long from, long to) {
        return times.stream().filter(t -> t >= from && t < to).count();
    }

    private static int difference(long current, long previous) {
        if (previous == 0) return current == 0 ? 0 : 100;
        return (int) Math.round((current - previous) * 100.0 / previous);
    }

    private Map<String, Object> breakDown(String title, List<Long> times, long now, long days, String unit) {
        long cur = between(times, now - days * DAY, now + 1), prev = between(times, now - 2 * days * DAY, now - days * DAY);
        return m("title", title, "current", cur, "previous", prev, "difference", difference(cur, prev), "range", "Last " + days + " days",
                "text", cur + " " + (cur == 1 ? unit : unit + "s"), "subtext", prev + " in the " + days + " days before");
    }

    private Object interactions(Req r) {
        User me = r.me();
        long now = Store.now();
        String[] kinds = {"Likes", "Recasts", "Comments", "Saves", "Listens", "Followers"};
        List<Long> all = new ArrayList<>();
        for (String k : kinds) all.addAll(times(me, k));
        long startOfToday = now - now % DAY;
        List<Object> days = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            long from = startOfToday - i * DAY;
            String day = Instant.ofEpochSecond(from).atZone(ZoneOffset.UTC).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
            days.add(m("day", day, "count", between(all, from, from + DAY)));
        }
        long total = between(all, startOfToday - 6 * DAY, now + 1);
        List<Object> groups = new ArrayList<>();
        groups.add(m("title", "Engagement", "break_down", List.of(breakDown("Likes", times(me, "Likes"), now, 7, "like"),
                breakDown("Recasts", times(me, "Recasts"), now, 7, "recast"), breakDown("Comments", times(me, "Comments"), now, 7, "comment"),
                breakDown("Saves", times(me, "Saves"), now, 7, "save"))));
        groups.add(m("title", "Reach", "break_down", List.of(breakDown("Listens", times(me, "Listens"), now, 7, "listen"),
                breakDown("Followers", times(me, "Followers"), now, 7, "new follower"))));
        return m("interactions", m("total", total, "period", "Last 7 days", "description", total + " interactions with your casts in the last 7 days",
                "break_downs", groups, "day_counts", days));
    }

    private Object content(Req r) {
        User me = r.me();
        long now = Store.now();
        List<Long> casts = st.podcastsWhere(me, p -> p.userId == me.id).stream().map(p -> p.createdAt).collect(Collectors.toList());
        List<Long> ads = myAds(me).stream().map(a -> a.createdAt).collect(Collectors.toList());
        Map<String, Object> c = breakDown("Casts", casts, now, 30, "cast");
        c.put("text", casts.size() + (casts.size() == 1 ? " cast" : " casts"));
        c.put("subtext", c.get("current") + " published in the last 30 days");
        Map<String, Object> o = breakDown("Opinions", ads, now, 30, "opinion");
        o.put("text", ads.size() + (ads.size() == 1 ? " opinion" : " opinions"));
        return m("content", List.of(c, o));
    }

    private Object audience(Req r) {
        User me = r.me();
        long now = Store.now();
        List<Listen> listens = new ArrayList<>();
        for (Playable p : mine(me)) listens.addAll(p.listens);
        Set<Long> current = new LinkedHashSet<>(), previous = new LinkedHashSet<>();
        for (Listen l : listens) {
            if (l.userId == me.id) continue;
            if (l.time >= now - 30 * DAY) current.add(l.userId);
            else if (l.time >= now - 60 * DAY) previous.add(l.userId);
        }
        Map<String, Integer> genders = new LinkedHashMap<>(), places = new LinkedHashMap<>();
        for (long id : current) {
            User u = st.users.get(id);
            String g = u == null || u.gender == null || u.gender.isEmpty() ? "Other" : u.gender.substring(0, 1).toUpperCase(Locale.ROOT) + u.gender.substring(1).toLowerCase(Locale.ROOT);
            genders.merge(g, 1, Integer::sum);
        }
        int located = 0;
        for (Listen l : listens) {
            if (l.userId == me.id || l.time < now - 30 * DAY) continue;
            String place = nearestPlace(l.latitude, l.longitude);
            places.merge(place != null ? place : "Other", 1, Integer::sum);
            located++;
        }
        return m("audience", m("total", (long) current.size(), "difference", difference(current.size(), previous.size()), "range", "Last 30 days",
                "genders", m("data", percents(genders, current.size())), "location_data", m("locations", percents(places, located))));
    }

    private static List<Object> percents(Map<String, Integer> counts, int total) {
        return counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .map(e -> (Object) m("title", e.getKey(), "percent", total == 0 ? 0.0 : Math.round(e.getValue() * 1000.0 / total) / 10.0))
                .collect(Collectors.toList());
    }

    /** Listens to the user's casts inside the bounding box (any sw/ne latitude/longitude keys). */
    private Object audienceLocations(Req r) {
        User me = r.me();
        JsonObject box = Store.o(r.body, "bounding_box", "bbox", "box");
        if (box == null) box = r.body;
        Double swLat = null, swLng = null, neLat = null, neLng = null;
        for (Map.Entry<String, JsonElement> e : box.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String k = e.getKey().toLowerCase(Locale.ROOT);
            double v = e.getValue().getAsDouble();
            boolean lat = k.contains("lat"), sw = k.contains("sw") || k.contains("south") || k.contains("min") || k.contains("bottom");
            if (lat && sw) swLat = v; else if (lat) neLat = v; else if (sw) swLng = v; else neLng = v;
        }
        if (swLat == null || swLng == null || neLat == null || neLng == null) throw new ApiError(422, 422, "The bounding box is incomplete.");
        List<Object> out = new ArrayList<>();
        for (Playable p : mine(me)) {
            for (Listen l : p.listens) {
                if (l.latitude == null || l.longitude == null || l.userId == me.id) continue;
                boolean inLng = swLng <= neLng ? l.longitude >= swLng && l.longitude <= neLng : l.longitude >= swLng || l.longitude <= neLng;
                if (l.latitude >= swLat && l.latitude <= neLat && inLng) out.add(m("latitude", l.latitude, "longtitude", l.longitude));
            }
        }
        return m("locations", out);
    }
}
