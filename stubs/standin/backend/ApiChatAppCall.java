/**
 * The back-end stand-in's endpoints for the chat program's 1v1 call: the anchor's room, the
 * charge by the minute, the call's end summary and the user's rating of the anchor. A call is a
 * row of "chatCalls" (caller, callee, start, duration as the call history reads them), opened by
 * its first charge: the viewer pays the anchor's "price" each minute, the anchor earns it.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.parseInt;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppCall {
    private ApiChatAppCall() {
    }

    /** The tags a user may give an anchor after a call. */
    private static final String[] COMMENT_TAGS = {"聲音好聽", "很有耐心", "幽默風趣", "溫柔體貼", "不太理人", "網路不好"};

    static void register(BackendServer s) {
        // the check before a call between the viewer uid and the anchor auid: the viewer needs a
        // minute's price (5001, its message shown), the anchor must not be in do-not-disturb (401)
        s.route("chat/from_liver", r -> {
            JsonObject viewer = s.user(r.getInt("uid"));
            JsonObject anchor = s.user(r.getInt("auid"));
            if (viewer == null || anchor == null) return new BackendServer.Refusal(4004, "用戶不存在");
            if (num(viewer, "coin", 0) < num(anchor, "price", 0)) return new BackendServer.Refusal(5001, "金幣不足，請先儲值");
            if (num(anchor, "is_disturbance", 0) == 1) return new BackendServer.Refusal(401, "對方勿擾中");
            return new JsonObject();
        });
        // the anchor uid's call room: its IM group is named after the anchor
        s.route("chat/av_room", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject room = new JsonObject();
            room.addProperty("avRoomId", String.valueOf(uid(u)));
            return room;
        });
        // update_level carries two things: a minute's charge (flag is the payer, level_id the
        // anchor, level_tags the call, auid the request's sequence number), or a rating of the
        // anchor auid after the call (level_id 1 good, 2 bad, level_tags the chosen tag ids)
        s.route("chat/update_level", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (String.valueOf(uid(u)).equals(r.get("flag"))) return charge(s, u, r);
            return rate(s, u, r);
        });
        // the end of a call: its length and the anchor's earnings; any of uid, auid and flag may
        // name the call, or else its anchor or viewer names their latest call
        s.route("chat/set_user_type", r -> {
            JsonObject call = find(s, r.get("flag"), r.get("uid"), r.get("auid"));
            if (call == null) return new BackendServer.Refusal(4004, "通話不存在");
            if (!call.has("end")) call.addProperty("end", System.currentTimeMillis());
            long seconds = (call.get("end").getAsLong() - call.get("start").getAsLong()) / 1000;
            call.addProperty("duration", (int) seconds);
            JsonObject end = new JsonObject();
            end.addProperty("time_span", String.format("%02d:%02d", seconds / 60, seconds % 60));
            end.addProperty("total_gain", String.valueOf(num(call, "gain", 0)));
            return end;
        });
        // the rating tags, for user_type 2 (the user rating an anchor)
        s.route("chat/profile_home", r -> {
            JsonArray tags = new JsonArray();
            for (int i = 0; i < COMMENT_TAGS.length; i++) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", i + 1);
                tag.addProperty("name", COMMENT_TAGS[i]);
                tags.add(tag);
            }
            JsonObject m = new JsonObject();
            m.add("tags", tags);
            return m;
        });
    }

    /** One minute of the call level_tags, paid by u to the anchor level_id; a repeated sequence number is not paid twice. */
    private static Object charge(BackendServer s, JsonObject u, BackendServer.Request r) {
        JsonObject anchor = s.user(parseInt(r.get("level_id")));
        if (anchor == null) return new BackendServer.Refusal(4004, "用戶不存在");
        String id = r.get("level_tags");
        JsonObject call = byId(s, id);
        if (call == null) {
            call = new JsonObject();
            call.addProperty("id", id);
            call.addProperty("caller", uid(u));
            call.addProperty("callee", uid(anchor));
            call.addProperty("start", System.currentTimeMillis());
            call.addProperty("duration", 0);
            call.addProperty("gain", 0);
            call.add("seqs", new JsonArray());
            s.array("chatCalls").add(call);
        }
        if (call.has("end")) return new BackendServer.Refusal(4007, "通話已結束");
        int price = num(anchor, "price", 0);
        int seq = parseInt(r.get("auid"));
        JsonArray seqs = ints(call, "seqs");
        if (!Views.contains(seqs, seq)) {
            int coin = num(u, "coin", 0);
            if (coin < price) return new BackendServer.Refusal(4005, "金幣不足");
            u.addProperty("coin", coin - price);
            anchor.addProperty("coin", num(anchor, "coin", 0) + price);
            call.addProperty("gain", num(call, "gain", 0) + price);
            seqs.add(seq);
        }
        JsonObject m = new JsonObject();
        m.addProperty("coin_remain", String.valueOf(num(u, "coin", 0)));
        m.addProperty("howPay", String.valueOf(price));
        return m;
    }

    private static Object rate(BackendServer s, JsonObject u, BackendServer.Request r) {
        JsonObject anchor = s.user(r.getInt("auid"));
        if (anchor == null) return new BackendServer.Refusal(4004, "用戶不存在");
        String level = r.get("level_id");
        if (!"1".equals(level) && !"2".equals(level)) return new BackendServer.Refusal(4000, "請選擇評價");
        if (!anchor.has("comments")) anchor.add("comments", new JsonArray());
        JsonObject comment = new JsonObject();
        comment.addProperty("uid", uid(u));
        comment.addProperty("flag", r.get("flag") == null ? "" : r.get("flag"));
        comment.addProperty("level_id", level);
        comment.addProperty("level_tags", r.get("level_tags") == null ? "" : r.get("level_tags"));
        comment.addProperty("contents", r.get("contents") == null ? "" : r.get("contents"));
        anchor.getAsJsonArray("comments").add(comment);
        return new JsonObject();
    }

    private static JsonObject byId(BackendServer s, String id) {
        if (id == null || !s.state.has("chatCalls")) {
            if (!s.state.has("chatCalls")) s.state.add("chatCalls", new JsonArray());
            return null;
        }
        for (JsonObject c : objects(s.array("chatCalls"))) {
            if (id.equals(str(c, "id", null))) return c;
        }
        return null;
    }

    private static JsonObject find(BackendServer s, String... keys) {
        for (String k : keys) {
            JsonObject c = byId(s, k);
            if (c != null) return c;
        }
        JsonObject latest = null;
        for (String k : keys) {
            if (k == null) continue;
            int who = parseInt(k);
            for (JsonObject c : objects(s.array("chatCalls"))) {
                if ((num(c, "caller", 0) == who || num(c, "callee", 0) == who)
                        && (latest == null || c.get("start").getAsLong() > latest.get("start").getAsLong())) {
                    latest = c;
                }
            }
        }
        return latest;
    }
}
