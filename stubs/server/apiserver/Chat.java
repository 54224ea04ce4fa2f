// Stands in for the app's API server (which can't be had here): conversations (direct and group,
// pinned = with unread messages, pending requests for people who don't follow the sender), requests
// accept/reject, messages with their attachments, participants and admins, mute, leave/delete and
// attachments by type.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;
import apiserver.Store.Attachment;
import apiserver.Store.Conversation;
import apiserver.Store.Message;
import apiserver.Store.Participant;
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

/**
 * Serves the conversation routes from the in-memory Store, with every handler reaching the
 * caller's row through me(), which yields nothing for a deleted participant, and conv(), which
 * answers 404 without one and 403 for a pending one on write routes. Listing sorts by updatedAt,
 * then id, newest first, and moves conversations holding unread messages from others into the
 * pinned list. The pinned list is sent only with the first page, and only the rest is paged.
 * Reading messages moves the caller's lastRead up to the newest message id. A message shows as
 * read once every other active, non-pending participant's lastRead reaches its id. Sending
 * advances the sender's lastRead, brings a deleted direct conversation back for the other side
 * unless they rejected it, and notifies participants who are not muted, pending or deleted.
 */
class Chat {
    private final Store st;

    Chat(Store st) {
        this.st = st;
    }

    void register(ApiServer srv) {
        srv.on("GET", "api/v1/conversations", this::list);
        srv.on("GET", "api/v1/conversations/requests", r -> {
            User me = r.me();
            List<Conversation> pending = st.conversations.values().stream().filter(c -> me(c, me) != null && me(c, me).pending)
                    .sorted((a, b) -> Long.compare(b.updatedAt, a.updatedAt)).collect(Collectors.toList());
            return m("conversations", Store.page(pending, r.query).stream().map(c -> conversation(c, me)).collect(Collectors.toList()),
                    "pending_conversations_count", pending.size());
        });
        srv.on("GET", "api/v1/conversations/{conversation_id}", r -> m("conversation", conversation(conv(r, true), r.me)));
        srv.on("POST", "api/v1/conversations", this::create);
        srv.on("PUT", "api/v1/conversations/requests/{conversation_id}", r -> {
            Participant p = request(r);
            p.pending = false;
            p.joinedAt = Store.now();
            return m("data", "accepted");
        });
        srv.on("DELETE", "api/v1/conversations/requests/{conversation_id}", r -> {
            Participant p = request(r);
            p.rejected = p.deleted = true;
            return m("data", "rejected");
        });
        srv.on("DELETE", "api/v1/conversations/{conversation_id}", r -> {
            Conversation c = conv(r, true);
            me(c, r.me).deleted = true;
            if (c.participants.values().stream().allMatch(p -> p.deleted)) st.conversations.remove(c.id);
            return m("data", c.group ? "left the group" : "deleted");
        });
        srv.on("GET", "api/v1/conversations/{conversation_id}/messages", this::messages);
        srv.on("POST", "api/v1/conversations/{conversation_id}/messages", this::send);
        srv.on("DELETE", "api/v1/conversations/{conversation_id}/messages/{message_id}", r -> {
            Conversation c = conv(r, false);
            long id = r.id("message_id");
            Message msg = c.messages.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new ApiError(404, 404, "Message not found."));
            if (msg.ownerId != r.me.id) throw new ApiError(403, 403, "Only the sender can delete this message.");
            c.messages.remove(msg);
            return m("data", "messages left: " + c.messages.size());
        });
        srv.on("PUT", "api/v1/conversations/{conversation_id}", this::update);
        srv.on("POST", "api/v1/conversations/{conversation_id}/mute", r -> mute(r, true));
        srv.on("DELETE", "api/v1/conversations/{conversation_id}/mute", r -> mute(r, false));
        srv.on("PUT", "api/v1/conversations/{conversation_id}/participants/{participant_id}/admin", r -> admin(r, true));
        srv.on("DELETE", "api/v1/conversations/{conversation_id}/participants/{participant_id}/admin", r -> admin(r, false));
        srv.on("DELETE", "api/v1/conversations/{conversation_id}/participants/{participant_id}", r -> {
            Conversation c = conv(r, false);
            Participant p = participant(c, r.id("participant_id"));
            if (p.userId != r.me.id && !me(c, r.me).admin) throw new ApiError(403, 403, "Only admins can remove participants.");
            p.deleted = true;
            return m("data", "participants: " + active(c).size());
        });
        srv.on("GET", "api/v1/conversations/{conversation_id}/participants", r -> {
            Conversation c = conv(r, true);
            return m("participants", active(c).stream().map(p -> participant(p, r.me)).collect(Collectors.toList()));
        });
        srv.on("POST", "api/v1/conversations/{conversation_id}/participants", r -> {
            Conversation c = conv(r, false);
            if (!c.group) throw new ApiError(422, 422, "People can be added to groups only.");
            if (!me(c, r.me).admin && !Boolean.TRUE.equals(c.allowAllEdit)) throw new ApiError(403, 403, "Only admins can add participants.");
            int added = addParticipants(c, r.me, Store.arr(r.body, "participants"));
            return m("data", "added " + added);
        });
        srv.on("GET", "api/v1/conversations/{conversation_id}/attachments/{type}", r -> {
            Conversation c = conv(r, true);
            String type = r.pv.get("type");
            List<Attachment> list = new ArrayList<>();
            for (int i = c.messages.size() - 1; i >= 0; i--) {
                for (Attachment a : c.messages.get(i).attachments) if (a.type.equals(type)) list.add(a);
            }
            return m("attachments", Store.page(list, r.query).stream()
                    .map(a -> m("id", a.id, "type", a.type, "created_at", a.createdAt, "attachment", attachment(st, a, r.me)))
                    .collect(Collectors.toList()));
        });
    }

    // ------------------------------------------------------------------------------- helpers

    static Participant me(Conversation c, User me) {
        Participant p = me == null ? null : c.participants.get(me.id);
        return p == null || p.deleted ? null : p;
    }

    private static List<Participant> active(Conversation c) {
        return c.participants.values().stream().filter(p -> !p.deleted).collect(Collectors.toList());
    }

    /** The conversation of the path, for a participant (pending ones only if allowed). */
    private Conversation conv(Req r, boolean pendingOk) {
        Conversation c = st.conversations.get(r.id("conversation_id"));
        Participant p = c == null ? null : me(c, r.me());
        if (p == null) throw new ApiError(404, 404, "Conversation not found.");
        if (p.pending && !pendingOk) throw new ApiError(403, 403, "Accept the request first.");
        return c;
    }

    /** The caller's pending request named by the path: a request id or a conversation id. */
    private Participant request(Req r) {
        long id = r.id("conversation_id");
        User me = r.me();
        for (Conversation c : st.conversations.values()) {
            Participant p = me(c, me);
            if (p != null && p.pending && ((p.requestId != null && p.requestId == id) || c.id == id)) return p;
        }
        throw new ApiError(404, 404, "Request not found.");
    }

    private Participant participant(Conversation c, long userId) {
        Participant p = c.participants.get(userId);
        if (p == null || p.deleted) throw new ApiError(404, 404, "Participant not found.");
        return p;
    }

    private boolean unread(Conversation c, User me) {
        Participant p = me(c, me);
        return p != null && c.messages.stream().anyMatch(x -> x.ownerId != me.id && x.id > p.lastRead);
    }

    // ------------------------------------------------------------------------------- JSON shapes

    private User other(Conversation c, User me) {
        for (Participant p : c.participants.values()) if (p.userId != me.id) return st.users.get(p.userId);
        return me;
    }

    Map<String, Object> conversation(Conversation c, User me) {
        Participant mine = me(c, me);
        User other = c.group ? null : other(c, me);
        String name = c.group ? c.name : other.username;
        String image = c.group ? c.imageUrl : other.imageUrl;
        Map<String, Object> meta = m("name", name, "purpose", c.purpose, "image_url", st.media(image), "audio_url", st.media(c.audioUrl),
                "allow_all_edit", c.allowAllEdit, "images", st.images(image), "audio", c.audioUrl == null ? null : m("url", st.media(c.audioUrl)));
        Map<String, Object> pending = null;
        if (mine != null && mine.pending) {
            User creator = st.users.get(c.creatorId);
            pending = m("id", mine.requestId, "username", creator != null ? creator.username : "");
        }
        List<Object> last = c.messages.isEmpty() ? new ArrayList<>() : List.of(message(st, c.messages.get(c.messages.size() - 1), me));
        return m("id", c.id, "meta_data", meta, "muted", mine != null && mine.muted, "messages", last, "pending_request", pending,
                "updated_at", c.updatedAt, "unread", unread(c, me), "can_delete", mine != null, "admin", mine != null && mine.admin,
                "allow_all_edit", Boolean.TRUE.equals(c.allowAllEdit),
                "participants", active(c).stream().map(p -> participant(p, me)).collect(Collectors.toList()));
    }

    private Map<String, Object> participant(Participant p, User me) {
        return m("id", p.userId, "type", "User", "user", st.user(st.users.get(p.userId), me), "admin", p.admin);
    }

    static Map<String, Object> message(Store st, Message msg, User me) {
        Conversation c = st.conversations.get(msg.conversationId);
        String status = "delivered";
        if (c != null) {
            boolean readByAll = c.participants.values().stream().filter(p -> p.userId != msg.ownerId && !p.deleted && !p.pending)
                    .allMatch(p -> p.lastRead >= msg.id);
            boolean someone = c.participants.values().stream().anyMatch(p -> p.userId != msg.ownerId && !p.deleted && !p.pending);
            if (someone && readByAll) status = "read";
        }
        // Links found in the text are kept for the group's link list only: the message row shows its first attachment.
        return m("id", msg.id, "text", msg.text, "created_at", msg.createdAt, "status", status,
                "owner", m("type", "User", "instance", st.user(st.users.get(msg.ownerId), me)),
                "attachments", msg.attachments.stream().filter(a -> !a.type.equals("link")).map(a -> m("type", a.type,
                        "owner", me != null && a.ownerId == me.id, "attachment", attachment(st, a, me))).collect(Collectors.toList()));
    }

    /** The inner attachment object, by type, with its sender. */
    static Map<String, Object> attachment(Store st, Attachment a, User me) {
        Map<String, Object> o = m("type", a.type, "owner", me != null && a.ownerId == me.id, "attachment_user", st.user(st.users.get(a.ownerId), me));
        switch (a.type) {
            case "image": o.put("images", st.images(a.url)); break;
            case "video": o.put("video_attachment", m("original_url", st.media(a.url))); break;
            case "audio": o.put("audio_attachment", m("url", st.media(a.url), "duration", a.duration)); break;
            case "location":
                String address = String.format(Locale.US, "%.5f, %.5f", a.latitude, a.longitude);
                o.put("location", m("address", address, "latitude", a.latitude, "longitude", a.longitude));
                o.put("address", address);
                break;
            case "podcast":
                Store.Podcast p = a.refId == null ? null : st.podcasts.get(a.refId);
                o.put("podcast_attachment", p == null ? null : st.podcast(p, me));
                break;
            case "ad":
                Store.Ad ad = a.refId == null ? null : st.ads.get(a.refId);
                o.put("ad_attachment", ad == null ? null : st.ad(ad, me));
                break;
            case "link": o.put("link", m("link_url", a.url)); break;
            default:
        }
        return o;
    }

    // ------------------------------------------------------------------------------- actions

    private Object list(Req r) {
        User me = r.me();
        String term = r.query.getOrDefault("search[term]", "").trim().toLowerCase(Locale.ROOT);
        List<Conversation> mine = st.conversations.values().stream()
                .filter(c -> me(c, me) != null && !me(c, me).pending)
                .filter(c -> term.isEmpty() || searchable(c, me).contains(term))
                .sorted((a, b) -> Long.compare(b.updatedAt * 1_000_000 + b.id, a.updatedAt * 1_000_000 + a.id)).collect(Collectors.toList());
        List<Conversation> pinned = mine.stream().filter(c -> unread(c, me)).collect(Collectors.toList());
        List<Conversation> rest = mine.stream().filter(c -> !pinned.contains(c)).collect(Collectors.toList());
        boolean first = Store.page(List.of(1), r.query).size() == 1;
        long pendingCount = st.conversations.values().stream().filter(c -> me(c, me) != null && me(c, me).pending).count();
        return m("conversations", Store.page(rest, r.query).stream().map(c -> conversation(c, me)).collect(Collectors.toList()),
                "pinned", first ? pinned.stream().map(c -> conversation(c, me)).collect(Collectors.toList()) : new ArrayList<>(),
                "pending_conversations_count", (int) pendingCount);
    }

    private String searchable(Conversation c, User me) {
        StringBuilder sb = new StringBuilder(c.name == null ? "" : c.name);
        for (Participant p : active(c)) {
            User u = st.users.get(p.userId);
            if (u != null && u.id != me.id) sb.append(' ').append(u.username).append(' ').append(u.firstName).append(' ').append(u.lastName);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    private Object create(Req r) {
        User me = r.me();
        JsonObject body = Store.o(r.body, "conversation");
        if (body == null) body = r.body;
        JsonObject meta = Store.o(body, "meta_data");
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : Store.arr(body, "participants")) {
            Long id = e.isJsonObject() ? Store.l(e.getAsJsonObject(), "id", "user_id") : e.getAsLong();
            if (id != null && id != me.id && st.users.containsKey(id) && !ids.contains(id)) ids.add(id);
        }
        if (ids.isEmpty()) throw new ApiError(422, 422, "Choose at least one person.");
        for (long id : ids) if (st.hidden(me, id)) throw new ApiError(403, 403, "You can't message " + st.users.get(id).username + ".");
        String name = meta == null ? null : s(meta, "name");
        boolean group = ids.size() > 1 || (name != null && !name.isEmpty());
        if (!group) {
            for (Conversation c : st.conversations.values()) {
                if (!c.group && c.participants.containsKey(me.id) && c.participants.containsKey(ids.get(0))) {
                    Participant mine = c.participants.get(me.id);  // an old direct conversation comes back
                    mine.deleted = mine.pending = mine.rejected = false;
                    addParticipants(c, me, Store.arr(body, "participants"));  // the other again, if they had left
                    return m("conversation", conversation(c, me));
                }
            }
        }
        Conversation c = new Conversation();
        c.id = st.id();
        c.creatorId = me.id;
        c.group = group;
        c.createdAt = c.updatedAt = Store.now();
        if (meta != null) {
            c.name = name;
            c.purpose = s(meta, "purpose");
            c.imageUrl = s(meta, "image_url");
            c.audioUrl = s(meta, "audio_url");
            c.allowAllEdit = Store.b(meta, "allow_all_edit");
        }
        Participant creator = new Participant();
        creator.userId = me.id;
        creator.admin = true;
        creator.joinedAt = c.createdAt;
        c.participants.put(me.id, creator);
        st.conversations.put(c.id, c);
        addParticipants(c, me, Store.arr(body, "participants"));
        return m("conversation", conversation(c, me));
    }

    /** Adds users; those who don't follow the adder get a pending request instead. */
    private int addParticipants(Conversation c, User by, Iterable<JsonElement> list) {
        int added = 0;
        for (JsonElement e : list) {
            Long id = e.isJsonObject() ? Store.l(e.getAsJsonObject(), "id", "user_id") : e.getAsLong();
            if (id == null || id == by.id || !st.users.containsKey(id) || st.hidden(by, id)) continue;
            Participant old = c.participants.get(id);
            if (old != null && !old.deleted) continue;
            Participant p = new Participant();
            p.userId = id;
            p.joinedAt = Store.now();
            p.pending = !st.users.get(id).following.contains(by.id);
            if (p.pending) p.requestId = st.id();
            c.participants.put(id, p);
            Store.Notification n = st.notify(id, by.id, p.pending ? "conversation_request" : "conversation_participant");
            n.conversationId = c.id;
            n.requestId = p.requestId;
            n.participantId = id;
            added++;
        }
        return added;
    }

    private Object messages(Req r) {
        Conversation c = conv(r, true);
        Participant mine = me(c, r.me);
        List<Message> newestFirst = new ArrayList<>();
        for (int i = c.messages.size() - 1; i >= 0; i--) newestFirst.add(c.messages.get(i));
        List<Message> page = Store.page(newestFirst, r.query);
        if (!mine.pending && !c.messages.isEmpty()) mine.lastRead = Math.max(mine.lastRead, c.messages.get(c.messages.size() - 1).id);
        return m("messages", page.stream().map(x -> message(st, x, r.me)).collect(Collectors.toList()));
    }

    private Object send(Req r) {
        Conversation c = conv(r, false);
        User me = r.me;
        JsonObject body = Store.o(r.body, "message");
        if (body == null) body = r.body;
        Message msg = new Message();
        msg.id = st.id();
        msg.conversationId = c.id;
        msg.ownerId = me.id;
        msg.createdAt = Store.now();
        msg.text = AuthUsers.valueOr(s(body, "text"), "");
        for (JsonElement e : Store.arr(body, "attachments")) {
            if (!e.isJsonObject()) continue;
            Attachment a = attachment(e.getAsJsonObject(), msg);
            if (a != null) msg.attachments.add(a);
        }
        for (Store.Link l : st.linksIn(msg.text)) {
            Attachment a = newAttachment(msg, "link");
            a.url = l.url;
            msg.attachments.add(a);
        }
        if (msg.text.trim().isEmpty() && msg.attachments.isEmpty()) throw new ApiError(422, 422, "The message is empty.");
        c.messages.add(msg);
        c.updatedAt = msg.createdAt;
        Participant mine = me(c, me);
        mine.lastRead = msg.id;
        for (Participant p : c.participants.values()) {
            if (p.userId == me.id) continue;
            if (!c.group && !p.rejected) p.deleted = false;  // a direct conversation comes back to one who deleted it
            if (p.deleted || p.pending || p.muted) continue;
            Store.Notification n = st.notify(p.userId, me.id, "message_sent");
            n.conversationId = c.id;
            n.messageId = msg.id;
        }
        return m("message", message(st, msg, me));
    }

    private Attachment newAttachment(Message msg, String type) {
        Attachment a = new Attachment();
        a.id = st.id();
        a.messageId = msg.id;
        a.ownerId = msg.ownerId;
        a.createdAt = msg.createdAt;
        a.type = type;
        return a;
    }

    /** Reads one attachment of a message request: {type, image{image_url} | video{video_url} | audio{url,duration} | location | podcast{id} | ad{id} | user{id}}. */
    private Attachment attachment(JsonObject o, Message msg) {
        String type = s(o, "type");
        if (type == null) return null;
        Attachment a = newAttachment(msg, type);
        JsonObject inner = Store.o(o, type, type + "_attachment", "attachment");
        switch (type) {
            case "image": a.url = s(inner, "image_url", "url"); break;
            case "video": a.url = s(inner, "video_url", "original_url", "url"); break;
            case "audio":
                a.url = s(inner, "url", "audio_url");
                a.duration = Store.l(inner, "duration");
                break;
            case "location":
                a.latitude = Store.d(inner, "latitude", "lat");
                a.longitude = Store.d(inner, "longitude", "lng");
                if (a.latitude == null || a.longitude == null) throw new ApiError(422, 422, "The location has no coordinates.");
                break;
            case "podcast": a.refId = st.podcast(Store.l(inner, "id")).id; break;
            case "ad": a.refId = st.ad(Store.l(inner, "id")).id; break;
            case "link": a.url = s(inner, "link_url", "url"); break;
            default: throw new ApiError(422, 422, "Unknown attachment type " + type + ".");
        }
        if (a.url == null && (type.equals("image") || type.equals("video") || type.equals("audio") || type.equals("link"))) {
            throw new ApiError(422, 422, "The " + type + " attachment has no url.");
        }
        return a;
    }

    private Object update(Req r) {
        Conversation c = conv(r, false);
        if (!me(c, r.me).admin && !Boolean.TRUE.equals(c.allowAllEdit)) throw new ApiError(403, 403, "Only admins can edit this group.");
        JsonObject meta = Store.o(r.body, "meta_data");
        if (meta == null) meta = Store.o(Store.o(r.body, "conversation"), "meta_data");
        if (meta == null) throw new ApiError(422, 422, "meta_data is missing.");
        c.name = AuthUsers.valueOr(s(meta, "name"), c.name);
        c.purpose = AuthUsers.valueOr(s(meta, "purpose"), c.purpose);
        c.imageUrl = AuthUsers.valueOr(s(meta, "image_url"), c.imageUrl);
        c.audioUrl = AuthUsers.valueOr(s(meta, "audio_url"), c.audioUrl);
        Boolean all = Store.b(meta, "allow_all_edit");
        if (all != null && me(c, r.me).admin) c.allowAllEdit = all;
        c.updatedAt = Store.now();
        return m("conversation", conversation(c, r.me));
    }

    private Object mute(Req r, boolean on) {
        Conversation c = conv(r, true);
        me(c, r.me).muted = on;
        return m("data", on ? "muted" : "unmuted");
    }

    private Object admin(Req r, boolean on) {
        Conversation c = conv(r, false);
        if (!me(c, r.me).admin) throw new ApiError(403, 403, "Only admins can change admins.");
        Participant p = participant(c, r.id("participant_id"));
        p.admin = on;
        return m("data", "admins: " + active(c).stream().filter(x -> x.admin).count());
    }
}
